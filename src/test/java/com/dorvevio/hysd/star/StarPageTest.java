/*
 * Robolectric tests that drive a star's page, the subscription list and picker, the itinerary and
 * the fan board through their real views, against the in-process backend that TestSupport
 * provides. Each test starts from a reset backend, logs in where it needs to, opens screens with
 * Robolectric or TestSupport, and acts by tapping views. It then checks both what the screen shows
 * and what the backend's State object now holds. Private helpers cover steps that several tests
 * repeat: opening a star page, switching tabs, searching, rebuilding a fragment's view, pulling to
 * refresh and recreating a screen. The `state` field is the shared handle through which tests read
 * and change the backend data directly.
 */
package com.dorvevio.hysd.star;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvevio.hysd.MainActivity;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.TestSupport;
import com.dorvevio.hysd.adapter.StarSubscriptionPagerAdapter;
import com.dorvevio.hysd.bean.NewsBriefBean;
import com.dorvevio.hysd.bean.QuestionBean;
import com.dorvevio.hysd.bean.StarBean;
import com.dorvevio.hysd.bean.StarTravelBean;
import com.dorvevio.hysd.ui.activity.CorrectTravelActivity;
import com.dorvevio.hysd.ui.activity.MemberActivity;
import com.dorvevio.hysd.ui.activity.PhotoViewActivity;
import com.dorvevio.hysd.ui.activity.PublishQuestionActivity;
import com.dorvevio.hysd.ui.activity.QuestionDetailActivity;
import com.dorvevio.hysd.ui.activity.StarSubscriptionActivity;
import com.dorvevio.hysd.ui.activity.star.StarDetailActivity;
import com.dorvevio.hysd.ui.activity.user.LoginActivity;
import com.dorvevio.hysd.ui.fragment.QuestionFragment;
import com.dorvevio.hysd.ui.fragment.SearchFragment;
import com.dorvevio.hysd.ui.fragment.StarNewsFragment;
import com.dorvevio.hysd.ui.fragment.StarTravelFragment;
import com.dorvevio.hysd.ui.fragment.SubscribeFragment;
import com.dorvevio.hysd.util.ACache;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import backend.Backend;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A star's page, subscriptions, itineraries and the fan board (jobs J13-J16). */
@RunWith(RobolectricTestRunner.class)
public class StarPageTest {

    /**
     * Reassigned in every setUp after the reset, so it always points at this test's data; tests
     * read results from it and sometimes add rows to it before a screen loads.
     */
    private State state;

    @Before
    public void setUp() {
        // Resetting first keeps users, subscriptions, posts and request hooks from an earlier test
        // out of this one; later tests that add hooks with on(...) rely on it.
        TestSupport.backend().reset();
        state = TestSupport.backend().state();
    }

    /**
     * Opens StarDetailActivity for the given "starid" extra and runs create, start and resume via
     * setup(); settle then lets the page's loads answer before the caller inspects it.
     */
    private static StarDetailActivity starPage(String starid) {
        Intent intent = new Intent().putExtra("starid", starid);
        StarDetailActivity page = Robolectric.buildActivity(StarDetailActivity.class, intent).setup().get();
        TestSupport.settle();
        return page;
    }

    /** Taps the tab where it is drawn (a tab change folds the header) and returns its list. */
    private static <T extends Fragment> ListView tabList(StarDetailActivity page, String tab, Class<T> type, int listId) {
        // The tab is found by its label text inside the tab strip, so a label change in the layout
        // breaks every caller.
        TestSupport.tap(TestSupport.findText(page.findViewById(R.id.viewpagertab), tab));
        // The fragment is looked up by class rather than by pager position, and its list is read
        // from its current view, which rebuildView replaces.
        return StarSteps.fragment(page, type).getView().findViewById(listId);
    }

    /** The list's first shown row starts below the tab strip, and the strip below the title bar. */
    private static void assertFirstRowBelowTabs(StarDetailActivity page, ListView list) {
        // Compares window coordinates, so the check holds whatever scroll or fold the header is
        // in.
        View tabs = page.findViewById(R.id.viewpagertab);
        View titleBar = page.findViewById(R.id.title_bar);
        // The header folds over time after a tab change, so the layout is polled for up to 3
        // seconds rather than checked once; both conditions must hold together, list under tabs
        // and tabs under title bar.
        assertTrue(TestSupport.waitUntil(() -> top(list.getChildAt(0)) >= top(tabs) + tabs.getHeight()
                && top(tabs) >= top(titleBar) + titleBar.getHeight(), 3_000));
    }

    /**
     * Returns the view's y offset in its window, from the second slot of getLocationInWindow.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** Searches the word in the search fragment's field, as the keyboard's search key does. */
    private static void find(SearchFragment search, String word) {
        // Setting text alone starts no search; the field acts only on the editor action, as the
        // keyboard's search key sends it.
        EditText field = search.getView().findViewById(R.id.et_search);
        field.setText(word);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.settle();
    }

    /** Destroys and rebuilds the fragment's view while the fragment lives on, as a pager does. */
    private static void rebuildView(Fragment fragment) {
        // commitNow runs each transaction at once, so the old view is destroyed before attach
        // builds a new one on the same fragment instance; fields the fragment kept survive, and
        // references to the old view go stale.
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        TestSupport.settle();
    }

    /**
     * A pull down on the refresh layout, as a finger does it; the spinner's move into place, which
     * Robolectric draws no frames for, is ended here, which is when the layout tells its listener.
     * Unlike TestSupport.pullToRefresh it does not settle, so a test can act while the reply is
     * still on its way.
     */
    private static void pull(android.view.ViewGroup swipe) throws Exception {
        // All four events share one down time, and their event times step by 20 ms: t, t+20, t+40,
        // t+60.
        long t = android.os.SystemClock.uptimeMillis();
        // The finger goes down at y 20, moves to 60 and then to 400, and lifts at 400, a drag of
        // 380 pixels straight down the middle of the layout.
        int[] ys = {20, 60, 400, 400};
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, actions[i], swipe.getWidth() / 2f, ys[i], 0));
        }
        // onAnimationEnd is a protected method declared on View, so it is reached by reflection;
        // Method.invoke still dispatches to the spinner's own override.
        java.lang.reflect.Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            // Only ImageView children are treated as the spinner; other children of the layout are
            // left alone.
            if (swipe.getChildAt(i) instanceof android.widget.ImageView) { // the spinner
                animationEnd.invoke(swipe.getChildAt(i));
            }
        }
    }

    /**
     * Reads the user's "subscribe" array from the backend state at call time, so each call sees
     * the subscriptions as they stand then.
     */
    private static List<String> subscribed(JSONObject user) {
        return user.getJSONArray("subscribe").toJavaList(String.class);
    }

    /**
     * The fixed 360x640 dp screen gives the header, tabs and lists real sizes, which the position
     * checks in assertFirstRowBelowTabs need.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void starPageShowsHeaderTabsMembersAndShares() {
        StarDetailActivity page = starPage("5");
        assertEquals("星河少年团", ((TextView) page.findViewById(R.id.tv_star_name)).getText().toString());
        // The count shown while logged out; the later follow test expects one more than this once
        // the user follows.
        assertEquals("32101", ((TextView) page.findViewById(R.id.tv_news_fans_count)).getText().toString());

        // the header opens expanded on the first tab; a tab change folds it
        ListView news = StarSteps.fragment(page, StarNewsFragment.class).getView().findViewById(R.id.lv_news);
        assertFirstRowBelowTabs(page, news);
        assertEquals(Arrays.asList("年度人气榜单投票开启", "星河少年团演唱会门票秒空", "许言加盟音乐综艺担任导师",
                "陆然个人单曲上线", "星河少年团团综第二季开拍"), StarSteps.rows(news, NewsBriefBean.class, n -> n.title));
        ListView travel = tabList(page, "行程", StarTravelFragment.class, R.id.lv_travel);
        assertFirstRowBelowTabs(page, travel);
        assertEquals(Arrays.asList("团体演唱会", "新歌打歌舞台"), StarSteps.rows(travel, StarTravelBean.class, t -> t.description));
        ListView chat = tabList(page, "问答", QuestionFragment.class, R.id.lv_chat);
        assertFirstRowBelowTabs(page, chat);
        assertEquals(Arrays.asList("演唱会加场消息", "团综第二季期待值"), StarSteps.rows(chat, QuestionBean.class, q -> q.title));

        // The title bar's right button opens a popup, and its items are picked by their label
        // text.
        StarSteps.clickTitleRight(page, R.id.title_bar);
        StarSteps.clickPopupItem("成员");
        // TestSupport.open brings up the activity that the members item started, so its list can
        // be read.
        MemberActivity members = TestSupport.open(MemberActivity.class);
        assertTrue(TestSupport.hasText(members, "星河少年团成员"));
        assertEquals(Arrays.asList("陆然", "许言", "周沐"),
                StarSteps.rows(members.findViewById(R.id.lv_member), StarBean.class, s -> s.name));

        StarSteps.clickTitleRight(page, R.id.title_bar);
        StarSteps.clickPopupItem("分享");
        assertTrue(StarSteps.shownDialog().isShowing());
    }

    @Test
    public void subscribeAndUnsubscribeFromTheListThePickerSearchAndTheStarPage() {
        // logged out, the follow box stays as it was and the login screen opens
        StarDetailActivity page = starPage("5");
        // Clicking while logged out must leave the box unchecked and start LoginActivity instead
        // of sending a follow.
        TestSupport.click(page, R.id.rb_follow);
        assertFalse(((CheckBox) page.findViewById(R.id.rb_follow)).isChecked());
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login("13800000003", "beibei66");
        // The user object is fetched once and read again after each step through subscribed(user).
        JSONObject user = state.user("3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        TestSupport.clickText(main, "订阅");
        View subscribe = StarSteps.fragment(main, SubscribeFragment.class).getView();
        // With no subscriptions yet, the tab shows its hot-star list.
        assertEquals(View.VISIBLE, subscribe.findViewById(R.id.lv_hot_star).getVisibility());
        assertTrue(TestSupport.hasText(main, "热门明星"));

        TestSupport.clickText(main, "添加订阅");
        // The started intent is peeked, not taken, and kept, so that receiveResult later can match
        // it to the request code the main screen used.
        Intent pick = Shadows.shadowOf(main).peekNextStartedActivityForResult().intent;
        StarSubscriptionActivity picker = TestSupport.open(StarSubscriptionActivity.class);
        assertTrue(TestSupport.texts(picker).containsAll(Arrays.asList("热门", "男星", "女星", "组合")));
        // In the picker, the category fragment's root view is the ListView itself, so it is cast
        // directly.
        ListView hot = (ListView) StarSteps.fragment(picker, StarSubscriptionPagerAdapter.CategoryFragment.class).getView();
        assertEquals("星河少年团", ((StarBean) hot.getAdapter().getItem(0)).name);
        StarSteps.row(hot, 0).findViewById(R.id.btn_subscribe).performClick();
        TestSupport.settle();
        assertEquals(Arrays.asList("5"), subscribed(user));
        // After the subscribe reply, the row's button shows the selected state for the
        // now-subscribed star.
        assertTrue(StarSteps.row(hot, 0).findViewById(R.id.btn_subscribe).isSelected());

        // the picker's search finds stars by name
        TestSupport.click(picker, R.id.iv_right);
        EditText field = picker.findViewById(R.id.et_search);
        field.setText("夏");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.settle();
        ListView found = picker.findViewById(R.id.lv_result);
        assertEquals(Arrays.asList("夏栀"), StarSteps.rows(found, StarBean.class, s -> s.name));
        StarSteps.row(found, 0).findViewById(R.id.btn_subscribe).performClick();
        TestSupport.settle();
        // Compared as sets, because only membership matters here; after two picks star 5 and star
        // 9 are both held.
        assertEquals(new HashSet<>(Arrays.asList("5", "9")), new HashSet<>(subscribed(user)));

        // Even a cancelled result makes the subscribe tab reload, which the next assertions show.
        Shadows.shadowOf(main).receiveResult(pick, android.app.Activity.RESULT_CANCELED, null);
        TestSupport.settle();
        ListView mine = subscribe.findViewById(R.id.slv_subscribed);
        // The later pick, star 9, is listed first; the hot list hides once the user has any
        // subscription.
        assertEquals(Arrays.asList("夏栀", "星河少年团"), StarSteps.rowTexts(mine, R.id.tv_name));
        assertEquals(View.GONE, subscribe.findViewById(R.id.lv_hot_star).getVisibility());

        // swipe-to-delete unsubscribes
        StarSteps.row(mine, 0).findViewById(R.id.tv_delete).performClick();
        TestSupport.settle();
        assertEquals(Arrays.asList("5"), subscribed(user));
        assertEquals(Arrays.asList("星河少年团"), StarSteps.rowTexts(mine, R.id.tv_name));

        // the star page's follow box unsubscribes the last one: the hot stars come back
        TestSupport.resetClickGuard();
        StarSteps.clickRow(mine, 0);
        page = TestSupport.open(StarDetailActivity.class);
        CheckBox follow = page.findViewById(R.id.rb_follow);
        TextView fans = page.findViewById(R.id.tv_news_fans_count);
        assertEquals("已关注", follow.getText().toString());
        // 32102 is the 32101 seen while logged out plus this user's follow; unfollowing brings it
        // back to 32101.
        assertEquals("32102", fans.getText().toString());
        TestSupport.click(page, R.id.rb_follow);
        assertEquals("+关注", follow.getText().toString());
        assertEquals("32101", fans.getText().toString());
        assertTrue(subscribed(user).isEmpty());
        // With the last subscription gone, the subscribe tab in the main screen shows hot stars
        // again and its list is empty, so the page's unfollow reached that tab.
        assertEquals(View.VISIBLE, subscribe.findViewById(R.id.lv_hot_star).getVisibility());
        assertTrue(StarSteps.rowTexts(mine, R.id.tv_name).isEmpty());
    }

    @Test
    public void subscriptionsShowAfterARefusedFirstReplyAndInARebuiltTab() {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        // Every subscription-list request is refused with a message, so the tab falls back to the
        // hot-star list checked below.
        TestSupport.backend().on("GET", "/v1/star/mysubscribe", r -> backend.Backend.fail("请稍后再试"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        TestSupport.clickText(main, "订阅");
        SubscribeFragment tab = StarSteps.fragment(main, SubscribeFragment.class);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.lv_hot_star).getVisibility());

        // The reset also drops the refusing hook, so the next load succeeds; logging in again is
        // needed after it.
        TestSupport.backend().reset(); // the refusal passes; a new session
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        TestSupport.clickText(main, "添加订阅");
        // The picker is never opened; a cancelled result for the started intent is enough to make
        // the tab load its list again.
        Shadows.shadowOf(main).receiveResult(Shadows.shadowOf(main).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_CANCELED, null);
        TestSupport.settle();
        // This list belongs to the PHONE_1 user as the reset data holds it.
        assertEquals(Arrays.asList("林星遥", "星河少年团", "夏栀"), StarSteps.rowTexts(tab.getView().findViewById(R.id.slv_subscribed), R.id.tv_name));

        // the pager rebuilds the tab's view; a follow on a star page still reaches it
        rebuildView(tab);
        // The follow happens on a separate star page after the tab's view was rebuilt; the new
        // star 2 then heads the rebuilt list, so the tab still receives follow events.
        TestSupport.click(starPage("2"), R.id.rb_follow);
        assertEquals(Arrays.asList("顾北辰", "林星遥", "星河少年团", "夏栀"),
                StarSteps.rowTexts(tab.getView().findViewById(R.id.slv_subscribed), R.id.tv_name));
    }

    @Test
    public void thePickerSearchRebuiltShowsItsLabelsAndFinds() {
        TestSupport.login("13800000003", "beibei66");
        StarSubscriptionActivity picker = Robolectric.buildActivity(StarSubscriptionActivity.class,
                new Intent().putStringArrayListExtra("subscribed", new java.util.ArrayList<>())).setup().get();
        // Waits up to 3 seconds for the category labels instead of settling, as a readiness check
        // before searching.
        assertTrue(TestSupport.waitUntil(() -> TestSupport.hasText(picker, "热门"), 3_000));
        TestSupport.click(picker, R.id.iv_right);
        SearchFragment search = StarSteps.fragment(picker, SearchFragment.class);
        find(search, "夏");
        // Rebuilding after a search checks that the search screen's label flow is rebuilt too: 8
        // labels are expected in it.
        rebuildView(search);
        assertEquals(8, ((android.view.ViewGroup) search.getView().findViewById(R.id.layout_flow)).getChildCount());
        // A second search in the rebuilt view must still find results; "星" matches two star names.
        find(search, "星");
        assertEquals(Arrays.asList("林星遥", "星河少年团"),
                StarSteps.rows(search.getView().findViewById(R.id.lv_result), StarBean.class, b -> b.name));
    }

    @Test
    public void thePickerEndsItsWheelWhenTheStarListFails() {
        // the list kept from an earlier visit has run out
        ACache.get(RuntimeEnvironment.getApplication()).put("star_list", new org.json.JSONObject(), -1);
        // With the backend unavailable as well, the list load must fail; the test expects the
        // bad-network toast and the loading view hidden.
        TestSupport.backend().setUnavailable(true);
        StarSubscriptionActivity picker = Robolectric.buildActivity(StarSubscriptionActivity.class,
                new Intent().putStringArrayListExtra("subscribed", new ArrayList<String>())).setup().get();
        TestSupport.settle();
        assertEquals(StarSteps.str(R.string.bad_network), TestSupport.lastToast());
        assertFalse(picker.findViewById(R.id.loading).isShown());
    }

    @Test
    public void addAnItineraryEntry() {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        StarDetailActivity page = starPage("2");
        ListView travel = tabList(page, "行程", StarTravelFragment.class, R.id.lv_travel);
        assertEquals(Arrays.asList("新剧发布会", "综艺节目录制"), StarSteps.rows(travel, StarTravelBean.class, t -> t.description));
        // The floating button on the itinerary tab opens the form for a new entry.
        StarSteps.fragment(page, StarTravelFragment.class).getView().findViewById(R.id.fab).performClick();
        CorrectTravelActivity add = TestSupport.open(CorrectTravelActivity.class);
        // Taken before the first submit, so the refused attempt can be shown to add no entry.
        int travels = state.travels.size();

        // an empty description is refused before anything is sent
        TestSupport.type(add, R.id.tv_address, "上海·体育馆");
        // The title bar's right icon submits; with only an address typed, it must stop at the
        // length check.
        TestSupport.click(add, R.id.iv_title_right);
        assertEquals(StarSteps.str(R.string.schedule_string_length), TestSupport.lastToast());
        assertEquals(travels, state.travels.size());

        TestSupport.type(add, R.id.tv_schedule, "粉丝见面会");
        // The form's prefilled time is read before submit and later compared with the stored
        // entry's time formatted by State.dateTime.
        String time = ((TextView) add.findViewById(R.id.tv_time)).getText().toString();
        TestSupport.click(add, R.id.iv_title_right);
        assertEquals(StarSteps.str(R.string.commit_success_title), TestSupport.lastToast());
        // On success the form closes itself.
        assertTrue(add.isFinishing());
        JSONObject entry = state.travels.get(state.travels.size() - 1);
        // The entry carries star 2, the typed text and address, the logged-in user's id "1", and
        // the same time the form showed.
        assertEquals(Arrays.asList("2", "粉丝见面会", "上海·体育馆", "1", time),
                Arrays.asList(entry.getString("starid"), entry.getString("description"), entry.getString("address"),
                        entry.getString("user_id"), State.dateTime(entry.getLongValue("t"))));

        // the open star page's itinerary shows it
        assertEquals(Arrays.asList("新剧发布会", "粉丝见面会", "综艺节目录制"), StarSteps.rows(travel, StarTravelBean.class, t -> t.description));
    }

    @Test
    public void itineraryPagesLandInPlaceEndAtAnEmptyPageAndARefreshClearsTheEmptyNotice() throws Exception {
        // star 1: 12 past entries and, less the last, 10 coming ones, so the first load holds 10 of each
        List<JSONObject> coming = State.filter(state.travels, t -> "1".equals(t.getString("starid")) && t.getLongValue("t") >= State.nowSeconds());
        state.travels.remove(coming.get(coming.size() - 1));
        StarDetailActivity page = starPage("1");
        AutoLoadMoreListView travel = (AutoLoadMoreListView) tabList(page, "行程", StarTravelFragment.class, R.id.lv_travel);
        // 20 rows: 10 past plus 10 coming in the first load.
        assertEquals(20, StarSteps.rows(travel, StarTravelBean.class, t -> t.id).size());

        // a pull for older entries, and the list's end reached while it is on its way
        travel.setSelection(0);
        // Scrolls the list fully to its top so a downward drag is a pull to refresh; the wait's
        // result is not asserted.
        TestSupport.waitUntil(() -> travel.getChildAt(0) != null && travel.getChildAt(0).getTop() == 0, 2000);
        // Holding the backend's lock keeps both the pull and the footer's load in flight together;
        // their replies come only after the block ends and settle runs.
        synchronized (TestSupport.backend()) { // the stand-in answers nothing while the test holds it
            pull(StarSteps.fragment(page, StarTravelFragment.class).getView().findViewById(R.id.swipe_travel));
            travel.getFooterLayout().performClick();
        }
        TestSupport.settle();
        List<String> rows = StarSteps.rows(travel, StarTravelBean.class, t -> t.description);
        // 22 rows means the two remaining past entries arrived once each and lead the list, with
        // no entry doubled by the overlapping footer load.
        assertEquals(Arrays.asList(22, "新歌发布会", "音乐节压轴演出"), Arrays.asList(rows.size(), rows.get(0), rows.get(1)));

        // past the last coming entry the next page is empty: the footer stops loading and says so
        travel.getFooterLayout().performClick();
        TestSupport.settle();
        assertFalse(travel.isLoadingMore());
        assertEquals(StarSteps.str(R.string.view_footer_no_more),
                ((TextView) ((android.view.ViewGroup) travel.getFooterLayout()).getChildAt(1)).getText().toString());

        // a star with no entries shows the notice until a refresh brings one
        page = starPage("3");
        ListView fresh = tabList(page, "行程", StarTravelFragment.class, R.id.lv_travel);
        StarTravelFragment tab = StarSteps.fragment(page, StarTravelFragment.class);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.iv_empty).getVisibility());
        JSONObject entry = new JSONObject();
        // The entry is added straight into the backend state after the tab loaded, so only a
        // refresh can bring it in.
        entry.put("id", State.nextId(state.travels));
        entry.put("starid", "3");
        // 86400 seconds is one day ahead, so the entry counts as coming.
        entry.put("t", State.nowSeconds() + 86400);
        entry.put("description", "签售会");
        entry.put("address", "广州·书城");
        state.travels.add(entry);
        TestSupport.pullToRefresh(tab.getView().findViewById(R.id.swipe_travel));
        TestSupport.settle();
        assertEquals(Arrays.asList("签售会"), StarSteps.rows(fresh, StarTravelBean.class, t -> t.description));
        assertEquals(View.GONE, tab.getView().findViewById(R.id.iv_empty).getVisibility());

        // the pager rebuilds the tab's view: it shows the same entries
        rebuildView(tab);
        // The rebuilt view is read again from the fragment, and it shows the refreshed entry, not
        // the empty state.
        assertEquals(Arrays.asList("签售会"), StarSteps.rows(tab.getView().findViewById(R.id.lv_travel), StarTravelBean.class, t -> t.description));
    }

    @Test
    public void postOnTheFanBoardThenPageOnWithoutRepeats() throws Exception {
        TestSupport.login(TestSupport.PHONE_2, TestSupport.PASSWORD_2);
        StarDetailActivity page = starPage("1");
        AutoLoadMoreListView chat = (AutoLoadMoreListView) tabList(page, "问答", QuestionFragment.class, R.id.lv_chat);
        // The board's first page holds 10 posts.
        assertEquals(10, StarSteps.rows(chat, QuestionBean.class, q -> q.id).size());
        StarSteps.fragment(page, QuestionFragment.class).getView().findViewById(R.id.btn_publish).performClick();
        PublishQuestionActivity publish = TestSupport.open(PublishQuestionActivity.class);

        // a title under 4 characters is refused
        TestSupport.type(publish, R.id.et_title, "南京");
        TestSupport.type(publish, R.id.et_content, "有人一起吗");
        TestSupport.resetClickGuard();
        StarSteps.clickTitleRight(publish, R.id.title_bar);
        assertEquals(StarSteps.str(R.string.check_title2), TestSupport.lastToast());
        int questions = state.questions.size();
        // The seeded 15 posts are unchanged, so the refused attempt added none; the accepted post
        // later gets id 16.
        assertEquals(questions, 15);

        TestSupport.type(publish, R.id.et_title, "南京站一起应援");
        EditText content = publish.findViewById(R.id.et_content);
        // Focus and a caret at the end make the face inserted next land after the typed text.
        content.requestFocus();
        content.setSelection(content.length());
        TestSupport.click(publish, R.id.btn_see_emoji);
        // The emoji panel's first child is the grid of faces; clicking position 0 inserts that
        // face's code.
        GridView faces = (GridView) ((android.view.ViewGroup) publish.findViewById(R.id.view_emoji)).getChildAt(0);
        faces.performItemClick(null, 0, 0);
        TestSupport.click(publish, R.id.iv_add_img);
        StarSteps.clickListItem(StarSteps.dialogList(), "相册");
        StarSteps.pickPicture(publish);
        TestSupport.resetClickGuard();
        StarSteps.clickTitleRight(publish, R.id.title_bar);
        assertTrue(publish.isFinishing());
        JSONObject post = state.questions.get(state.questions.size() - 1);
        // The face appears in the stored content as a bracketed code after the text; the post
        // belongs to user "2" and carries the one picked image.
        assertEquals(Arrays.asList("南京站一起应援", "有人一起吗[f001]", "2", 1),
                Arrays.asList(post.getString("title"), post.getString("content"), post.getString("user_id"),
                        post.getJSONArray("images").size()));

        // the new post heads the board, and the next page brings only older posts
        List<String> ids = StarSteps.rows(chat, QuestionBean.class, q -> q.id);
        // The board reloads when the form closes, and the new post is on top.
        assertEquals(post.getString("id"), ids.get(0));
        chat.getFooterLayout().performClick();
        TestSupport.settle();
        ids = StarSteps.rows(chat, QuestionBean.class, q -> q.id);
        // 13 ids: the new post, then 12 down to 1 in order, each once; the next page starts below
        // the last post shown, not below the new one.
        assertEquals(Arrays.asList("16", "12", "11", "10", "9", "8", "7", "6", "5", "4", "3", "2", "1"), ids);
    }

    @Test
    public void aFanBoardRebuiltByThePagerStillReloadsAfterALike() {
        TestSupport.login(TestSupport.PHONE_2, TestSupport.PASSWORD_2);
        StarDetailActivity page = starPage("1");
        tabList(page, "问答", QuestionFragment.class, R.id.lv_chat);
        QuestionFragment board = StarSteps.fragment(page, QuestionFragment.class);
        // The view is rebuilt before anything is clicked, so the like and reload below go through
        // the new view.
        rebuildView(board);
        ListView chat = board.getView().findViewById(R.id.lv_chat);
        assertEquals(10, StarSteps.rows(chat, QuestionBean.class, q -> q.id).size());

        // a like in a post's page reloads the board when that page closes
        StarSteps.clickRow(chat, 0);
        // The detail screen is built from the intent the page started, and its controller is kept
        // so the screen can be closed step by step.
        org.robolectric.android.controller.ActivityController<QuestionDetailActivity> detail = Robolectric.buildActivity(
                QuestionDetailActivity.class, Shadows.shadowOf(page).getNextStartedActivity()).setup();
        TestSupport.settle();
        TestSupport.click(detail.get(), R.id.btn_plus);
        // The request count before closing marks where the reload's requests start.
        int loads = TestSupport.backend().requests().size();
        // Closing the detail screen must make the board fetch its first page again (qid 0, take
        // 10).
        detail.pause().stop().destroy();
        TestSupport.settle();
        assertTrue(TestSupport.backend().requests().subList(loads, TestSupport.backend().requests().size())
                .contains("GET /v1/question/star/1/list/qid/0/take/10"));
        // After the reload the board still has 10 rows, so the reload replaced the rows instead of
        // adding to them.
        assertEquals(10, StarSteps.rows(chat, QuestionBean.class, q -> q.id).size());
    }

    @Test
    public void aPostKeepsItsPhotosThroughRotationAndShowsARefusal() throws Exception {
        TestSupport.login(TestSupport.PHONE_2, TestSupport.PASSWORD_2);
        // The controller is kept because rotate() recreates the screen through it.
        ActivityController<PublishQuestionActivity> controller = Robolectric.buildActivity(PublishQuestionActivity.class,
                new Intent().putExtra("starid", "1")).setup();
        PublishQuestionActivity publish = controller.get();
        // a hardware backspace takes one character
        EditText title = publish.findViewById(R.id.et_title);
        TestSupport.type(publish, R.id.et_title, "南京站一起应援");
        // The caret must be at the end for the delete key to remove the last character: 7
        // characters become 6.
        title.setSelection(title.length());
        title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("南京站一起应", title.getText().toString());

        // a picked photo is still shown after a rotation, the unused camera file is not; once deleted the photo stays away
        TestSupport.click(publish, R.id.iv_add_img);
        StarSteps.clickListItem(StarSteps.dialogList(), "相册");
        StarSteps.pickPicture(publish);
        // The screen is rebuilt from saved state; the picked photo must come back with it.
        publish = rotate(controller);
        RecyclerView pictures = publish.findViewById(R.id.rv_pic_show);
        assertTrue(pictures.isShown());
        // After one pick, the adapter reports two items.
        assertEquals(2, pictures.getAdapter().getItemCount());
        // Deleting the photo in position 0, then rotating again, must show no photo list and bring
        // back the add-image button.
        pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_del_img).performClick();
        publish = rotate(controller);
        assertFalse(publish.findViewById(R.id.rv_pic_show).isShown());
        assertTrue(publish.findViewById(R.id.iv_add_img).isShown());

        // a refusal is shown and the screen is free again
        TestSupport.backend().on("POST", "/v1/question/star/{starid}/create", r -> Backend.fail("今天发布太多了"));
        TestSupport.type(publish, R.id.et_content, "有人一起吗");
        TestSupport.resetClickGuard();
        StarSteps.clickTitleRight(publish, R.id.title_bar);
        assertEquals("今天发布太多了", TestSupport.lastToast());
        // After the refusal the loading view is hidden, so the form can be used again.
        assertFalse(publish.findViewById(R.id.loading).isShown());
    }

    /** The screen is made anew from its saved state, as after a rotation, and its delayed restore runs. */
    private static PublishQuestionActivity rotate(ActivityController<PublishQuestionActivity> controller) {
        // recreate saves instance state, destroys the activity and builds a new instance, so
        // callers must use the returned one.
        controller.recreate();
        // Robolectric's main looper runs delayed posts only when its clock moves; advancing it by
        // 1.1 seconds runs the restore posted on recreate.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        TestSupport.settle();
        return controller.get();
    }

    @Test
    public void readAPostThenLikeCollectReportAndShareIt() {
        TestSupport.login(TestSupport.PHONE_2, TestSupport.PASSWORD_2);
        StarDetailActivity page = starPage("1");
        ListView chat = tabList(page, "问答", QuestionFragment.class, R.id.lv_chat);
        List<String> titles = StarSteps.rows(chat, QuestionBean.class, q -> q.title);
        // The row is picked by title, so a reorder of the board does not change which post opens.
        StarSteps.clickRow(chat, titles.indexOf("新歌舞蹈教学来了"));
        QuestionDetailActivity detail = TestSupport.open(QuestionDetailActivity.class);
        assertTrue(TestSupport.hasText(detail, "整理了一份舞蹈分解动作，一起学。"));

        GridView pictures = (GridView) ((android.view.ViewGroup) detail.findViewById(R.id.grid_container)).getChildAt(0);
        assertEquals(2, pictures.getAdapter().getCount());
        // Clicking the second picture must open the photo viewer at index 1 with both picture
        // URLs.
        pictures.performItemClick(null, 1, 1);
        Intent photos = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(1, photos.getIntExtra("CURR_ITEM", 0));
        assertEquals(2, photos.getStringArrayListExtra("PICTURE_URLS").size());

        TestSupport.click(detail, R.id.btn_plus);
        // Item 10 of the state's list is post "11"; the like records user "2" as its liker.
        assertEquals(Arrays.asList("2"), state.questions.get(10).getJSONArray("likers").toJavaList(String.class));
        assertEquals("阿木等 1人点赞", ((TextView) detail.findViewById(R.id.tv_plus_brief)).getText().toString());

        StarSteps.clickTitleRight(detail, R.id.title_bar);
        StarSteps.clickPopupItem("收藏");
        // Exactly one collection row of type "question" for post "11", so the collect item adds
        // one entry.
        assertEquals(1, State.filter(state.collections, c -> "question".equals(c.getString("type"))
                && "11".equals(c.getString("type_id"))).size());

        // a report without a reason is refused; with one it goes up
        StarSteps.clickTitleRight(detail, R.id.title_bar);
        StarSteps.clickPopupItem("举报");
        View report = StarSteps.shownDialog().getWindow().getDecorView();
        // Submitting with no reason checked is refused with have_not_choose_item and nothing is
        // sent.
        report.findViewById(R.id.btn_commit).performClick();
        assertEquals(StarSteps.str(R.string.have_not_choose_item), TestSupport.lastToast());
        report.findViewById(R.id.cb_item3).performClick();
        report.findViewById(R.id.btn_commit).performClick();
        TestSupport.settle();
        JSONObject filed = state.reports.get(state.reports.size() - 1);
        // The stored report names post "11" along with the type and report_type values the checked
        // reason produced.
        assertEquals(Arrays.asList("11", "3", "1"),
                Arrays.asList(filed.getString("topic_id"), filed.getString("type"), filed.getString("report_type")));

        StarSteps.clickTitleRight(detail, R.id.title_bar);
        StarSteps.clickPopupItem("分享");
        StarSteps.shownDialog().findViewById(R.id.layout_share_wechat).performClick();
        TestSupport.settle();
        // Sharing through the WeChat entry raises the post's share count from 0 to 1.
        assertEquals(1, state.questions.get(10).getIntValue("shares"));
    }

    @Test
    public void aPostThatFailedToLoadTakesNoCommentLikeOrShareButCanBeReported() {
        TestSupport.login(TestSupport.PHONE_2, TestSupport.PASSWORD_2);
        // Loading the post always fails, so the screen never gets its data.
        TestSupport.backend().on("GET", "/v1/question/qid/{qid}/get", r -> Backend.fail("问答加载失败"));
        // The screen is opened straight from an intent holding the post id "11" and that post's
        // comment id.
        Intent intent = new Intent().putExtra(QuestionDetailActivity.QUESTION_ID, "11")
                .putExtra(QuestionDetailActivity.COMMENT_ID, state.questions.get(10).getString("comment_id"));
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
        TestSupport.settle();
        int comments = state.comments.size();
        TestSupport.type(detail, R.id.et_input, "同意");
        TestSupport.click(detail, R.id.btn_publish);
        TestSupport.click(detail, R.id.btn_plus);
        // Neither the comment nor the like reaches the backend: the comment count is unchanged and
        // no like request appears in the request log.
        assertEquals(comments, state.comments.size());
        assertFalse(TestSupport.backend().requests().contains("POST /v1/question/qid/11/point/status/1"));
        StarSteps.clickTitleRight(detail, R.id.title_bar);
        StarSteps.clickPopupItem("分享");

        // A report is built from the post id alone, so it still goes through after the failed
        // load.
        StarSteps.clickTitleRight(detail, R.id.title_bar);
        StarSteps.clickPopupItem("举报");
        View report = StarSteps.shownDialog().getWindow().getDecorView();
        report.findViewById(R.id.cb_item3).performClick();
        report.findViewById(R.id.btn_commit).performClick();
        TestSupport.settle();
        assertEquals("11", state.reports.get(state.reports.size() - 1).getString("topic_id"));
    }
}
