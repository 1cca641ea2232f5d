/*
 * Robolectric tests that drive the app's news, search, comment, topic and push flows through real
 * activities and check both the screens and what the Backend recorded. Each test starts screens
 * through launch, which records every controller in opened so that tearDown can destroy them, and
 * settles pending work unless the test holds the Backend's monitor. Tests read and change Backend
 * state directly, for example by marking the Backend unavailable or overriding a route with a
 * failure, and then assert on the request log it keeps. The helpers locate rows by the JSON of
 * their adapter items, follow started intents into new screens, and count exact request strings.
 */
package com.dorvevio.hysd.news;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvevio.hysd.MainActivity;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.TestSupport;
import com.dorvevio.hysd.bean.TopicDetailBean;
import com.dorvevio.hysd.ui.activity.PhotoViewActivity;
import com.dorvevio.hysd.ui.activity.QuestionDetailActivity;
import com.dorvevio.hysd.ui.activity.VideoActivity;
import com.dorvevio.hysd.ui.activity.mine.MyCommentActivity;
import com.dorvevio.hysd.ui.activity.star.NewsDetailActivity;
import com.dorvevio.hysd.ui.activity.topic.TopicDetailActivity;
import com.dorvevio.hysd.ui.activity.user.LoginActivity;
import com.dorvevio.hysd.ui.activity.user.SearchNewsActivity;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news feed, news search, reading a news item, comments and replies, topics and
 * votes, and opening a push notification, each from where a user starts it, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    /**
     * Shared Backend that every screen in the test talks to; it is reset before each test so
     * stored news, comments, votes and the request log start from the same state.
     */
    private Backend backend;
    /**
     * Controllers of screens started through launch, kept so tearDown can destroy them;
     * controllers built directly with Robolectric.buildActivity are not added here unless a test
     * adds them itself.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Runs before every test so that counts such as the number of feed requests or the number of
     * stored comments start from a known baseline.
     */
    @Before
    public void setUp() {
        backend = TestSupport.backend();
        backend.reset();
    }

    @After
    public void tearDown() {
        // Skips controllers that a test already destroyed itself, because destroying a controller
        // a second time is not expected to succeed.
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    // ---- 1. the home feed ----

    @Test
    public void homeFeedShowsBannerPagesRefreshesOpensAnItemAndStartsFromItsCopy() throws Exception {
        // Starts the app from its launch intent, the way the home screen would, so the main screen
        // loads its feed and banner.
        Activity main = launchMain();
        ViewPager banner = main.findViewById(R.id.auto_viewpager);
        // The banner is expected to be 180 dp tall; dp converts this using the screen density, so
        // at density 1 the expected height is 180 px.
        assertEquals(dp(main, 180), banner.getHeight());
        // the banner turns by itself; a turn ends on a drawn frame, which Robolectric leaves out
        TestSupport.waitUntil(() -> {
            // computeScroll moves the pager's scroller forward by hand, since the scroll would
            // otherwise stay partway through a turn.
            banner.computeScroll();
            // A scroll offset that is a whole multiple of the width means the pager rests on a
            // page; for example, with width 320, an offset of 640 passes and an offset of 500 does
            // not.
            return banner.getScrollX() % banner.getWidth() == 0;
        }, 2000);
        // The pager counts up without wrapping, so taking the remainder maps any position onto one
        // of the three banners; position 4 gives banner 1, which shows as "2/3" and opens news 12.
        int shown = banner.getCurrentItem() % 3; // banners: news 13, 12, 11
        assertTrue(TestSupport.hasText(main, (shown + 1) + "/3"));
        assertTrue(TestSupport.hasText(main, new String[]{"顾北辰夏栀合作新剧官宣", "星河少年团演唱会门票秒空", "林星遥新专辑封面公开"}[shown]));
        shownPage(banner).performClick();
        // Banners appear in the order news 13, 12, 11, so the shown index i opens news 13 - i;
        // with i = 2, that is "11".
        assertEquals(String.valueOf(13 - shown), shadowOf(main).getNextStartedActivity().getStringExtra(NewsDetailActivity.NEW_ID));
        AutoLoadMoreListView list = main.findViewById(R.id.listview);
        // The first page holds ten news rows; newsRows leaves out the header and footer entries of
        // the adapter.
        assertEquals(10, newsRows(list));

        loadMore(list);
        // The second page brings four more rows, 14 in total, and since the Backend has no more
        // items, the footer's text view switches to the no-more string.
        assertEquals(14, newsRows(list));
        assertEquals(main.getString(R.string.view_footer_no_more), ((TextView) ((ViewGroup) list.getFooterLayout()).getChildAt(1)).getText());

        // The refresh gesture is expected only when the list is scrolled to the top, so the test
        // first scrolls back and waits until the first row's top edge is at 0.
        list.setSelection(0);
        TestSupport.waitUntil(() -> list.getChildAt(0) != null && list.getChildAt(0).getTop() == 0, 2000);
        TestSupport.pullToRefresh(main.findViewById(R.id.swipe_refresh));
        assertEquals(10, newsRows(list));
        // Two requests in total are expected, one from the first load and one from the refresh;
        // count compares whole strings, so requests with other paths or query parts are not
        // counted.
        assertEquals(2, count(backend.requests(), "GET /v1/news/uppernews"));

        TestSupport.resetClickGuard(); // the feed drops a second tap within 800 ms
        tapRow(list, "年度人气榜单投票开启");
        // follow takes the intent the feed just started and launches that screen, so the detail
        // screen gets exactly the extras the feed put in.
        NewsDetailActivity detail = follow(main, NewsDetailActivity.class);
        assertEquals("14", detail.getIntent().getStringExtra(NewsDetailActivity.NEW_ID));
        assertTrue(TestSupport.hasText(detail, "年度人气榜单投票开启"));
        // Opening the detail screen raises the stored view count from 9100 to 9101, and the next
        // part of the test relies on that difference.
        assertEquals(9101, news("14").getIntValue("click"));

        // the next start shows the copy kept from the last reply (9100 views) until the new reply
        Activity again;
        synchronized (backend) { // the stand-in answers nothing while the test holds it
            // Because the test holds the Backend's monitor here, launch does not settle, so the
            // screen is checked before any reply comes in and can only show the copy it kept.
            again = launch(MainActivity.class, null);
            assertTrue(TestSupport.hasText(again, "9100"));
        }
        // Once the lock is released, settling lets the new reply arrive, and the kept copy must
        // then give way to the new count.
        TestSupport.settle();
        assertTrue(TestSupport.hasText(again, "9101"));
        assertFalse(TestSupport.hasText(again, "9100"));
    }

    /**
     * Checks that the feed stays usable when a refresh brings no banners and when page or refresh
     * requests fail.
     */
    @Test
    public void homeFeedBearsABannerlessReplyAndAFailedPage() throws Exception {
        Activity main = launchMain();
        AutoLoadMoreListView list = main.findViewById(R.id.listview);
        ViewPager banner = main.findViewById(R.id.auto_viewpager);
        // Right after launch the banner counter shows the first of three banners.
        assertTrue(TestSupport.hasText(main, "1/3"));
        // a reply without banners: the pager keeps turning the ones it shows
        backend.state().news.forEach(n -> n.put("banner", false));
        TestSupport.pullToRefresh(main.findViewById(R.id.swipe_refresh));
        // Five seconds of main-looper time let the pager's automatic turn move past the first
        // banner, which the "1/3" check below relies on.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // The counter still follows the pager position modulo three, which shows the three banners
        // from the earlier reply are still being turned.
        assertTrue(TestSupport.hasText(main, (banner.getCurrentItem() % 3 + 1) + "/3"));
        assertFalse(TestSupport.hasText(main, "1/3"));

        // a page that fails to come can be asked for again
        backend.setUnavailable(true);
        // This page request fails while the Backend is unavailable; the load-more right after it
        // must still be able to fetch the same page.
        loadMore(list);
        backend.setUnavailable(false);
        loadMore(list);
        // After the retry the list holds ten plus four rows, so the failed attempt neither added
        // rows nor blocked the retry.
        assertEquals(14, newsRows(list));

        // a refresh that fails, then a load-more past the end is answered without a crash
        backend.setUnavailable(true);
        TestSupport.pullToRefresh(main.findViewById(R.id.swipe_refresh));
        backend.setUnavailable(false);
        // Page requests are counted by a path fragment rather than by the exact string, because
        // their last id and page size vary with what the list holds.
        long pages = backend.requests().stream().filter(r -> r.contains("/newslist/id/")).count();
        loadMore(list);
        // After the failed refresh, one load-more must send exactly one more page request and must
        // not crash, whatever the list held when the refresh failed.
        assertEquals(pages + 1, backend.requests().stream().filter(r -> r.contains("/newslist/id/")).count());
    }

    // ---- 2. search ----

    @Test
    public void searchNewsListsMatchesAndRefusesAnEmptyKeyword() {
        // Search is reached from the main screen's right title button, as a user would reach it.
        Activity main = launchMain();
        TestSupport.click(main, R.id.iv_right);
        SearchNewsActivity search = follow(main, SearchNewsActivity.class);

        // A keyword made only of spaces counts as empty: the screen shows a toast and sends no
        // search request.
        search(search, "  ");
        assertEquals(search.getString(R.string.please_input_search_result), TestSupport.lastToast());
        assertEquals(0, count(backend.requests(), "POST /v1/news/search"));

        search(search, "林星遥");
        assertTrue(TestSupport.hasText(search, "林星遥新专辑封面公开"));
        assertTrue(TestSupport.hasText(search, "林星遥巡演首站圆满结束"));
        search(search, "夏栀");
        assertTrue(TestSupport.hasText(search, "夏栀公益行走进山区学校"));
        assertFalse(TestSupport.hasText(search, "林星遥新专辑封面公开"));
        search(search, "没有这条");
        // A keyword with no matches makes the empty view visible rather than leaving an empty list
        // with nothing shown.
        assertTrue(search.findViewById(R.id.tv_empty).isShown());

        search(search, "夏栀");
        tapRow(search.findViewById(R.id.lv_result), "夏栀公益行走进山区学校");
        // Result rows open the detail screen under the literal extra key "newid"; the fifth stored
        // news item matches this keyword.
        assertEquals("5", shadowOf(search).getNextStartedActivity().getStringExtra("newid"));
    }

    @Test
    public void aSearchShowsOnlyItsOwnResults() {
        // Launched directly rather than through the main screen, so no feed requests are made
        // before the searches.
        SearchNewsActivity search = launch(SearchNewsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchNewsActivity.class));
        search(search, "林星遥");
        assertTrue(TestSupport.hasText(search, "林星遥新专辑封面公开"));
        backend.setUnavailable(true); // a failed search leaves no old result to tap
        search(search, "夏栀");
        // The failed search must empty the result list, so the earlier keyword's results cannot be
        // tapped under the new keyword.
        assertEquals(0, ((ListView) search.findViewById(R.id.lv_result)).getAdapter().getCount());

        backend.setUnavailable(false);
        synchronized (backend) { // two searches sent before the first reply: only the later one shows
            for (String word : new String[]{"林星遥", "夏栀"}) {
                // Both searches are sent while the Backend cannot reply, so both replies arrive
                // only after the lock is released, and the screen must show only the reply to the
                // later keyword.
                TestSupport.type(search, R.id.et_search, word);
                ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            }
        }
        // Settling outside the lock lets both replies arrive; the assertions below check that the
        // earlier reply did not replace the later one.
        TestSupport.settle();
        assertTrue(TestSupport.hasText(search, "夏栀公益行走进山区学校"));
        assertFalse(TestSupport.hasText(search, "林星遥新专辑封面公开"));
    }

    // ---- 3. reading a news item ----

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void readNewsOpensImagesVideoHtmlAndRelatedReads() {
        // News 1 is an image item with two pictures; the screen size is fixed by the qualifiers so
        // the media height can be calculated.
        NewsDetailActivity images = openNews("1");
        assertTrue(TestSupport.hasText(images, "陈墨新剧定档，首发角色海报"));
        assertTrue(TestSupport.hasText(images, "共2张"));
        // Waits until the first picture has actually been requested, because the layout height and
        // the tap target depend on the loaded image.
        TestSupport.waitUntil(() -> backend.requests().contains("GET /img/news_1_1.png"), 5000);
        TestSupport.settle(); // the image shows, 16:9 of the screen's width, and a tap on it opens the viewer
        // The media area is 16:9 of the screen width: at density 1, 360 * 9 / 16 gives 202 after
        // integer division.
        assertEquals(dp(images, 360) * 9 / 16, images.findViewById(R.id.layout_media).getHeight());
        TestSupport.tap(images.findViewById(R.id.iv_media));
        PhotoViewActivity photos = follow(images, PhotoViewActivity.class);
        // The viewer starts on the first of the two pictures; the failure message lists every text
        // on screen to help diagnose a failed check.
        assertTrue(TestSupport.texts(photos).toString(), TestSupport.hasText(photos, "1/2"));

        // News 6 is a video item; tapping the player opens a separate screen instead of playing
        // inside the detail screen.
        NewsDetailActivity video = openNews("6");
        TestSupport.click(video, R.id.view_player_video);
        VideoActivity player = follow(video, VideoActivity.class);
        // The player screen adds its WebView at run time as the first child of the container, so
        // the test reaches it by position rather than by id.
        WebView playing = (WebView) ((ViewGroup) player.findViewById(R.id.webview_container)).getChildAt(0);
        // The video page URL is built from the Backend host and the news id, so news 6 loads
        // /page/video_6.
        assertEquals(Backend.HOST + "/page/video_6", shadowOf(playing).getLastLoadedUrl());
        tapRow(video.findViewById(R.id.lv_related_read), "顾北辰夏栀合作新剧官宣");
        // The related-read list is inside the same detail screen, and tapping an entry opens that
        // news item by id.
        assertEquals("13", shadowOf(video).getNextStartedActivity().getStringExtra(NewsDetailActivity.NEW_ID));

        NewsDetailActivity html = openNews("4");
        // News 4 carries HTML content, which the screen passes to the WebView with
        // loadDataWithBaseURL instead of loading a URL; the check reads back the data it passed.
        String loaded = shadowOf((WebView) html.findViewById(R.id.webView_video))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(loaded, loaded.contains("<p>节目预计下月上线。</p>"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void photoViewerShowsTheTitleOfEachNewsImage() {
        // Same setup as the reading test: the picture must load before the tap can open the
        // viewer.
        NewsDetailActivity images = openNews("1");
        TestSupport.waitUntil(() -> backend.requests().contains("GET /img/news_1_1.png"), 5000);
        TestSupport.settle();
        TestSupport.tap(images.findViewById(R.id.iv_media));
        PhotoViewActivity photos = follow(images, PhotoViewActivity.class);
        ((ViewPager) photos.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Changing the pager page updates the title only after pending work runs, so the test
        // settles first.
        TestSupport.settle();
        // Each picture's title is the news title followed by its 1-based index in parentheses, so
        // the second page shows " (2)".
        assertTrue(TestSupport.texts(photos).toString(), TestSupport.hasText(photos, "陈墨新剧定档，首发角色海报 (2)"));
    }

    @Test
    public void likeDislikeCollectAndShareNewsNeedALogin() {
        // A guest taps like: the screen sends the user to log in and the like count stays at 35.
        NewsDetailActivity guest = openNews("1");
        TestSupport.click(guest, R.id.iv_ding);
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertEquals("35", text(guest, R.id.tv_ding));

        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        NewsDetailActivity detail = openNews("1");
        // clickLater is used for these buttons, and the counts below are read after it returns.
        TestSupport.clickLater(detail, R.id.iv_ding);
        TestSupport.clickLater(detail, R.id.iv_cai);
        // Like raises 35 to 36 and dislike raises the dislike count to 3; the Backend stores the
        // user id "1" in each of the two user lists.
        assertEquals("36", text(detail, R.id.tv_ding));
        assertEquals("3", text(detail, R.id.tv_cai));
        assertEquals("[\"1\"]", news("1").getString("plus_users"));
        assertEquals("[\"1\"]", news("1").getString("down_users"));
        // After a like, another tap sends no second plus request and leaves the count unchanged;
        // the request count below proves this.
        TestSupport.clickLater(detail, R.id.iv_ding); // liked already: no undo
        assertEquals("36", text(detail, R.id.tv_ding));
        assertEquals(1, count(backend.requests(), "POST /v1/news/plus"));
        // A new screen for the same news must ask plusstatus for the user's marks and show both
        // buttons in their pressed drawables.
        NewsDetailActivity again = openNews("1"); // the marks come back from the stand-in
        assertEquals(R.drawable.zan_big_left_p, shadowOf(again.findViewById(R.id.iv_ding).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.zan_big_right_p, shadowOf(again.findViewById(R.id.iv_cai).getBackground()).getCreatedFromResId());
        assertTrue(backend.requests().contains("GET /v1/news/plusstatus/1"));

        // The collect button toggles: the first tap stores one collection, the second removes it,
        // and each shows its own toast.
        TestSupport.clickLater(detail, R.id.iv_title_near_right);
        assertEquals("收藏成功", TestSupport.lastToast());
        assertEquals(1, backend.state().collections.size());
        TestSupport.clickLater(detail, R.id.iv_title_near_right);
        assertEquals("取消收藏", TestSupport.lastToast());
        assertEquals(0, backend.state().collections.size());

        TestSupport.clickLater(detail, R.id.iv_title_right);
        // Share opens a dialog; picking a target there counts one share on the stored news.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_share_weibo).performClick();
        TestSupport.settle();
        assertEquals(1, news("1").getIntValue("shares"));
    }

    // ---- 4. comments and replies ----

    @Test
    public void commentReplyAndLikeOnNews() {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        // News 14 has a hot comment, and its newest-comment list needs a second page before the
        // comment "冲鸭" shows.
        NewsDetailActivity detail = openNews("14");
        assertTrue(TestSupport.hasText(detail, "已经投了五票！")); // hot
        AutoLoadMoreListView newest = detail.findViewById(R.id.lv_newest_comment);
        loadMore(newest);
        // row fails the test if no item in the list holds this text, so this line is an assertion
        // in itself.
        row(newest, "冲鸭");

        // Sending with an empty input shows a toast and posts nothing.
        TestSupport.clickLater(detail, R.id.btn_send);
        assertEquals("输入文本为空", TestSupport.lastToast());
        TestSupport.type(detail, R.id.et_input, "第一次评论");
        TestSupport.clickLater(detail, R.id.btn_send);
        assertEquals("评论成功", TestSupport.lastToast());
        row(newest, "第一次评论");

        // The like count belongs to the same list row as the comment text, so sibling walks up
        // from the text view to find it.
        TextView plus = sibling(row(newest, "明天继续"), R.id.tv_plus);
        plus.performClick();
        TestSupport.settle();
        assertEquals("1", plus.getText().toString());
        // Comment "明天继续" is stored at index 11, which is id 12; its likers list now holds user
        // "1".
        assertEquals("[\"1\"]", comment("12").getString("likers"));

        reply(newest, "明天继续");
        // Choosing reply puts the quoted author's name into the input hint, which shows that the
        // next send is a reply.
        assertEquals("回复(北北):", ((EditText) detail.findViewById(R.id.et_input)).getHint().toString());
        TestSupport.type(detail, R.id.et_input, "我也明天继续");
        TestSupport.clickLater(detail, R.id.btn_send);
        JSONObject reply = last(backend.state().comments);
        assertEquals("我也明天继续", reply.getString("comment"));
        // A reply stores the id of the comment it answers as sub_id, and the comment_id of the
        // news thread it belongs to.
        assertEquals("12", reply.getString("sub_id"));
        assertEquals(news("14").getString("comment_id"), reply.getString("comment_id"));
    }

    @Test
    public void commentOnTopicAndReplyOnFanBoardPost() {
        TestSupport.login(TestSupport.PHONE_2, TestSupport.PASSWORD_2);
        // openTopic("2", "2") opens topic 2, whose stored record is at index 1; the second
        // argument is passed under TOPIC_TITLE.
        TopicDetailActivity topic = openTopic("2", "2");
        assertTrue(TestSupport.hasText(topic, "星河少年团演唱会太燃了"));
        TestSupport.type(topic, R.id.et_input, "投了星河少年团");
        TestSupport.clickLater(topic, R.id.btn_publish);
        assertEquals("评论成功", TestSupport.lastToast());
        row(topic.findViewById(R.id.lv_newest_comment), "投了星河少年团");
        // A topic comment goes into the topic's own comment thread, as its stored comment_id
        // shows.
        assertEquals(backend.state().topics.get(1).getString("comment_id"), last(backend.state().comments).getString("comment_id"));

        JSONObject q = backend.state().questions.get(1);
        // The post screen needs both the question id and the comment thread id, which is taken
        // from the stored question at index 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class)
                .putExtra(QuestionDetailActivity.QUESTION_ID, "2").putExtra(QuestionDetailActivity.COMMENT_ID, q.getString("comment_id"));
        QuestionDetailActivity post = launch(QuestionDetailActivity.class, intent);
        TestSupport.click(post, R.id.btn_publish);
        // The post screen uses its own empty-input message and its own success message, which
        // differ from those of the topic screen.
        assertEquals("评论内容不能为空", TestSupport.lastToast());
        reply(post.findViewById(R.id.lv_quote), "第三首也很好听");
        TestSupport.type(post, R.id.et_input, "同意");
        TestSupport.click(post, R.id.btn_publish);
        assertEquals("评论完成!", TestSupport.lastToast());
        row(post.findViewById(R.id.lv_quote), "同意");
        // The reply quotes comment 16, so sub_id is "16".
        assertEquals("16", last(backend.state().comments).getString("sub_id"));
    }

    @Test
    public void aCommentWaitsForItsTopicAndARetryFillsTheTopic() {
        TestSupport.login(TestSupport.PHONE_2, TestSupport.PASSWORD_2);
        // The number of stored comments before the test, used to show that a comment sent while
        // the topic failed to load was not stored.
        int comments = backend.state().comments.size();
        backend.setUnavailable(true);
        TopicDetailActivity topic = openTopic("2", "2");
        TestSupport.type(topic, R.id.et_input, "投了星河少年团");
        TestSupport.clickLater(topic, R.id.btn_publish);
        // With the topic not loaded, publishing stores nothing, because the comment has no topic
        // thread to attach to yet.
        assertEquals(comments, backend.state().comments.size());

        backend.setUnavailable(false);
        // The retry view is the second child of the overlap container, and its first child takes
        // the tap; the test depends on this layout order.
        ViewGroup retry = (ViewGroup) ((ViewGroup) topic.findViewById(R.id.overlap_container)).getChildAt(1);
        retry.getChildAt(0).performClick();
        TestSupport.settle();
        // After the retry the topic title shows, which means the topic and its comment thread id
        // are loaded.
        assertTrue(TestSupport.hasText(topic, backend.state().topics.get(1).getString("title")));
        TestSupport.clickLater(topic, R.id.btn_publish);
        assertEquals("评论成功", TestSupport.lastToast());
        // The text typed before the retry is still in the input and is posted once the topic is
        // there.
        assertEquals("投了星河少年团", last(backend.state().comments).getString("comment"));
    }

    @Test
    public void aPostedReplyLeavesTheNextCommentTopLevelAndARefusalIsShown() {
        TestSupport.login(TestSupport.PHONE_2, TestSupport.PASSWORD_2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class)
                .putExtra(QuestionDetailActivity.QUESTION_ID, "2").putExtra(QuestionDetailActivity.COMMENT_ID, backend.state().questions.get(1).getString("comment_id"));
        QuestionDetailActivity post = launch(QuestionDetailActivity.class, intent);
        reply(post.findViewById(R.id.lv_quote), "第三首也很好听");
        TestSupport.type(post, R.id.et_input, "同意");
        TestSupport.click(post, R.id.btn_publish);
        // The first send after choosing reply answers comment 16.
        assertEquals("16", last(backend.state().comments).getString("sub_id"));
        TestSupport.type(post, R.id.et_input, "我也来说一句");
        TestSupport.click(post, R.id.btn_publish);
        // The next send, with no new reply chosen, is stored as a top-level comment with sub_id
        // "0", so the reply target does not carry over.
        assertEquals("0", last(backend.state().comments).getString("sub_id"));

        // Overrides the create route for this test so that every new comment is refused with a
        // server message.
        backend.on("POST", "/v1/comment/create", r -> Backend.fail("评论太频繁"));
        TestSupport.type(post, R.id.et_input, "再说一句");
        TestSupport.click(post, R.id.btn_publish);
        assertEquals("评论太频繁", TestSupport.lastToast());
        // On a refusal the screen shows the server's message and hides its loading view.
        assertFalse(post.findViewById(R.id.loading).isShown());
    }

    // ---- 5. topics and votes ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void topicListPagesAndAPollTakesAVote() {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        Activity main = launchMain();
        TestSupport.click(main, R.id.main_tab_topic);
        AutoLoadMoreListView topics = main.findViewById(R.id.lv_topic);
        // The topic adapter has one entry besides the topics, so a count of 11 means ten topics;
        // after load-more the count means twelve.
        assertEquals(10, topics.getAdapter().getCount() - 1);
        loadMore(topics);
        assertEquals(12, topics.getAdapter().getCount() - 1);
        tapRow(topics, "新专辑主打歌投票");
        TopicDetailActivity poll = follow(main, TopicDetailActivity.class);
        assertTrue(TestSupport.hasText(poll, "单选投票,已有44人投票"));

        TestSupport.click(poll, R.id.btn_vote);
        // Voting with no option chosen shows a toast instead of sending a request.
        assertEquals("您尚未选择投票对象", TestSupport.lastToast());
        TestSupport.clickText(poll, "星河");
        TestSupport.click(poll, R.id.btn_vote);
        // Topic 12 is stored at index 11; its votes object holds option id "29" under key "1" for
        // this user.
        assertEquals("[\"29\"]", backend.state().topics.get(11).getJSONObject("votes").getString("1"));
        assertEquals("已投票", text(poll, R.id.btn_vote));
        // After the vote, the option shows 21 votes; 21 of 45 is 46.7%, shown rounded as "(47%)".
        assertEquals("21", sibling(TestSupport.findText(poll.getWindow().getDecorView(), "星河"), R.id.tv_vote_count).getText().toString());
        assertTrue(TestSupport.hasText(poll, "(47%)"));
        // The bar is found two parents up from the option's text view, which the layout is assumed
        // to provide.
        assertLabelInsideBar(((View) TestSupport.findText(poll.getWindow().getDecorView(), "星河").getParent().getParent()).findViewById(R.id.progress));
        // The total goes from 44 to 45, which shows that the vote is counted on screen and not
        // only in the Backend.
        assertTrue(TestSupport.hasText(poll, "单选投票,已有45人投票"));

        tapRow(poll.findViewById(R.id.lv_related_read), "现场还是直播");
        Intent related = shadowOf(poll).getNextStartedActivity();
        // A related PK topic opens with TOPIC_TITLE "1", the same value that openTopic uses for PK
        // topics in this file.
        assertEquals("11", related.getStringExtra(TopicDetailActivity.TOPIC_ID));
        assertEquals("1", related.getStringExtra(TopicDetailActivity.TOPIC_TITLE));
    }

    @Test
    public void aRefusedTopicPageEndsTheFooterAndTheSpinner() throws Exception {
        Activity main = launchMain();
        TestSupport.click(main, R.id.main_tab_topic);
        AutoLoadMoreListView topics = main.findViewById(R.id.lv_topic);
        // The swipe layout is the list's direct parent, so the spinner checked below is the one
        // that belongs to this list.
        android.support.v4.widget.SwipeRefreshLayout swipe = (android.support.v4.widget.SwipeRefreshLayout) topics.getParent();
        // Only topic list pages fail; other routes still answer, so the screen itself opens
        // normally.
        backend.on("GET", "/v1/topic/list/tid/{lastId}/take/{take}", r -> Backend.fail("请稍后再试"));
        loadMore(topics);
        // A refused page must end the footer's loading state; otherwise later load-more requests
        // would not be sent.
        assertFalse(topics.isLoadingMore());
        TestSupport.pullToRefresh(swipe);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void pkSupportAndMultipleChoiceVote() {
        // A guest tapping support on a PK topic is sent to log in.
        TopicDetailActivity guest = openTopic("11", "1");
        TestSupport.click(guest, R.id.btn_pk_left);
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        TopicDetailActivity pk = openTopic("11", "1");
        // Before the vote there are 30 left and 12 right: 30/42 = 71.4% shows as 71%.
        assertEquals("71% (30票)", text(pk, R.id.tv_pk_left_count));
        TestSupport.click(pk, R.id.btn_pk_left);
        // After the vote there are 31 of 43: 72.1% rounds to 72% and 12 of 43, 27.9%, rounds to
        // 28%; the other side's button is then turned off.
        assertEquals("72% (31票)", text(pk, R.id.tv_pk_left_count));
        assertEquals("28% (12票)", text(pk, R.id.tv_pk_right_count));
        assertEquals("已支持", text(pk, R.id.btn_pk_left));
        assertFalse(pk.findViewById(R.id.btn_pk_right).isEnabled());
        assertEquals("[\"27\"]", backend.state().topics.get(10).getJSONObject("votes").getString("1"));

        // Topic 1 is a PK that has ended: its button shows the ended text and cannot be tapped.
        TopicDetailActivity ended = openTopic("1", "1");
        assertEquals("PK已结束", text(ended, R.id.btn_pk_left));
        assertFalse(ended.findViewById(R.id.btn_pk_left).isEnabled());

        TopicDetailActivity poll = openTopic("8", "2");
        assertTrue(TestSupport.hasText(poll, "多选投票,已有195人投票"));
        TestSupport.clickText(poll, "灯牌");
        TestSupport.clickText(poll, "周边T恤");
        TestSupport.click(poll, R.id.btn_vote);
        // A multiple-choice vote sends both chosen option ids, 19 and 21, in one request to topic
        // 8, stored at index 7.
        assertEquals("[\"19\",\"21\"]", backend.state().topics.get(7).getJSONObject("votes").getString("1"));
        assertEquals("已投票", text(poll, R.id.btn_vote));

        // From here on every vote is refused, so the button must return to its unvoted text and
        // allow another try.
        backend.on("POST", "/v1/topic/tid/{tid}/choose", r -> Backend.fail("投票已关闭"));
        TopicDetailActivity refused = openTopic("12", "2");
        TestSupport.clickText(refused, "星河");
        TestSupport.click(refused, R.id.btn_vote);
        TestSupport.click(refused, R.id.btn_vote);
        // Two taps send two requests, which shows that the first refusal left the choice in place
        // and the button enabled.
        assertEquals("a refused vote keeps the options to vote again", 2, count(backend.requests(), "POST /v1/topic/tid/12/choose"));
        assertEquals("投票", text(refused, R.id.btn_vote));
    }

    @Test
    public void aTopicWithVoteOptionsGoesThroughAParcel() {
        TopicDetailBean topic = new TopicDetailBean();
        topic.title = "应援物投票";
        topic.options = JSON.parseArray("[{\"option_id\":\"19\",\"name\":\"灯牌\"}]", TopicDetailBean.TopicOptions.class);
        // Writing the bean and reading it back from position 0 checks that the nested option list
        // and the title survive parceling.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(topic, 0);
        parcel.setDataPosition(0);
        TopicDetailBean copy = parcel.readParcelable(TopicDetailBean.class.getClassLoader());
        parcel.recycle();
        assertEquals("灯牌", copy.options.get(0).name);
        assertEquals(topic.title, copy.title);
    }

    // ---- 6. push notifications ----

    @Test
    public void openedPushOpensItsScreenAndClosingItOpensMain() {
        // The main screen is built here instead of through launch so that the test can drive its
        // lifecycle; it is still added to opened for cleanup.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(home);
        TestSupport.settle();
        // Pausing and stopping the only screen leaves the app in the background, which decides
        // what closing a pushed screen starts.
        home.pause().stop(); // the app goes to the background

        Application app = RuntimeEnvironment.getApplication();
        // infoType 1 opens news by infoId under "newid", 2 opens a topic and 3 opens my comments;
        // each broadcast is checked before the next is sent.
        push("{\"infoType\":\"1\",\"infoId\":\"13\"}");
        Intent news = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("13", news.getStringExtra("newid"));
        push("{\"infoType\":\"2\",\"infoId\":\"4\"}");
        Intent topic = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("4", topic.getStringExtra(TopicDetailActivity.TOPIC_ID));
        push("{\"infoType\":\"3\"}");
        assertEquals(MyCommentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        push("{\"infoType\":\"x\",\"infoId\":\"13\"}");
        // An unknown infoType and extras that are not JSON both start nothing, and no started
        // intent is left in the queue.
        push("not json");
        assertNull(shadowOf(app).getNextStartedActivity());

        // The pushed news screen is built from the intent the receiver created, so it loads news
        // 13 just as a real tap would.
        ActivityController<NewsDetailActivity> pushed = Robolectric.buildActivity(NewsDetailActivity.class, news).setup();
        TestSupport.settle();
        assertTrue(TestSupport.hasText(pushed.get(), "顾北辰夏栀合作新剧官宣"));
        pushed.pause().stop().destroy();
        // Closing a pushed screen while the app is in the background starts the main screen, so
        // the user does not leave the app.
        assertEquals(MainActivity.class.getName(), shadowOf(pushed.get()).getNextStartedActivity().getComponent().getClassName());

        // With the main screen resumed, closing a pushed topic starts nothing and the user returns
        // to where they were.
        home.start().resume(); // back in the foreground: closing a topic stays where the user was
        ActivityController<TopicDetailActivity> t = Robolectric.buildActivity(TopicDetailActivity.class, topic).setup();
        TestSupport.settle();
        t.pause().stop().destroy();
        assertNull(shadowOf(t.get()).getNextStartedActivity());
    }

    // ---- helpers ----

    private void push(String extra) {
        // The receiver is reached by the opened-notification action and the app's package as a
        // category; extra carries the raw payload text.
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.dorvevio.hysd")
                .putExtra(JPushInterface.EXTRA_EXTRA, extra);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // The broadcast is delivered on the main looper, so idling runs the receiver and records
        // any activity it starts before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity launchMain() {
        // Uses the package's launch intent, so the app starts as it would from the home screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return launch(MainActivity.class, launch);
    }

    private NewsDetailActivity openNews(String id) {
        // Every news screen is opened by its id under NEW_ID, the same key the feed uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra(NewsDetailActivity.NEW_ID, id);
        return launch(NewsDetailActivity.class, intent);
    }

    private TopicDetailActivity openTopic(String id, String type) {
        // The type argument goes under TOPIC_TITLE; tests in this file pass "1" for PK topics and
        // "2" for other topics.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra(TopicDetailActivity.TOPIC_ID, id).putExtra(TopicDetailActivity.TOPIC_TITLE, type);
        return launch(TopicDetailActivity.class, intent);
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs create, start and resume, so the screen is fully shown before the caller uses
        // it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        // While the current thread holds the Backend's monitor, replies cannot arrive, so settling
        // is skipped and the caller sees the screen before any reply.
        if (!Thread.holdsLock(backend)) {
            TestSupport.settle();
        }
        return controller.get();
    }

    /** Opens the screen that the given one has just started, with the intent it started it with. */
    private <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // followed only once; if nothing was started, next is null and the test fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    private static void search(Activity activity, String word) {
        // Types the word and then fires the search action of the keyboard, the way a user submits;
        // settling waits for the reply.
        TestSupport.type(activity, R.id.et_search, word);
        ((EditText) activity.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.settle();
    }

    /** Scrolls to the end of the list and taps its footer. */
    private static void loadMore(AutoLoadMoreListView list) {
        // Selecting the last entry brings the footer into view; the footer must be visible before
        // the tap will load a page.
        list.setSelection(list.getCount() - 1);
        TestSupport.waitUntil(() -> list.getFooterLayout().isShown(), 2000);
        list.getFooterLayout().performClick();
        TestSupport.settle();
    }

    /** Scrolls the list to the row whose item holds the text and returns the row's TextView with it. */
    private static TextView row(ListView list, String text) {
        // Rows are matched against the JSON of their adapter item instead of the text on screen,
        // so rows outside the view can be found and scrolled to.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // The quotes make the text match only a whole JSON string value: "冲鸭" matches a field
            // holding exactly that, but not a longer text that contains it; null items such as
            // headers are skipped.
            if (item != null && JSON.toJSONString(item).contains("\"" + text + "\"")) {
                list.setSelection(i);
                // After scrolling, the row must still be laid out, so the test waits until a view
                // with the text exists in the list.
                TestSupport.waitUntil(() -> TestSupport.findText(list, text) != null, 2000);
                return TestSupport.findText(list, text);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the list row showing the text. */
    private static void tapRow(ListView list, String text) {
        // The adapter position comes from the found view, and the child index is that position
        // minus the first visible position; for example, position 12 with first visible 9 gives
        // child 3.
        int position = list.getPositionForView(row(list, text));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        TestSupport.settle();
    }

    /** Taps a comment and picks "reply" in the menu that opens. */
    private static void reply(ListView list, String comment) {
        // Tapping a comment opens a popup menu instead of a screen, so the reply entry is taken
        // from the latest popup window; no settle follows, since choosing reply only prepares the
        // input.
        row(list, comment).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_reply).performClick();
    }

    /** The page of the pager that is in view. */
    private static View shownPage(ViewPager pager) {
        // Chooses the child whose left edge is nearest the scroll offset: with offset 640 and
        // children at 320, 640 and 960, the one at 640 is chosen; on a tie the earlier child
        // stays.
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (shown == null || Math.abs(page.getLeft() - pager.getScrollX()) < Math.abs(shown.getLeft() - pager.getScrollX())) {
                shown = page;
            }
        }
        return shown;
    }

    /** The view with the id in the same list row as the given view. */
    private static TextView sibling(View view, int id) {
        View row = view;
        // Walks up the parents until an ancestor holds the id, which is the list row that holds
        // both views.
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    private static int newsRows(ListView list) {
        // Requires exactly one header and one footer entry in the adapter; a count of 12 gives 10
        // news rows.
        return list.getAdapter().getCount() - 2; // header and footer
    }

    /** The percentage a poll bar draws lies within the bar: drawn unclipped, nothing shows below it. */
    private static void assertLabelInsideBar(View bar) {
        // The bitmap is three times the bar's height, so anything drawn past the bar's bottom edge
        // falls on pixels the test can check.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(bar.getWidth(), bar.getHeight() * 3,
                android.graphics.Bitmap.Config.ARGB_8888);
        bar.draw(new android.graphics.Canvas(drawn));
        // A new ARGB_8888 bitmap starts fully transparent, so any pixel with alpha above 0 below
        // the bar's height means the label was drawn outside the bar.
        for (int y = bar.getHeight(); y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                assertEquals("label drawn below the bar at y=" + y, 0, android.graphics.Color.alpha(drawn.getPixel(x, y)));
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int dp(Activity activity, int dp) {
        // Rounds to the nearest pixel: at density 1.5, 180 dp gives 270, and 3 dp gives 4.5, which
        // rounds to 5.
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    private static int count(List<String> requests, String request) {
        int n = 0;
        for (String r : requests) {
            // Only whole-string matches count, so the caller must give the exact method and path
            // as they appear in the log.
            n += r.equals(request) ? 1 : 0;
        }
        return n;
    }

    private JSONObject news(String id) {
        // Assumes stored news are ordered by id starting at 1, so id "14" is at index 13; an id
        // that is not a number throws.
        return backend.state().news.get(Integer.parseInt(id) - 1);
    }

    private JSONObject comment(String id) {
        // Uses the same id-to-index rule as news: comment "12" is at index 11.
        return backend.state().comments.get(Integer.parseInt(id) - 1);
    }

    private static JSONObject last(List<JSONObject> list) {
        // Throws on an empty list; callers use it right after a comment was stored.
        return list.get(list.size() - 1);
    }
}
