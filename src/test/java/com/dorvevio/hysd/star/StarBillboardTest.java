/*
 * Robolectric tests drive the star billboard tab, its search screen and the recommend-a-star flow
 * against an in-process backend, asserting on what the screens show and on the requests the
 * backend records. Each test starts from a reset backend, and its State is kept in a field so a
 * test can seed stars before a screen loads or read votes, stars and uploads afterwards. Screens
 * are reached through small helpers that open the billboard tab and find its list. Most UI actions
 * are followed by TestSupport.settle() so pending work finishes before anything is asserted.
 */
package com.dorvevio.hysd.star;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvevio.hysd.MainActivity;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.TestSupport;
import com.dorvevio.hysd.bean.BillboardBean;
import com.dorvevio.hysd.bean.SearchStarBean;
import com.dorvevio.hysd.ui.activity.ClipImageActivity;
import com.dorvevio.hysd.ui.activity.RecommendAvatarActivity;
import com.dorvevio.hysd.ui.activity.billboard.RecommendActivity;
import com.dorvevio.hysd.ui.activity.billboard.SearchBillboardActivity;
import com.dorvevio.hysd.ui.activity.star.StarDetailActivity;
import com.dorvevio.hysd.ui.activity.user.LoginActivity;
import com.dorvevio.hysd.ui.fragment.HomeBillboardFragment;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The billboard: browse and filter it, vote, search it and recommend a star (jobs J9-J12). */
@RunWith(RobolectricTestRunner.class)
public class StarBillboardTest {

    /**
     * Backend data for the current test, read again in setUp, so tests can add stars before
     * building activities and inspect stored votes, stars and uploads after.
     */
    private State state;

    @Before
    public void setUp() {
        // The reset comes first so every test sees the same starting data, and state is fetched
        // only afterwards so it refers to what the backend holds after the reset.
        TestSupport.backend().reset();
        state = TestSupport.backend().state();
    }

    /**
     * Builds a new, fully set-up MainActivity on each call, which is why tests call it again after
     * logging in: a fresh activity loads the billboard as the logged-in user.
     */
    private static MainActivity billboardTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.click(main, R.id.main_tab_billboard);
        return main;
    }

    /**
     * Needs the billboard tab to be selected first, since the list is looked up inside the view of
     * the HomeBillboardFragment.
     */
    private static ListView billboardList(MainActivity main) {
        return StarSteps.fragment(main, HomeBillboardFragment.class).getView().findViewById(R.id.lv_billboard);
    }

    /**
     * Maps each row's BillboardBean to its name, in list order, so assertions can compare plain
     * name lists.
     */
    private static List<String> names(ListView list) {
        return StarSteps.rows(list, BillboardBean.class, b -> b.name);
    }

    /**
     * The fixed screen size keeps the title-bar taps below landing where those controls are laid
     * out.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void browseFilterShareAndOpenAStar() {
        MainActivity main = billboardTab();
        View tab = StarSteps.fragment(main, HomeBillboardFragment.class).getView();
        ListView list = billboardList(main);
        // The unfiltered billboard shows all 12 default stars, and these three are the first three
        // ranks.
        assertEquals(Arrays.asList("星河少年团", "顾北辰", "林星遥"), names(list).subList(0, 3));
        assertEquals(12, names(list).size());

        // female, solo, last month; the title bar's controls are touched where they are drawn
        TestSupport.tap(tab.findViewById(R.id.tv_filter));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_filter).getVisibility());
        TestSupport.click(main, R.id.cb_female);
        TestSupport.click(main, R.id.cb_personal);
        ((RadioGroup) tab.findViewById(R.id.rg_duration)).getChildAt(1).performClick();
        // Settling after the duration change lets it take effect before the wheel is spun one
        // step.
        TestSupport.settle();
        TestSupport.spin(tab.findViewById(R.id.wheel_view), 1);
        TestSupport.click(main, R.id.tv_confirm);
        List<String> shown = names(list);
        // Only which stars pass the filter is checked, not their order, so the names are sorted
        // before the comparison.
        shown.sort(null);
        assertEquals(Arrays.asList("唐果", "夏栀", "林星遥", "米粒", "苏雨晴"), shown);
        assertTrue(TestSupport.texts(main).toString(), TestSupport.hasText(main, "女明星个人"));
        assertTrue(TestSupport.hasText(main, StarSteps.str(R.string.billboard_month)));
        // Year and month come from the same LocalDate, so in January the expected text and request
        // path roll back to December of the previous year.
        LocalDate month = LocalDate.now().minusMonths(1);
        assertTrue(TestSupport.hasText(main, month.getYear() + " / " + month.getMonthValue() + "月"));
        assertTrue(TestSupport.backend().requests().contains("GET /v1/star/choosestarresult/2/2/1/0/"
                + month.getMonthValue() + "/" + month.getYear() + "/20/1"));

        // 取消 closes the open panel and keeps the filter; so does Back, which leaves the app open
        TestSupport.tap(tab.findViewById(R.id.tv_filter));
        // Cancel only hides the panel: the five filtered rows stay.
        TestSupport.tap(tab.findViewById(R.id.tv_cancle));
        assertEquals(View.GONE, tab.findViewById(R.id.layout_filter).getVisibility());
        assertEquals(5, names(list).size());
        TestSupport.tap(tab.findViewById(R.id.tv_filter));
        // Back closes the open filter panel instead of finishing the activity.
        main.onBackPressed();
        assertEquals(View.GONE, tab.findViewById(R.id.layout_filter).getVisibility());
        assertFalse(main.isFinishing());

        TestSupport.tap(tab.findViewById(R.id.tv_share));
        assertTrue(StarSteps.shownDialog().isShowing());

        // The index is looked up in the current filtered list, so the click lands on that star's
        // row, and the detail page gets its id as the "starid" extra.
        StarSteps.clickRow(list, names(list).indexOf("林星遥"));
        Intent star = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(StarDetailActivity.class.getName(), star.getComponent().getClassName());
        assertEquals("1", star.getStringExtra("starid"));
    }

    @Test
    public void aBillboardRebuiltByThePagerShowsItsRowsAndReloadsOnAFollow() {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        MainActivity main = billboardTab();
        HomeBillboardFragment tab = StarSteps.fragment(main, HomeBillboardFragment.class);
        // Detaching and reattaching the fragment rebuilds its view the way a pager would, and the
        // rebuilt list must show all 12 rows again.
        tab.getFragmentManager().beginTransaction().detach(tab).commitNow();
        tab.getFragmentManager().beginTransaction().attach(tab).commitNow();
        assertEquals(12, names(billboardList(main)).size());

        // The request count is saved here so that only requests made after it, those caused by the
        // follow, are searched for the first billboard page.
        int requests = TestSupport.backend().requests().size();
        StarDetailActivity page = Robolectric.buildActivity(StarDetailActivity.class, new Intent().putExtra("starid", "2")).setup().get();
        TestSupport.settle();
        TestSupport.click(page, R.id.rb_follow);
        assertTrue(TestSupport.backend().requests().subList(requests, TestSupport.backend().requests().size())
                .contains("GET /v1/star/topstar/20/1"));
    }

    @Test
    public void billboardLoadsPagesOf20AndStopsAtAShortPage() {
        // Thirteen more stars bring the total to 25: a first page of 20 and a second page of 5.
        // The last one added, "新星12", is expected at the very end of the list.
        for (int i = 0; i < 13; i++) {
            JSONObject star = new JSONObject();
            star.put("starid", String.valueOf(100 + i));
            star.put("name", "新星" + i);
            star.put("sex", "1");
            star.put("zuhe", "2");
            star.put("fans", 0);
            star.put("members", new JSONArray());
            star.put("status", "1");
            star.put("avatar", State.IMG + "star_" + (100 + i) + ".png");
            star.put("beijingtu", "");
            state.stars.add(star);
        }
        MainActivity main = billboardTab();
        AutoLoadMoreListView list = (AutoLoadMoreListView) billboardList(main);
        assertEquals(20, names(list).size());

        // The footer click requests the second page, which adds the remaining 5 rows.
        list.getFooterLayout().performClick();
        TestSupport.settle();
        assertEquals(25, names(list).size());
        assertEquals("新星12", names(list).get(24));
        // a page shorter than 20 is the last: the footer asks for nothing more
        list.getFooterLayout().performClick();
        TestSupport.settle();
        assertEquals(25, names(list).size());
        // The 5-row second page was shorter than 20, so no third page is requested.
        assertFalse(TestSupport.backend().requests().contains("GET /v1/star/topstar/20/3"));
    }

    @Test
    public void voteOnTheBillboardAndInSearchUntilTheDailyVotesAreSpent() {
        // logged out, a vote sends the user to log in
        MainActivity main = billboardTab();
        ListView list = billboardList(main);
        // Logged out, the vote button opens LoginActivity instead of voting.
        StarSteps.row(list, 0).findViewById(R.id.is_zan).performClick();
        TestSupport.settle();
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login(TestSupport.PHONE_2, TestSupport.PASSWORD_2);
        main = billboardTab();
        list = billboardList(main);
        // Each of the five daily votes shows how many are left, 5 - i: after the first vote 4
        // remain, and after the fourth 1 remains.
        for (int i = 1; i <= 4; i++) {
            StarSteps.row(list, 0).findViewById(R.id.is_zan).performClick();
            TestSupport.settle();
            assertEquals("+1，当前剩余" + (5 - i) + "票~", TestSupport.lastToast());
        }
        assertEquals("13044", ((TextView) StarSteps.row(list, 0).findViewById(R.id.tv_fans_amount)).getText().toString());
        // The predicate accepts every date, so this counts all of star "5"'s votes, and the total
        // must match the count the row shows.
        assertEquals(13044, state.votes("5", d -> true));

        StarSteps.fragment(main, HomeBillboardFragment.class).getView().findViewById(R.id.layout_search).performClick();
        SearchBillboardActivity search = TestSupport.open(SearchBillboardActivity.class);
        search(search, "林星遥");
        ListView results = search.findViewById(R.id.lv_result);
        StarSteps.row(results, 0).findViewById(R.id.is_zan).performClick();
        TestSupport.settle();
        // The fifth vote, made from search on a different star, uses up the last vote of the day.
        assertEquals("+1，当前剩余0票~", TestSupport.lastToast());
        assertEquals("7097", ((TextView) StarSteps.row(results, 0).findViewById(R.id.tv_fans_amount)).getText().toString());

        // the sixth vote of the day is refused with the offer to share
        StarSteps.row(results, 0).findViewById(R.id.is_zan).performClick();
        TestSupport.settle();
        assertEquals(StarSteps.str(R.string.view_votes_used_up), StarSteps.dialogMessage());
        // The refused sixth vote leaves both the stored count and the shown count unchanged.
        assertEquals(7097, state.votes("1", d -> true));
        assertEquals("7097", ((TextView) StarSteps.row(results, 0).findViewById(R.id.tv_fans_amount)).getText().toString());
    }

    private static void search(SearchBillboardActivity search, String word) {
        EditText field = search.findViewById(R.id.et_search);
        field.setText(word);
        // Fires the keyboard's search action instead of pressing a button, then settles so the
        // results are in place before the caller checks them.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.settle();
    }

    @Test
    public void searchByNameAndByChipThenOpenAStar() {
        MainActivity main = billboardTab();
        StarSteps.fragment(main, HomeBillboardFragment.class).getView().findViewById(R.id.layout_search).performClick();
        SearchBillboardActivity search = TestSupport.open(SearchBillboardActivity.class);
        ListView results = search.findViewById(R.id.lv_result);

        // before any search, a recommended-name chip shows that star
        TestSupport.clickText(search, "夏栀");
        assertEquals(Arrays.asList("夏栀"), StarSteps.rows(results, SearchStarBean.class, b -> b.name));
        StarSteps.clickRow(results, 0);
        Intent star = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(StarDetailActivity.class.getName(), star.getComponent().getClassName());
        assertEquals("9", star.getStringExtra("starid"));

        // A query of only spaces is refused with a prompt.
        search(search, "  ");
        assertEquals(StarSteps.str(R.string.please_input_search_result), TestSupport.lastToast());

        search(search, "星");
        // "星" matches two names, and the second result shows rank "3", the same place "林星遥" holds
        // on the billboard.
        assertEquals(Arrays.asList("星河少年团", "林星遥"), StarSteps.rows(results, SearchStarBean.class, b -> b.name));
        assertEquals("3", ((TextView) StarSteps.row(results, 1).findViewById(R.id.tv_rank)).getText().toString());

        // A search with no match shows a toast and the empty view.
        search(search, "无此人");
        assertEquals(StarSteps.str(R.string.billboard_search_nothing), TestSupport.lastToast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aFailedOrRefusedSearchEndsTheLoadingView() {
        SearchBillboardActivity search = Robolectric.buildActivity(SearchBillboardActivity.class).setup().get();
        TestSupport.settle();
        View loading = search.findViewById(R.id.loading);
        // With the backend unavailable, the search shows the network error and must still hide the
        // loading view.
        TestSupport.backend().setUnavailable(true);
        search(search, "林星遥");
        assertEquals(StarSteps.str(R.string.bad_network), TestSupport.lastToast());
        assertFalse(loading.isShown());
        TestSupport.backend().setUnavailable(false);
        // A failure response from the search endpoint must also hide the loading view.
        TestSupport.backend().on("POST", "/v1/star/searchtopstar", r -> Backend.fail("搜索太频繁"));
        search(search, "林星遥");
        assertFalse(loading.isShown());
    }

    @Test
    public void recommendANewStarWithACroppedAvatar() throws Exception {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        SearchBillboardActivity search = Robolectric.buildActivity(SearchBillboardActivity.class).setup().get();
        TestSupport.settle();
        // The search is run first because the recommend entry is reached from the search screen.
        search(search, "白露");
        TestSupport.click(search, R.id.iv_recommend);
        RecommendActivity recommend = TestSupport.open(RecommendActivity.class);

        // a name the stand-in already has is refused, as is a one-letter name
        TestSupport.type(recommend, R.id.et_star_name, "林星遥");
        // The guard is reset before every title-bar click, so each of these repeated clicks is
        // handled rather than dropped.
        TestSupport.resetClickGuard();
        StarSteps.clickTitleRight(recommend, R.id.title_bar);
        // A name the backend already holds is refused after the check request.
        assertEquals(StarSteps.str(R.string.star_exist), TestSupport.lastToast());
        int checks = TestSupport.backend().requests().size();
        TestSupport.type(recommend, R.id.et_star_name, "白");
        TestSupport.resetClickGuard();
        StarSteps.clickTitleRight(recommend, R.id.title_bar);
        // A one-letter name is refused before any request is made, and no next screen opens.
        assertEquals(checks, TestSupport.backend().requests().size());
        assertTrue(Shadows.shadowOf(recommend).peekNextStartedActivity() == null);

        TestSupport.type(recommend, R.id.et_star_name, "白露");
        TestSupport.type(recommend, R.id.et_star_desc, "新晋演员，代表作《晨光》");
        TestSupport.click(recommend, R.id.rb_female);
        TestSupport.click(recommend, R.id.rb_single);
        TestSupport.resetClickGuard();
        StarSteps.clickTitleRight(recommend, R.id.title_bar);
        RecommendAvatarActivity avatar = TestSupport.open(RecommendAvatarActivity.class);

        TestSupport.click(avatar, R.id.iv_title_right);
        // Submitting before an avatar has been chosen is refused with a prompt.
        assertEquals("请设置推荐明星头像", TestSupport.lastToast());

        TestSupport.click(avatar, R.id.btn_get_avatar);
        StarSteps.clickListItem(StarSteps.dialogList(), "相册");
        StarSteps.pickPicture(avatar);
        // The crop screen is built from the intent the avatar screen started for a result. After
        // the crop is confirmed, its result is handed back to the avatar screen by hand, because
        // the two activities are built separately.
        Intent clipIntent = Shadows.shadowOf(avatar).peekNextStartedActivityForResult().intent;
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, clipIntent).setup().get();
        StarSteps.clickTitleRight(clip, R.id.title_bar);
        assertTrue(clip.isFinishing());
        Shadows.shadowOf(avatar).receiveResult(clipIntent, Shadows.shadowOf(clip).getResultCode(),
                Shadows.shadowOf(clip).getResultIntent());

        TestSupport.click(avatar, R.id.iv_title_right);
        android.app.Dialog done = StarSteps.shownDialog();
        assertNotNull(TestSupport.findText(done.getWindow().getDecorView(), StarSteps.str(R.string.commit_success_title)));
        done.findViewById(R.id.btn_confirm).performClick();
        // Confirming the success dialog finishes both the avatar screen and the recommend screen.
        assertTrue(avatar.isFinishing() && recommend.isFinishing());
        JSONObject added = State.find(state.stars, "name", "白露");
        assertNotNull(added);
        // The female and single options are stored as "2" in sex and zuhe, and the cropped avatar
        // is the single upload the backend holds.
        assertEquals("2", added.getString("sex"));
        assertEquals("2", added.getString("zuhe"));
        assertEquals("新晋演员，代表作《晨光》", added.getString("description"));
        assertEquals(1, state.uploads.size());
    }
}
