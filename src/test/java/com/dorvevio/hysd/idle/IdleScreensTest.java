/*
 * Drives screens that are reached only by building their intents directly. These are a comment
 * thread with quoted floors and paging, profile, notice and password screens with fixed content,
 * and the sticker and wallpaper flows that pick a photo, clip it and save it. Each test resets the
 * shared backend, so indexes such as topics.get(1) and news.get(13), and the ids asserted after
 * posting, stay the same on every run. Screens built through listen are recorded so tearDown can
 * take them down. Native graphics mode lets real bitmaps be encoded and decoded, and the fixed
 * qualifiers give every layout the same measurements.
 */
package com.dorvevio.hysd.idle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.TestSupport;
import com.dorvevio.hysd.common.Constant;
import com.dorvevio.hysd.ui.activity.ClipImageActivity;
import com.dorvevio.hysd.ui.activity.CommentDetailActivity;
import com.dorvevio.hysd.ui.activity.NoticeActivity;
import com.dorvevio.hysd.ui.activity.StickerViewActivity;
import com.dorvevio.hysd.ui.activity.SubReplyFloorActivity;
import com.dorvevio.hysd.ui.activity.WallpaperActivity;
import com.dorvevio.hysd.ui.activity.mine.MyPublishActivity;
import com.dorvevio.hysd.ui.activity.mine.OthersHomeActivity;
import com.dorvevio.hysd.ui.activity.mine.PersonalHomeActivity;
import com.dorvevio.hysd.ui.activity.mine.PersonalPostActivity;
import com.dorvevio.hysd.ui.activity.user.SettingPwdActivity;
import com.dorvevio.hysd.view.FloorView;
import com.dorvevio.hysd.view.StickerView;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens that nothing in the app starts, each from its own intent: the comment thread, the
 * sticker and wallpaper screens, and the static demo screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class IdleScreensTest {

    /**
     * Taken from TestSupport and reset before each test, so comments posted by one test are not
     * seen by the next.
     */
    private Backend backend;
    /** Screens that listen on the shared EventBus: destroyed after each test. */
    private final List<ActivityController<?>> listening = new ArrayList<>();

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        backend.reset();
    }

    @After
    public void tearDown() {
        // Walks each recorded screen through pause, stop and destroy in lifecycle order; screens
        // built without listen are left as they are.
        for (ActivityController<?> controller : listening) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Logs in as the second user and opens the second topic's thread as comment type "2". It then
     * refuses an empty send, replies through the popup of the first quoted floor, and checks both
     * the stored comment and the result handed back.
     */
    @Test
    public void replyToAQuotedFloorInACommentThread() {
        TestSupport.login(TestSupport.PHONE_2, TestSupport.PASSWORD_2);
        String thread = backend.state().topics.get(1).getString("comment_id");
        Intent intent = new Intent().putExtra(CommentDetailActivity.COMMENT_ID, thread)
                .putExtra(CommentDetailActivity.FLAG_COMMENT_TYPE, "2");
        CommentDetailActivity detail = listen(CommentDetailActivity.class, intent);
        TestSupport.settle();
        List<String> texts = TestSupport.texts(detail);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("投票评论详情", "热门评论", "最新评论",
                "星河少年团演唱会太燃了", "巡演首站也很感动")));

        // Sending before anything is typed must only toast, with nothing posted.
        TestSupport.click(detail, R.id.btn_send);
        assertEquals("输入文本为空", TestSupport.lastToast());
        FloorView floor = find(detail.getWindow().getDecorView(), FloorView.class);
        // The floor's first child opens a popup window; its reply entry points the input at that
        // floor, which the hint then names.
        floor.getChildAt(0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_reply).performClick();
        TestSupport.settle();
        EditText input = detail.findViewById(R.id.et_input);
        assertEquals("回复 星粉小糖", input.getHint().toString());
        TestSupport.type(detail, R.id.et_input, "首站我也在");
        TestSupport.click(detail, R.id.btn_send);
        assertEquals("评论成功", TestSupport.lastToast());

        // The newest entry in the backend store is the one just posted: sub_id 18 is the quoted
        // floor it answers and user_id 2 is the logged-in user.
        JSONObject posted = backend.state().comments.get(backend.state().comments.size() - 1);
        assertEquals("首站我也在", posted.getString("comment"));
        assertEquals("18", posted.getString("sub_id"));
        assertEquals("2", posted.getString("user_id"));
        // The result code and intent are read only after finish. The count extra comes back as 3,
        // and the list of added comments holds only the single reply.
        detail.finish();
        assertEquals(22321, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(3, result.getIntExtra(CommentDetailActivity.FLAG_COMMENT_COUN, 0));
        assertEquals(1, result.getParcelableArrayListExtra(CommentDetailActivity.FLAG_INCREASE_COMMENT_LIST).size());
    }

    /**
     * The thread request is made to fail and the comment-type extra is left out. Posting must
     * still succeed, and the result must still carry the one new comment.
     */
    @Test
    public void aCommentPostedWhileTheThreadFailedToLoad() {
        TestSupport.login(TestSupport.PHONE_2, TestSupport.PASSWORD_2);
        String thread = backend.state().topics.get(1).getString("comment_id");
        backend.on("GET", "/v1/comment/{threadId}", r -> Backend.fail("评论加载失败"));
        CommentDetailActivity detail = listen(CommentDetailActivity.class, new Intent().putExtra(CommentDetailActivity.COMMENT_ID, thread));
        TestSupport.settle();
        TestSupport.type(detail, R.id.et_input, "沙发");
        TestSupport.click(detail, R.id.btn_send);
        assertEquals("评论成功", TestSupport.lastToast());
        assertEquals("沙发", backend.state().comments.get(backend.state().comments.size() - 1).getString("comment"));
        detail.finish();
        assertEquals(1, shadowOf(detail).getResultIntent().getParcelableArrayListExtra(CommentDetailActivity.FLAG_INCREASE_COMMENT_LIST).size());
    }

    /**
     * Covers paging of the newest list. The first page holds 10 comments, the footer asks for up
     * to 10 older than the last one held, and once a short page has arrived a further footer click
     * asks for nothing.
     */
    @Test
    public void newestCommentsPageOnAfterTheLastOneHeld() {
        String thread = backend.state().news.get(13).getString("comment_id");
        CommentDetailActivity detail = listen(CommentDetailActivity.class,
                new Intent().putExtra(CommentDetailActivity.COMMENT_ID, thread));
        TestSupport.settle();
        assertTrue(TestSupport.hasText(detail, "评论"));
        AutoLoadMoreListView newest = detail.findViewById(R.id.lv_new);
        // The adapter also counts header and footer views, so they are taken off every row count
        // below.
        int chrome = newest.getHeaderViewsCount() + newest.getFooterViewsCount();
        assertEquals(10, newest.getAdapter().getCount() - chrome);
        newest.getFooterLayout().performClick();
        TestSupport.settle();
        // Traced: the first page ends at comment id 3, so the footer asks for /id/3/take/10 and
        // gets 2 more, giving 10 + 2 = 12.
        assertEquals(12, newest.getAdapter().getCount() - chrome);
        assertTrue(backend.requests().contains("GET /v1/comment/morecomment/" + thread + "/id/3/take/10"));
        newest.getFooterLayout().performClick();
        TestSupport.settle();
        // After the two-comment page, no request starting from id 1 may be made.
        assertFalse(backend.requests().contains("GET /v1/comment/morecomment/" + thread + "/id/1/take/10"));
    }

    /**
     * Each screen here is built without extras. The profile texts come from the logged-in first
     * user, clicking a tab label moves its pager to page 1, and the list counts subtract the one
     * footer row.
     */
    @Test
    public void staticDemoScreensShowTheirContent() {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        PersonalHomeActivity personal = Robolectric.buildActivity(PersonalHomeActivity.class).setup().get();
        TestSupport.settle();
        assertTrue(TestSupport.hasText(personal, "星粉小糖"));
        assertTrue(TestSupport.hasText(personal, "上海 , 浦东新区"));
        assertTrue(TestSupport.hasText(personal, "追星也要好好学习"));

        OthersHomeActivity others = Robolectric.buildActivity(OthersHomeActivity.class).setup().get();
        assertTrue(TestSupport.hasText(others, "时装设计师"));
        TestSupport.clickText(others, "主题");
        assertEquals(1, ((ViewPager) others.findViewById(R.id.viewpager)).getCurrentItem());

        PersonalPostActivity posts = Robolectric.buildActivity(PersonalPostActivity.class).setup().get();
        assertEquals(10, ((ListView) posts.findViewById(R.id.listview)).getAdapter().getCount() - 1);
        TestSupport.clickText(posts, "我参与的");
        assertEquals(1, ((ViewPager) posts.findViewById(R.id.viewpager)).getCurrentItem());

        MyPublishActivity publish = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
        assertEquals(0, ((ListView) publish.findViewById(R.id.lv_publish)).getAdapter().getCount() - 1);

        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        assertTrue(TestSupport.hasText(notice, "预测黄晓明和baby什么时候结婚0"));
        assertTrue(TestSupport.hasText(notice, "点攒了该条闲话"));

        SubReplyFloorActivity floors = Robolectric.buildActivity(SubReplyFloorActivity.class).setup().get();
        assertTrue(TestSupport.hasText(floors, "厦门软件园二期里面有很多程序员，在写代码9"));

        SettingPwdActivity setPwd = Robolectric.buildActivity(SettingPwdActivity.class).setup().get();
        EditText password = setPwd.findViewById(R.id.et_password);
        // The first click shows the password with the visible-password variation alone; the second
        // click puts back the text class together with the password variation.
        TestSupport.click(setPwd, R.id.img_pwd_visiable);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        TestSupport.click(setPwd, R.id.img_pwd_visiable);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    /**
     * There is no settle call here, so the loading flag has to be clear as soon as the footer
     * click returns.
     */
    @Test
    public void noticeListFooterIsReleasedAfterLoadingMore() {
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        AutoLoadMoreListView list = notice.findViewById(R.id.listview);
        list.getFooterLayout().performClick();
        assertFalse(list.isLoadingMore());
    }

    @Test
    public void pickAPhotoForStickersAndClipIt() throws Exception {
        StickerViewActivity sticker = Robolectric.buildActivity(StickerViewActivity.class).setup().get();
        TestSupport.clickText(sticker, "我是壁咖请点我");
        Intent clip = pickPhoto(sticker);
        assertTrue(clip.getBooleanExtra(ClipImageActivity.isNeedToSticker, false));
        ClipImageActivity clipper = clipAndConfirm(clip);
        assertTrue(clipper.isFinishing());
        assertTrue(new File(Constant.File.ABS_STICKER_PATH).length() > 0);
    }

    @Test
    public void stickersOnAClippedPhotoSavedAndShared() throws Exception {
        WallpaperActivity wallpaper = listen(WallpaperActivity.class, null);
        TestSupport.click(wallpaper, R.id.action_save);
        assertEquals("您尚未添加任何图片", TestSupport.lastToast());
        TestSupport.click(wallpaper, R.id.btn_add_picture);
        clipAndConfirm(pickPhoto(wallpaper));
        ImageView picture = wallpaper.findViewById(R.id.iv_picture);
        assertNotNull(picture.getDrawable());
        // Unlike the sticker flow, clipping a photo for the wallpaper writes no sticker file.
        assertFalse(new File(Constant.File.ABS_STICKER_PATH).exists());

        RecyclerView gallery = wallpaper.findViewById(R.id.recycler_view);
        gallery.getChildAt(0).performClick();
        assertNotNull(find(wallpaper.getWindow().getDecorView(), StickerView.class));
        // Files are counted before saving; listFiles gives null when the folder does not exist
        // yet, and that is counted as 0.
        File[] before = new File(Constant.DIR_DCIM).listFiles();
        TestSupport.click(wallpaper, R.id.action_save);
        // The click alone does not finish the save, so the test polls for up to 10 000 ms for a
        // showing dialog instead of settling once.
        assertTrue(TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 10_000));
        File[] saved = new File(Constant.DIR_DCIM).listFiles();
        assertEquals((before == null ? 0 : before.length) + 1, saved.length);
        Dialog board = ShadowDialog.getLatestDialog();
        board.findViewById(R.id.layout_share_wechat).performClick();
        TestSupport.settle();
        assertTrue(wallpaper.isFinishing());
    }

    /** Chooses the album in the screen's picture dialog and answers with a fresh photo; returns the clip intent. */
    private static Intent pickPhoto(Activity screen) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = find(dialog.getWindow().getDecorView(), ListView.class);
        // Position 1 in the dialog's list is the album entry, which starts an ACTION_PICK for a
        // result.
        items.performItemClick(null, 1, 1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A single-colour 400 by 300 bitmap is written as a PNG to the cache folder. PNG is
        // lossless and ignores the quality argument of 100.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Handing back the file URI as the pick result makes the screen start ClipImageActivity
        // straight away, with the file's absolute path in PIC_PATH.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent clip = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClipImageActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), clip.getStringExtra(ClipImageActivity.PIC_PATH));
        return clip;
    }

    /**
     * Builds the clip screen from the intent the pick flow produced and presses its confirm text;
     * callers check the outcome.
     */
    private static ClipImageActivity clipAndConfirm(Intent clip) {
        ClipImageActivity clipper = Robolectric.buildActivity(ClipImageActivity.class, clip).setup().get();
        TestSupport.clickText(clipper, "确定");
        return clipper;
    }

    /**
     * Builds and sets up the screen, then records its controller so tearDown destroys it. A null
     * intent is accepted, as the wallpaper test shows.
     */
    private <T extends Activity> T listen(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        listening.add(controller);
        return controller.get();
    }

    /** The first shown view of this type. */
    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first with each parent before its children. A view that is not shown cuts
        // off its whole subtree, because none of its children can be shown, so a hidden view of
        // the type is never returned.
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // Children are searched in index order and the first match wins; null means no shown view
        // of the type exists anywhere below.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
