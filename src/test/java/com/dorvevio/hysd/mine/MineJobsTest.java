/*
 * Drives the Mine tab's screens against the test backend, with real intents and results passing
 * between them. It covers profile edits and pickers, the two comment pages with paging, failures
 * and replies, another user's stars and comments, the collection list and the feedback thread.
 * Most tests log in as the first user, change the backend's store or its answers, then check both
 * the store and what the screens show. Helpers start screens, hand a finished screen's result back
 * to its caller, find list rows by their text and turn wheel pickers.
 */
package com.dorvevio.hysd.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvevio.hysd.MainActivity;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.TestSupport;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.net.CollectionApi;
import com.dorvevio.hysd.ui.activity.ClipImageActivity;
import com.dorvevio.hysd.ui.activity.CollectionActivity;
import com.dorvevio.hysd.ui.activity.QuestionDetailActivity;
import com.dorvevio.hysd.ui.activity.mine.FeedBackActivity;
import com.dorvevio.hysd.ui.activity.mine.FocusStarActivity;
import com.dorvevio.hysd.ui.activity.mine.MineActivity;
import com.dorvevio.hysd.ui.activity.mine.ModifyMineActivity;
import com.dorvevio.hysd.ui.activity.mine.MyCommentActivity;
import com.dorvevio.hysd.ui.activity.mine.OtherUserActivity;
import com.dorvevio.hysd.ui.activity.mine.OtherUserCommentActivity;
import com.dorvevio.hysd.ui.activity.star.NewsDetailActivity;
import com.dorvevio.hysd.ui.activity.topic.TopicDetailActivity;
import com.dorvevio.hysd.ui.activity.user.LoginActivity;
import com.dorvevio.hysd.ui.fragment.PublishCommentFragment;
import com.dorvevio.hysd.ui.fragment.ReceivedCommentFragment;
import com.dorvevio.hysd.view.OverlapLayout;
import com.dorvevio.hysd.view.WheelViewForString;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Mine tab's jobs: profile, my comments, other users, collection and feedback. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        backend.reset();
        // Clears TestSupport's click guard so nothing carries over from an earlier test. The open
        // and tapRow helpers clear it again before their own clicks.
        TestSupport.resetClickGuard();
    }

    /**
     * Edits the nickname, brief, gender and avatar from a MineActivity opened off the launcher.
     * After each edit it checks backend user 1 and the text on MineActivity, and for the nickname
     * also on MainActivity.
     */
    @Test
    public void editMyProfile() throws Exception {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        MainActivity main = mineTab();
        MineActivity mine = open(main, R.id.btn_star, MineActivity.class);
        assertTrue(TestSupport.hasText(mine, "星粉小糖"));

        // nickname: an empty one is refused on the spot, a taken one by the stand-in; a new one
        // reaches the stand-in and both screens
        ModifyMineActivity modify = open(mine, R.id.view_nickname, ModifyMineActivity.class);
        save(modify, "");
        assertEquals("填写内容不能为空", TestSupport.lastToast());
        save(modify, "阿木");
        assertEquals("用户名已存在", TestSupport.lastToast());
        save(modify, "糖糖酱");
        // The edit screen finishes with a result, and handing that result back is what makes
        // MineActivity refresh its fields.
        returnResult(mine, modify);
        assertEquals("糖糖酱", user("1").getString("name"));
        assertTrue(TestSupport.hasText(mine, "糖糖酱"));
        assertTrue(TestSupport.hasText(main, "糖糖酱"));
        modify = open(mine, R.id.view_brief, ModifyMineActivity.class);
        save(modify, "周末去看演唱会");
        returnResult(mine, modify);
        assertEquals("周末去看演唱会", user("1").getString("desc"));
        assertTrue(TestSupport.hasText(mine, "周末去看演唱会"));

        TestSupport.click(mine, R.id.view_gender);
        clickInDialog(R.id.tv_male);
        // The male choice is stored as sex "1".
        assertEquals("1", user("1").getString("sex"));
        assertTrue(TestSupport.hasText(mine, "男"));

        // avatar: a picture from the gallery, cropped, uploaded as multipart
        TestSupport.click(mine, R.id.riv_avatar);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The photo is written before the pick result is delivered, because the clip screen reads
        // the file from the returned URI. ImageIO writes a plain 300 by 200 PNG from the JVM side.
        File photo = new File(mine.getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        Intent gallery = Shadows.shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Shadows.shadowOf(mine).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ClipImageActivity clip = TestSupport.open(ClipImageActivity.class);
        TestSupport.clickText(clip, clip.getString(R.string.confirm));
        returnResult(mine, clip);
        assertEquals(1, backend.state().uploads.size());
        // The avatar URL ends with the key of the only upload, which shows that the cropped
        // picture is what was stored.
        assertTrue(user("1").getString("avatar").endsWith("/" + backend.state().uploads.keySet().iterator().next()));

        // an upload the stand-in refuses: the spinner goes and the unsaved preview gives way
        backend.on("POST", "/v1/user/update/avatar", r -> Backend.fail("上传失败"));
        TestSupport.click(mine, R.id.riv_avatar);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        gallery = Shadows.shadowOf(mine).getNextStartedActivity();
        Shadows.shadowOf(mine).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        clip = TestSupport.open(ClipImageActivity.class);
        TestSupport.clickText(clip, clip.getString(R.string.confirm));
        // returnResult is not used here because it settles straight away. The drawable must be
        // read before the failed upload is handled, so it can be compared with what is shown
        // afterwards.
        assertTrue(TestSupport.waitUntil(clip::isFinishing, 5000));
        Shadows.shadowOf(mine).receiveResult(clip.getIntent(), Shadows.shadowOf(clip).getResultCode(), Shadows.shadowOf(clip).getResultIntent());
        ImageView avatar = mine.findViewById(R.id.riv_avatar);
        Drawable preview = avatar.getDrawable();
        TestSupport.settle();
        assertEquals(View.GONE, mine.findViewById(R.id.loading).getVisibility());
        // A different drawable after settling means the preview was replaced, and the upload count
        // stays at 1.
        assertNotSame(preview, avatar.getDrawable());
        assertEquals(1, backend.state().uploads.size());
    }

    /**
     * The pickers send the codes the stand-in keeps (blood type, orientation, area, birthday), tags
     * stay local, and a change that fails on the network puts the stored value back.
     */
    @Test
    public void profilePickersAndTheirRollback() throws Exception {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        MineActivity mine = start(MineActivity.class);

        TestSupport.click(mine, R.id.view_blood_type);
        // Wheel index 2 is stored as code "3", one more than the index, for both blood type and
        // orientation.
        spin(R.id.wheel_view, 2);
        clickInDialog(R.id.btn_pos);
        TestSupport.click(mine, R.id.view_sexual_orientation);
        spin(R.id.wheel_view, 2);
        clickInDialog(R.id.btn_pos);
        assertEquals("3", user("1").getString("blood_type"));
        assertEquals("3", user("1").getString("sex_ori"));
        assertTrue(TestSupport.texts(mine).containsAll(Arrays.asList("AB", "双性")));

        TestSupport.click(mine, R.id.view_seat);
        ViewGroup area = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.city_picker);
        // The area picker holds two wheels: child 0 picks the province at index 1 and child 1
        // picks the city at index 3 within it. State and city are stored as separate fields.
        spin((WheelViewForString) area.getChildAt(0), 1);
        spin((WheelViewForString) area.getChildAt(1), 3);
        clickInDialog(R.id.btn_alert_pos);
        assertEquals("天津 滨海新区", user("1").getString("state") + " " + user("1").getString("city"));

        TestSupport.click(mine, R.id.view_birth);
        // The year wheel starts at 1900, so index 2000 - 1900 = 100 selects 2000. Month index 1
        // selects February, and the day is left as the picker has it.
        spin(R.id.year, 2000 - 1900);
        spin(R.id.month, 1);
        clickInDialog(R.id.btn_alert_pos);
        String birthday = user("1").getString("birthday");
        assertTrue(birthday, birthday.startsWith("2000-02-"));
        // Parsing the stored birthday and printing it back must give the same string, so it is
        // stored as a zero-padded ISO date.
        assertEquals(birthday, LocalDate.parse(birthday).toString());

        TestSupport.click(mine, R.id.view_tabs);
        clickDialogText("弓箭手");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_new_tag)).setText("追星少女");
        clickInDialog(R.id.iv_add_tag);
        clickInDialog(R.id.tv_complete);
        assertTrue(TestSupport.hasText(mine, "弓箭手"));
        assertTrue(TestSupport.hasText(mine, "追星少女"));

        // a change the network fails puts the stored value back
        backend.setUnavailable(true);
        // With the backend unavailable, both blood type index 3 and the male choice fail, and the
        // screen must still show the values stored before.
        TestSupport.click(mine, R.id.view_blood_type);
        spin(R.id.wheel_view, 3);
        clickInDialog(R.id.btn_pos);
        TestSupport.click(mine, R.id.view_gender);
        clickInDialog(R.id.tv_male);
        assertEquals(mine.getString(R.string.bad_network), TestSupport.lastToast());
        assertTrue(TestSupport.texts(mine).toString(), TestSupport.hasText(mine, "AB"));
        assertTrue(TestSupport.hasText(mine, "女"));
    }

    /**
     * The first row of the Mine list carries a badge that tapping clears, both on the row and on
     * the tab. The received page then allows a reply, and rows on the published page open the item
     * they belong to.
     */
    @Test
    public void myCommentsAndReplies() {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        MainActivity main = mineTab();
        ListView rows = main.findViewById(R.id.list_mine);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_mine_badge).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.v_badge).getVisibility());

        tapRow(rows, 0);
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.v_badge).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_mine_badge).getVisibility());
        MyCommentActivity comments = TestSupport.open(MyCommentActivity.class);
        View received = page(comments, ReceivedCommentFragment.class);
        assertTrue(TestSupport.findText(received, "期待期待") != null);
        assertTrue(TestSupport.findText(received, "巡演首站也很感动") != null);

        // an empty reply is refused; a reply to 阿木's comment on news 13 reaches the stand-in
        row(received, "期待期待").findViewById(R.id.iv_comment).performClick();
        // Pressing send before typing must only toast.
        received.findViewById(R.id.send).performClick();
        assertEquals("输入文本为空", TestSupport.lastToast());
        ((EditText) received.findViewById(R.id.et_input)).setText("谢谢你也喜欢");
        received.findViewById(R.id.send).performClick();
        TestSupport.settle();
        assertEquals(comments.getString(R.string.publish_comment_success), TestSupport.lastToast());
        // sub_id 14 is the comment replied to and user_id 1 is the logged-in user.
        JSONObject reply = last(backend.state().comments);
        assertEquals("14", reply.getString("sub_id"));
        assertEquals("1", reply.getString("user_id"));

        TestSupport.click(comments, R.id.radio_publish_commnent);
        View published = page(comments, PublishCommentFragment.class);
        row(published, "谢谢你也喜欢").findViewById(R.id.layout_comment_content).performClick();
        // A news comment's text opens NewsDetailActivity. The topic comment and the user name are
        // checked only through the extras of the intent each one starts.
        NewsDetailActivity news = TestSupport.open(NewsDetailActivity.class);
        assertTrue(TestSupport.hasText(news, "顾北辰夏栀合作新剧官宣"));
        row(published, "星河少年团演唱会太燃了").findViewById(R.id.layout_comment_content).performClick();
        assertEquals("2", Shadows.shadowOf(comments).getNextStartedActivity().getStringExtra("topic_id"));
        row(received, "期待期待").findViewById(R.id.tv_userName).performClick();
        assertEquals("2", Shadows.shadowOf(comments).getNextStartedActivity().getStringExtra("user_id"));
    }

    /**
     * Both pages load more at their footer; a page seen again fetches nothing more, and a reply
     * sent after a load-more shows the first page anew. After a recreate a reply opens on the
     * page shown.
     */
    @Test
    public void myCommentsInPages() {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        // Each of the two comments gets 25 numbered copies, enough for two full pages of 10 on
        // each page.
        copies("期待期待", 25);
        copies("星河少年团演唱会太燃了", 25);
        ActivityController<MyCommentActivity> controller = Robolectric.buildActivity(MyCommentActivity.class).setup();
        TestSupport.settle();
        MyCommentActivity comments = controller.get();
        View page = page(comments, ReceivedCommentFragment.class);
        AutoLoadMoreListView received = page.findViewById(R.id.lv_comment);
        loadMore(received);
        TestSupport.click(comments, R.id.radio_publish_commnent);
        AutoLoadMoreListView published = page(comments, PublishCommentFragment.class).findViewById(R.id.lv_comment);
        loadMore(published);
        // Switching away and back must not fetch again, so both lists stay at 20 rows plus the
        // footer.
        TestSupport.click(comments, R.id.radio_receive_commnent);
        TestSupport.click(comments, R.id.radio_publish_commnent);
        assertEquals(20, received.getCount() - 1);
        assertEquals(20, published.getCount() - 1);

        TestSupport.click(comments, R.id.radio_receive_commnent);
        row(page, "期待期待25").findViewById(R.id.iv_comment).performClick();
        ((EditText) page.findViewById(R.id.et_input)).setText("谢谢");
        page.findViewById(R.id.send).performClick();
        TestSupport.settle();
        assertEquals(comments.getString(R.string.publish_comment_success), TestSupport.lastToast());
        // A reply sent after a load-more reloads the received list from its first page, so 20 rows
        // become 10.
        assertEquals(10, received.getCount() - 1);

        // After recreate, the fragments are looked up again, and the reply hint must name the
        // author of the tapped row.
        comments = controller.recreate().get();
        TestSupport.settle();
        page = page(comments, ReceivedCommentFragment.class);
        row(page, "期待期待25").findViewById(R.id.iv_comment).performClick();
        assertEquals("回复:阿木", ((EditText) page.findViewById(R.id.et_input)).getHint().toString());
    }

    /**
     * A page that came empty shows the list once a pull brings comments; after a failure the
     * retry shows it uncovered; a refusal stops both the footer and the pull spinner.
     */
    @Test
    public void myCommentsAfterNoneAFailureOrARefusal() throws Exception {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        copies("期待期待", 15);
        copies("星河少年团演唱会太燃了", 15);
        List<JSONObject> all = new ArrayList<>(backend.state().comments);
        // The comments are removed before the screen loads, so both pages start empty, and then
        // put back so a pull can bring them in.
        backend.state().comments.clear();
        MyCommentActivity comments = start(MyCommentActivity.class);
        TestSupport.click(comments, R.id.radio_publish_commnent);
        View received = page(comments, ReceivedCommentFragment.class);
        View published = page(comments, PublishCommentFragment.class);
        backend.state().comments.addAll(all);
        // Each page is shown through its radio button before pulling. The list stays hidden while
        // empty, and after the pull it is shown and the empty view is gone.
        for (View page : new View[]{published, received}) {
            TestSupport.click(comments, page == received ? R.id.radio_receive_commnent : R.id.radio_publish_commnent);
            assertEquals(View.GONE, page.findViewById(R.id.lv_comment).getVisibility());
            TestSupport.pullToRefresh(page.findViewById(R.id.swipe_comment));
            assertEquals(View.VISIBLE, page.findViewById(R.id.lv_comment).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.root_empty).getVisibility());
        }

        OverlapLayout overlap = received.findViewById(R.id.overlap_container);
        backend.setUnavailable(true);
        TestSupport.pullToRefresh(received.findViewById(R.id.swipe_comment));
        // After a failed pull, the overlap's child 1 is shown. Tapping its first child retries,
        // and once the retry succeeds children 1 and 2 are both hidden.
        assertEquals(View.VISIBLE, overlap.getChildAt(1).getVisibility());
        backend.setUnavailable(false);
        TestSupport.tap(((ViewGroup) overlap.getChildAt(1)).getChildAt(0));
        assertEquals(View.GONE, overlap.getChildAt(1).getVisibility());
        assertEquals(View.GONE, overlap.getChildAt(2).getVisibility());

        // Both paging endpoints now answer with a refusal, after which a footer click and a pull
        // must each end with their spinner stopped.
        backend.on("GET", "/v1/comment/myReply/id/{lastId}/take/{take}", r -> Backend.fail("请稍后再试"));
        backend.on("GET", "/v1/comment/myComment/id/{lastId}/take/{take}", r -> Backend.fail("请稍后再试"));
        for (View page : new View[]{received, published}) {
            TestSupport.click(comments, page == received ? R.id.radio_receive_commnent : R.id.radio_publish_commnent);
            AutoLoadMoreListView list = page.findViewById(R.id.lv_comment);
            list.getFooterLayout().performClick();
            TestSupport.settle();
            assertFalse(list.isLoadingMore());
            SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_comment);
            TestSupport.pullToRefresh(swipe);
            assertFalse(swipe.isRefreshing());
        }
    }

    /**
     * Another user's page shows that user's profile texts. Their stars open a star screen carrying
     * the star's id, and a reply to one of their comments is stored against that comment.
     */
    @Test
    public void anotherUsersPageStarsAndComments() {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        OtherUserActivity other = start(OtherUserActivity.class, "user_id", "2");
        assertTrue(TestSupport.texts(other).containsAll(Arrays.asList("阿木", "只听好歌", "1", "已注册211天")));

        FocusStarActivity stars = open(other, R.id.layout_focus_start, FocusStarActivity.class);
        clickRow(stars.findViewById(R.id.lv_focus), "顾北辰");
        assertEquals("2", Shadows.shadowOf(stars).getNextStartedActivity().getStringExtra("starid"));

        OtherUserCommentActivity his = open(other, R.id.layout_comment, OtherUserCommentActivity.class);
        assertTrue(TestSupport.hasText(his, "巡演首站也很感动"));
        row(his.getWindow().getDecorView(), "巡演首站也很感动").findViewById(R.id.iv_comment).performClick();
        TestSupport.type(his, R.id.et_input, "我也投完了");
        TestSupport.click(his, R.id.btn_send);
        JSONObject reply = last(backend.state().comments);
        // 19 is the id of the comment replied to.
        assertEquals("19", reply.getString("sub_id"));
        assertEquals("我也投完了", reply.getString("comment"));
    }

    /**
     * Another user's stars and comments when the stand-in refuses, fails or has nothing at first:
     * a pull or a retry then shows what it has.
     */
    @Test
    public void anotherUsersStarsAndCommentsAfterAFailure() throws Exception {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        OtherUserActivity other = start(OtherUserActivity.class, "user_id", "2");
        // The normal answers are fetched before any handler is replaced, so the later handlers can
        // return them after a failure.
        JSONObject stars = answerOf(APIValue.otherSubscribe("2"));
        JSONObject comments = answerOf(APIValue.heComment("2", "0"));

        backend.on("GET", "/v1/star/othersubscribe/{userId}", r -> Backend.fail("稍后再试"));
        FocusStarActivity focus = open(other, R.id.layout_focus_start, FocusStarActivity.class);
        // The failing handler is swapped for the saved answer, and the pull that follows must
        // bring in the star list.
        backend.on("GET", "/v1/star/othersubscribe/{userId}", r -> stars);
        TestSupport.pullToRefresh(focus.findViewById(R.id.swipe_refresh));
        assertTrue(TestSupport.texts(focus).toString(), TestSupport.hasText(focus, "顾北辰"));

        String comment = "/v1/comment/heComment/{userId}/id/{lastId}/take/{take}";
        // An empty array is served first, so the comments screen opens on its empty text.
        backend.on("GET", comment, r -> Backend.ok(new com.alibaba.fastjson.JSONArray()));
        OtherUserCommentActivity his = open(other, R.id.layout_comment, OtherUserCommentActivity.class);
        assertTrue(TestSupport.hasText(his, his.getString(R.string.empty_publish)));
        backend.on("GET", comment, r -> comments);
        SwipeRefreshLayout swipe = his.findViewById(R.id.swipe_comment);
        TestSupport.pullToRefresh(swipe);
        assertTrue(TestSupport.texts(his).toString(), TestSupport.hasText(his, "巡演首站也很感动"));

        // After a refusal the pull spinner must stop. After a network failure, clicking the
        // bad-network text retries with the normal answer, which hides overlap children 1 and 2
        // again.
        backend.on("GET", comment, r -> Backend.fail("稍后再试"));
        TestSupport.pullToRefresh(swipe);
        assertFalse(swipe.isRefreshing());
        backend.setUnavailable(true);
        TestSupport.pullToRefresh(swipe);
        backend.setUnavailable(false);
        backend.on("GET", comment, r -> comments);
        TestSupport.clickText(his, his.getString(R.string.bad_network));
        ViewGroup states = his.findViewById(R.id.overlap_container);
        assertEquals(View.GONE, states.getChildAt(1).getVisibility());
        assertEquals(View.GONE, states.getChildAt(2).getVisibility());
    }

    /** 北北 follows no star: the row says so and opens nothing; logged out, the comments ask for a login. */
    @Test
    public void anotherUserWithoutStarsAndALoggedOutViewer() {
        // No one logs in here. User 3 follows no star, so the focus row starts nothing, and the
        // comment row sends the logged-out viewer to LoginActivity.
        OtherUserActivity other = start(OtherUserActivity.class, "user_id", "3");
        assertTrue(TestSupport.hasText(other, "北北"));
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_focus_nothing).getVisibility());
        TestSupport.click(other, R.id.layout_focus_start);
        assertNull(Shadows.shadowOf(other).getNextStartedActivity());
        TestSupport.click(other, R.id.layout_comment);
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCollectionInPages() {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        // collected earlier from other screens: eight news items
        for (int i = 1; i <= 8; i++) {
            // Eight news items are collected through the API directly, without a screen;
            // EmptyCallback ignores the answers, and settle lets the requests finish.
            CollectionApi.collectionCreate("news", String.valueOf(i), false, new CollectionApi.CollectionCallBack.EmptyCallback());
        }
        TestSupport.settle();
        // now a news item, a post and a topic from their detail screens
        NewsDetailActivity news = start(NewsDetailActivity.class, "newid", "14");
        // The guard is cleared before each detail screen's click, because these clicks come close
        // together.
        TestSupport.resetClickGuard();
        TestSupport.click(news, R.id.iv_title_near_right);
        TopicDetailActivity topic = start(TopicDetailActivity.class, "topic_id", "2", "topic_title", "2");
        TestSupport.resetClickGuard();
        TestSupport.click(topic, R.id.iv_title_near_right);
        QuestionDetailActivity question = start(QuestionDetailActivity.class, "question", "2", "comment_id", backend.state().questions.get(1).getString("comment_id"));
        TestSupport.clickText(question, "更多");
        // The question screen collects through its popup menu, using item 0 of the popup list.
        View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) menu.findViewById(R.id.lv_pop)).performItemClick(null, 0, 0);
        TestSupport.settle();
        // 8 + 1 news item + 1 topic + 1 question = 11 collections.
        assertEquals(11, backend.state().collections.size());

        MainActivity main = mineTab();
        ListView rows = main.findViewById(R.id.list_mine);
        tapRow(rows, 1);
        CollectionActivity collection = TestSupport.open(CollectionActivity.class);
        AutoLoadMoreListView list = collection.findViewById(R.id.lv_collection);
        // The first page shows 10 of the 11 items, and the question collected last is already
        // among them; the footer then adds the eleventh.
        assertEquals(10, list.getAdapter().getCount() - 1);
        assertTrue(TestSupport.hasText(collection, "新专辑最喜欢哪首"));
        list.getFooterLayout().performClick();
        TestSupport.settle();
        assertEquals(11, list.getAdapter().getCount() - 1);

        // the newest row is the post; opening it and uncollecting there takes it off the list
        clickRow(list, "新专辑最喜欢哪首");
        QuestionDetailActivity opened = TestSupport.open(QuestionDetailActivity.class);
        TestSupport.clickText(opened, "更多");
        menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) menu.findViewById(R.id.lv_pop)).performItemClick(null, 0, 0);
        TestSupport.settle();
        // Uncollecting on the detail screen also takes the row off the open list without a reload,
        // so 11 becomes 10.
        assertEquals(10, backend.state().collections.size());
        assertEquals(10, list.getAdapter().getCount() - 1);
        assertFalse(TestSupport.hasText(collection, "新专辑最喜欢哪首"));
    }

    /**
     * With no login, the test sends two feedback messages after an empty one is refused. A staff
     * reply added to the store must then badge the Mine tab at the next launch until the thread is
     * opened.
     */
    @Test
    public void feedbackThreadAndItsBadge() {
        MainActivity main = mineTab();
        ListView rows = main.findViewById(R.id.list_mine);
        tapRow(rows, 2);
        FeedBackActivity feedback = TestSupport.open(FeedBackActivity.class);

        TestSupport.click(feedback, R.id.btn_send);
        assertEquals(feedback.getString(R.string.no_input_feedback), TestSupport.lastToast());
        for (String text : new String[]{"闪退了一次", "希望加夜间模式"}) {
            // The guard is cleared on each round, because the same send button is clicked twice in
            // a row.
            TestSupport.resetClickGuard();
            TestSupport.type(feedback, R.id.et_input, text);
            TestSupport.click(feedback, R.id.btn_send);
            assertTrue(TestSupport.hasText(feedback, text));
        }
        List<JSONObject> sent = backend.state().feedback;
        assertEquals("希望加夜间模式", last(sent).getString("content"));

        // the staff answers; at the next start the Mine tab shows the badge until the thread is read
        staffReply(last(sent).getString("key"), "夜间模式下个版本就有");
        main = mineTab();
        rows = main.findViewById(R.id.list_mine);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_mine_badge).getVisibility());
        tapRow(rows, 2);
        assertEquals(View.GONE, main.findViewById(R.id.main_mine_badge).getVisibility());
        feedback = TestSupport.open(FeedBackActivity.class);
        assertTrue(TestSupport.hasText(feedback, "夜间模式下个版本就有"));

        // offline, the thread comes from the local copy
        backend.setUnavailable(true);
        // While offline the screen toasts, yet still shows both the user's message and the staff
        // reply, so the thread is kept on the device.
        tapRow(rows, 2);
        feedback = TestSupport.open(FeedBackActivity.class);
        assertEquals(feedback.getString(R.string.bad_network), TestSupport.lastToast());
        assertTrue(TestSupport.hasText(feedback, "闪退了一次"));
        assertTrue(TestSupport.hasText(feedback, "夜间模式下个版本就有"));
    }

    // ---- helpers ----

    /** Adds n newer comments like the one with this text (same author, item and parent), each with the text and its number. */
    private void copies(String text, int n) {
        // Each copy keeps every field of the original and gets the next id plus the text with its
        // number, so "期待期待" with n = 25 ends at "期待期待25". JSONObject(true) keeps the fields in
        // insertion order.
        List<JSONObject> comments = backend.state().comments;
        JSONObject like = State.find(comments, "comment", text);
        for (int i = 1; i <= n; i++) {
            JSONObject copy = new JSONObject(true);
            copy.putAll(like);
            copy.put("id", State.nextId(comments));
            copy.put("comment", text + i);
            comments.add(copy);
        }
    }

    /** Taps the list's footer, which loads the next page. */
    private static void loadMore(AutoLoadMoreListView list) {
        // getCount includes the footer row, so the list needs 10 rows before the click and must
        // have 20 after it.
        assertEquals(10, list.getCount() - 1);
        list.getFooterLayout().performClick();
        TestSupport.settle();
        assertEquals(20, list.getCount() - 1);
    }

    /** The stand-in's own answer to this URL. */
    private static JSONObject answerOf(String url) throws Exception {
        // Opens the URL with plain java.net, outside the app's network code, and parses the whole
        // body as one JSON object.
        try (InputStream in = new URL(url).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private JSONObject user(String id) {
        return backend.state().user(id);
    }

    private static JSONObject last(List<JSONObject> list) {
        // Throws IndexOutOfBoundsException on an empty list.
        return list.get(list.size() - 1);
    }

    /** A staff member answers the feedback thread in the stand-in's store. */
    private void staffReply(String key, String text) {
        // The reply is added straight to the feedback store with the next id and the current time
        // in seconds; its key joins it to the user's thread.
        JSONObject reply = new JSONObject(true);
        reply.put("id", State.nextId(backend.state().feedback));
        reply.put("key", key);
        reply.put("user_id", "");
        reply.put("content", text);
        reply.put("replier", "客服小星");
        reply.put("t", State.nowSeconds());
        backend.state().feedback.add(reply);
    }

    /** The launcher, on its Mine tab. */
    private static MainActivity mineTab() {
        // The intent is built from action and category alone, the way the launcher starts the app.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        TestSupport.settle();
        TestSupport.click(main, R.id.main_tab_mine);
        return main;
    }

    /** Starts the screen with the intent its callers send: extras as key, value pairs. */
    private static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras are read two at a time, key then value; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Settling lets the screen's first requests finish before the caller looks at it.
        TestSupport.settle();
        return activity;
    }

    /** Clicks the view, then starts the screen that the click asked for. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        // The guard is cleared first so that an earlier click does not hold this one back.
        TestSupport.resetClickGuard();
        TestSupport.click(from, id);
        return TestSupport.open(type);
    }

    /** Types the text on the edit screen and saves it. */
    private static void save(ModifyMineActivity modify, String text) {
        TestSupport.type(modify, R.id.et_content, text);
        TestSupport.clickText(modify, "保存");
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returnResult(Activity caller, Activity finished) {
        // Waits up to 5000 ms for the screen to finish, then delivers its result code and intent
        // against the intent that started it, and settles.
        assertTrue(TestSupport.waitUntil(finished::isFinishing, 5000));
        ShadowActivity done = Shadows.shadowOf(finished);
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
        TestSupport.settle();
    }

    /** The view of the pager's page that the fragment class shows. */
    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // The first fragment of the class wins; its view may still be null if it has not been
        // created yet.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list row that shows this text. */
    private static View row(View root, String text) {
        View view = TestSupport.findText(root, text);
        // Climbs from the text upward until the parent is the list itself, which makes the current
        // view the row.
        while (!(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void clickRow(ListView list, String text) {
        View row = row(list, text);
        // The row's adapter position is used as both position and id for the item click.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        TestSupport.settle();
    }

    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        TestSupport.settle();
    }

    private static void clickDialogText(String text) {
        TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        TestSupport.settle();
    }

    private static void spin(int wheelId, int index) {
        spin((WheelViewForString) ShadowDialog.getLatestDialog().findViewById(wheelId), index);
    }

    /** Turns the wheel to the item at index and lets go, as a finger would. */
    private static void spin(WheelViewForString wheel, int index) {
        ViewGroup items = (ViewGroup) wheel.getChildAt(0);
        // Scrolls by whole item heights taken from the first item's layout height, so index 2
        // lands two heights down. The ACTION_UP then makes the wheel settle on that item, as a
        // real release would.
        wheel.scrollTo(0, index * items.getChildAt(0).getLayoutParams().height);
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TestSupport.settle();
    }

    /** Taps a row of the Mine tab. */
    private static void tapRow(ListView rows, int position) {
        TestSupport.resetClickGuard();
        // getChildAt counts visible children, so the index matches the adapter position only while
        // the list is scrolled to its top.
        rows.performItemClick(rows.getChildAt(position), position, position);
        TestSupport.settle();
    }

}
