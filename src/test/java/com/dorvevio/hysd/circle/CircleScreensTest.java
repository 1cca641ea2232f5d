/*
 * Robolectric tests for following circles, posting in a circle column, the user's own posts and
 * the rank history screens, each run after a backend reset and a login as the first account.
 * Screens started for a result are not launched on their own, so the tests capture the started
 * intent, build the next activity from it and pass its result back with receiveResult. Some tests
 * replace a backend route or switch the backend off to produce the empty, paged and failing
 * states. dispatchers counts live Volley network threads so a test can check how many queues a
 * screen keeps and that they end with it.
 */
package com.dorvevio.hysd.circle;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.TestSupport;
import com.dorvevio.hysd.ui.activity.billboard.BilloboardDetailActivity;
import com.dorvevio.hysd.ui.activity.billboard.HistoryBillboardActivity;
import com.dorvevio.hysd.ui.activity.circle.PublishPostActivity;
import com.dorvevio.hysd.ui.activity.circle.StarCircleActivity;
import com.dorvevio.hysd.ui.activity.follow.FollowActivity;
import com.dorvevio.hysd.ui.activity.mine.FollowStarActivity;
import com.dorvevio.hysd.ui.activity.mine.MyPostActivity;
import com.dorvevio.hysd.ui.activity.topic.TopicDetailActivity;
import com.dorvevio.hysd.ui.fragment.circle.EventListFragment;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Follows, star circles and their columns, circle posts and rank history.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleScreensTest {

    @Before
    public void setUp() {
        TestSupport.backend().reset();
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
    }

    @Test
    public void followACircleFoundBySearch() {
        FollowActivity follow = Robolectric.buildActivity(FollowActivity.class).setup().get();
        TestSupport.settle();
        assertTrue(TestSupport.texts(follow).toString(), TestSupport.hasText(follow, "男星"));
        TestSupport.click(follow, R.id.title_bar_right);
        EditText word = follow.findViewById(R.id.et_search);
        // An empty search only shows the please-input toast; searching 顾北 must then list exactly
        // one circle.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(follow.getString(R.string.please_input_search_result), TestSupport.lastToast());
        word.setText("顾北");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = follow.findViewById(R.id.lv_result);
        assertEquals(1, found.getAdapter().getCount());

        found.performItemClick(found.getChildAt(0), 0, 0);
        // The circle was started for a result, so the test builds it from the captured intent.
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(follow).getNextStartedActivityForResult();
        StarCircleActivity circle = Robolectric.buildActivity(StarCircleActivity.class, opened.intent).setup().get();
        TestSupport.settle();
        TestSupport.resetClickGuard();
        // Following from the title bar shows 已关注 and adds circle 2 to the first backend user's
        // subscriptions.
        TestSupport.click(circle, R.id.title_bar_right);
        assertTrue(TestSupport.hasText(circle, "已关注"));
        JSONObject user = TestSupport.backend().state().users.get(0);
        assertTrue(TestSupport.backend().state().subscriptions(user).contains("2"));

        // back on the follow screen, the found circle shows as followed
        circle.finish();
        // Passing the circle's result back to the follow screen must update the found row, which
        // is rebuilt through the adapter to read its mark.
        Shadows.shadowOf(follow).receiveResult(opened.intent, Activity.RESULT_OK, Shadows.shadowOf(circle).getResultIntent());
        TextView mark = found.getAdapter().getView(0, null, found).findViewById(R.id.tv_follow);
        assertEquals("已关注", mark.getText().toString());

        Intent followed = new Intent().putExtra(FollowStarActivity.USER_ID, "1");
        // The followed-stars list of user 1 must now include the circle's star.
        FollowStarActivity stars = Robolectric.buildActivity(FollowStarActivity.class, followed).setup().get();
        TestSupport.settle();
        assertTrue(TestSupport.texts(stars).toString(), TestSupport.hasText(stars, "顾北辰"));
    }

    @Test
    public void publishAPostFromACircleColumn() throws Exception {
        Intent intent = StarCircleActivity.createIntent(RuntimeEnvironment.getApplication(), "1", "林星遥", 1);
        StarCircleActivity circle = Robolectric.buildActivity(StarCircleActivity.class, intent).setup().get();
        TestSupport.settle();
        ((RadioGroup) circle.findViewById(R.id.group)).check(1);
        TestSupport.settle();
        EventListFragment topics = null;
        // The last EventListFragment found wins; if there is none, topics stays null and the
        // publish click below throws NullPointerException.
        for (Fragment f : circle.getSupportFragmentManager().getFragments()) {
            topics = f instanceof EventListFragment ? (EventListFragment) f : topics;
        }
        topics.getView().findViewById(R.id.tv_publish_post).performClick();
        PublishPostActivity publish = TestSupport.open(PublishPostActivity.class);

        TestSupport.click(publish, R.id.title_bar_right);
        // A post with no content is refused with the check_content toast.
        assertEquals(publish.getString(R.string.check_content), TestSupport.lastToast());
        // A real 40 by 30 PNG is written to external storage so the picked path points at a
        // readable image.
        File picture = new File(android.os.Environment.getExternalStorageDirectory(), "post_pic.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        TestSupport.click(publish, R.id.iv_show_bottom);
        Intent picker = Shadows.shadowOf(publish).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getAbsolutePath());
        // The picker's result is supplied as a SELECTED_PHOTOS string list holding that one path.
        Shadows.shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));
        TestSupport.type(publish, R.id.et_title, "南京站见");
        TestSupport.type(publish, R.id.et_content, "一起去南京站应援吧");
        TestSupport.click(publish, R.id.title_bar_right);
        assertTrue(publish.isFinishing());
        // The newest topic is the last in the backend's list. It must belong to item 1 and carry
        // an img tag for the uploaded picture in its content.
        JSONObject post = TestSupport.backend().state().topics.get(TestSupport.backend().state().topics.size() - 1);
        assertEquals("1", post.getString("item_id"));
        assertTrue(post.getString("content"), post.getString("content").contains("<img src="));

        MyPostActivity posts = Robolectric.buildActivity(MyPostActivity.class).setup().get();
        TestSupport.settle();
        ListView list = posts.findViewById(R.id.lv_post);
        assertTrue(TestSupport.texts(posts).toString(), TestSupport.hasText(posts, "南京站见"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        TopicDetailActivity detail = TestSupport.open(TopicDetailActivity.class);
        assertTrue(TestSupport.texts(detail).toString(), TestSupport.hasText(detail, "南京站见"));
    }

    /**
     * My posts from none to pages of ten: a pull shows the first page in place of the empty view,
     * the footer loads page after page, and a page that the network fails comes with the retry.
     */
    @Test
    public void myPostsFromNoneToPages() throws Exception {
        // One mutable array backs every reply on this route, so filling it later changes what the
        // next requests return without registering again. Each reply has status 1 and carries the
        // posts in data.result.
        JSONArray page = new JSONArray();
        TestSupport.backend().on("GET", "/v1/circle/myposts/take/{take}/page/{page}", r -> {
            JSONObject data = new JSONObject();
            data.put("result", page);
            JSONObject reply = new JSONObject();
            reply.put("status", 1);
            reply.put("data", data);
            return reply;
        });
        MyPostActivity posts = Robolectric.buildActivity(MyPostActivity.class).setup().get();
        TestSupport.settle();
        // While the array is still empty, the screen shows the empty_publish text.
        assertTrue(TestSupport.hasText(posts, posts.getString(R.string.empty_publish)));

        for (int i = 1; i <= 10; i++) {
            JSONObject post = new JSONObject();
            post.put("id", String.valueOf(i));
            post.put("title", "我的帖子" + i);
            page.add(post);
        }
        // After ten posts are added, a pull reloads page 1 and shows them in place of the empty
        // view.
        TestSupport.pullToRefresh(posts.findViewById(R.id.swipe_refresh));
        assertTrue(TestSupport.texts(posts).toString(), TestSupport.hasText(posts, "我的帖子1"));
        AutoLoadMoreListView list = posts.findViewById(R.id.lv_post);
        // Each footer click must request the next page with take 10, so pages 2 and 3 follow in
        // turn.
        for (int next = 2; next <= 3; next++) {
            list.getFooterLayout().performClick();
            TestSupport.settle();
            assertTrue(TestSupport.backend().requests().contains("GET /v1/circle/myposts/take/10/page/" + next));
        }

        // With the backend unavailable, page 4 fails and the bad_network text appears. Clicking
        // that text once service is back retries page 4, so its path is logged twice and the
        // failure text disappears.
        TestSupport.backend().setUnavailable(true);
        list.getFooterLayout().performClick();
        TestSupport.settle();
        String failure = posts.getString(R.string.bad_network);
        assertTrue(TestSupport.hasText(posts, failure));
        TestSupport.backend().setUnavailable(false);
        TestSupport.clickText(posts, failure);
        assertEquals(2, Collections.frequency(TestSupport.backend().requests(), "GET /v1/circle/myposts/take/10/page/4"));
        assertFalse(TestSupport.hasText(posts, failure));
    }

    @Test
    public void aRetriedTextPostRunsOnOneQueueThatEndsWithTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishPostActivity.class).putExtra(PublishPostActivity.EXTRA_ITEM_ID, "1");
        ActivityController<PublishPostActivity> controller = Robolectric.buildActivity(PublishPostActivity.class, intent).setup();
        PublishPostActivity publish = controller.get();
        // Baseline of live network threads, taken before the screen sends anything.
        int dispatchers = dispatchers();
        TestSupport.type(publish, R.id.et_content, "一起去南京站应援吧");
        TestSupport.backend().setUnavailable(true);
        // The first send fails with the bad_network toast; the retry succeeds and finishes the
        // screen.
        TestSupport.click(publish, R.id.title_bar_right);
        assertEquals(publish.getString(R.string.bad_network), TestSupport.lastToast());
        TestSupport.backend().setUnavailable(false);
        TestSupport.click(publish, R.id.title_bar_right);
        assertTrue(publish.isFinishing());
        // Both sends must share one queue; a second queue would double the new threads to eight.
        assertEquals(4, dispatchers() - dispatchers); // one queue's four network threads
        controller.pause().stop().destroy();
        // Destroying the screen must stop its queue; the count is polled for up to 5000 ms until
        // it is back to the baseline.
        assertTrue(TestSupport.waitUntil(() -> dispatchers() == dispatchers, 5000));
    }

    /** The live network threads of all Volley queues. */
    private static int dispatchers() {
        // Counts threads across the whole JVM, so threads of any other live queue count as well.
        return (int) Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof com.android.volley.NetworkDispatcher && t.isAlive()).count();
    }

    @Test
    public void rankHistory() {
        HistoryBillboardActivity history = Robolectric.buildActivity(HistoryBillboardActivity.class).setup().get();
        TestSupport.settle();
        // The first fragment's view is the list of weeks, and its first row opens the rank detail.
        ListView weeks = (ListView) history.getSupportFragmentManager().getFragments().get(0).getView();
        weeks.performItemClick(weeks.getChildAt(0), 0, 0);
        BilloboardDetailActivity detail = TestSupport.open(BilloboardDetailActivity.class);
        // Prints the detail's texts to standard output to help read a failure.
        System.out.println("history detail: " + TestSupport.texts(detail));
        assertTrue(TestSupport.hasText(detail, "星河少年团"));
    }

    @Test
    public void rankDetailReloadsTheTabItShowsAfterRecreation() {
        HistoryBillboardActivity history = Robolectric.buildActivity(HistoryBillboardActivity.class).setup().get();
        TestSupport.settle();
        ListView weeks = (ListView) history.getSupportFragmentManager().getFragments().get(0).getView();
        weeks.performItemClick(weeks.getChildAt(0), 0, 0);
        // The started intent is read from the application and used to build the detail screen,
        // which is then recreated.
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<BilloboardDetailActivity> controller = Robolectric.buildActivity(BilloboardDetailActivity.class, opened).setup();
        TestSupport.settle();
        controller.recreate();
        TestSupport.settle();
        BilloboardDetailActivity detail = controller.get();
        // After recreation, the woman tab must still request the choosestarresult route with the
        // 2/0 path prefix.
        TestSupport.click(detail, R.id.radio_woman);
        assertTrue(TestSupport.backend().requests().toString(), TestSupport.backend().requests().stream()
                .anyMatch(r -> r.startsWith("GET /v1/star/choosestarresult/2/0/")));
    }
}
