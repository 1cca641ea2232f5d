/*
 * Checks the fund screens under Robolectric after setUp resets the backend and logs in PHONE_1.
 * One test opens fund 1's detail and follows its schedule, rule and all-stars links. Another swaps
 * the backend's star-page replies to drive pull-to-refresh and load-more. The last opens the
 * user's orders and then an order's detail. Each screen is built or opened, settled, and checked
 * through its rendered texts or list counts.
 */
package com.dorvevio.hysd.fund;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.TestSupport;
import com.dorvevio.hysd.ui.activity.fund.FundDetailActivity;
import com.dorvevio.hysd.ui.activity.fund.FundMyOrderActivity;
import com.dorvevio.hysd.ui.activity.fund.FundOrderDetailActivity;
import com.dorvevio.hysd.ui.activity.fund.FundRuleActivity;
import com.dorvevio.hysd.ui.activity.fund.FundScheduleActivity;
import com.dorvevio.hysd.ui.activity.fund.FundShowAllItemActivity;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A fund with its progress, rule, schedule and stars; the user's fund orders and an order's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class FundScreensTest {

    @Before
    public void setUp() {
        TestSupport.backend().reset();
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
    }

    @Test
    public void aFundWithItsScheduleRuleAndStars() {
        Intent intent = new Intent().putExtra(FundDetailActivity.FUND_LIST_ID, "1");
        FundDetailActivity detail = Robolectric.buildActivity(FundDetailActivity.class, intent).setup().get();
        TestSupport.settle();
        assertTrue(TestSupport.texts(detail).toString(), TestSupport.hasText(detail, "林星遥出道五周年应援大屏"));
        // Fund 1 shows three photos in its grid.
        assertEquals(3, ((GridView) detail.findViewById(R.id.gv_photos)).getAdapter().getCount());

        TestSupport.resetClickGuard();
        // The guard is cleared before each click from the detail screen, since they come one after
        // another.
        TestSupport.click(detail, R.id.layout_schedule);
        FundScheduleActivity schedule = TestSupport.open(FundScheduleActivity.class);
        assertTrue(TestSupport.texts(schedule).toString(), TestSupport.hasText(schedule, "大屏档期已确认，设计稿投票中"));

        TestSupport.resetClickGuard();
        TestSupport.click(detail, R.id.layout_rule);
        FundRuleActivity rule = TestSupport.open(FundRuleActivity.class);
        assertTrue(TestSupport.texts(rule).toString().contains("每人每个选项最多支持5份"));

        // The link text states six stars, and the list it opens must hold exactly that many.
        TestSupport.clickText(detail, "查看全部6个明星");
        FundShowAllItemActivity all = TestSupport.open(FundShowAllItemActivity.class);
        ListView stars = all.findViewById(R.id.lv_order);
        // Header and footer views are subtracted so only star rows are counted.
        assertEquals(6, stars.getCount() - stars.getHeaderViewsCount() - stars.getFooterViewsCount());
    }

    /** Pulled to refresh, the fund's stars follow page 1: an empty one empties the list, a full one lets the next page load. */
    @Test
    public void refreshTheFundsStars() throws Exception {
        Intent intent = new Intent().putExtra(FundShowAllItemActivity.fundIdKey, "1");
        FundShowAllItemActivity all = Robolectric.buildActivity(FundShowAllItemActivity.class, intent).setup().get();
        TestSupport.settle();
        AutoLoadMoreListView stars = all.findViewById(R.id.lv_order);
        assertEquals(6, stars.getCount() - stars.getFooterViewsCount());

        // The handler captures this array, so filling it later changes the replies without
        // registering the route again. The route matches every page number.
        JSONArray page = new JSONArray();
        TestSupport.backend().on("GET", "/v1/fund/{id}/options/page/{page}", r -> {
            JSONObject reply = new JSONObject();
            reply.put("status", 1);
            reply.put("data", page);
            return reply;
        });
        TestSupport.pullToRefresh(all.findViewById(R.id.swipe_refresh));
        // An empty page 1 replaces the earlier six rows instead of adding to them.
        assertEquals(0, stars.getCount() - stars.getFooterViewsCount());

        // Ten stars make page 1 full, which is what lets the list load a next page.
        for (int i = 1; i <= 10; i++) {
            JSONObject star = new JSONObject();
            star.put("id", String.valueOf(i));
            star.put("starName", "明星" + i);
            page.add(star);
        }
        TestSupport.pullToRefresh(all.findViewById(R.id.swipe_refresh));
        assertEquals(10, stars.getCount() - stars.getFooterViewsCount());
        // Clicking the load-more footer asks for page 2. The backend's request log shows the path
        // with fund 1 and page 2 filled in.
        stars.getFooterLayout().performClick();
        TestSupport.settle();
        assertTrue(TestSupport.backend().requests().contains("GET /v1/fund/1/options/page/2"));
    }

    @Test
    public void myOrdersOpenTheirDetail() {
        FundMyOrderActivity orders = Robolectric.buildActivity(FundMyOrderActivity.class).setup().get();
        TestSupport.settle();
        assertTrue(TestSupport.texts(orders).toString(), TestSupport.hasText(orders, "夏栀生日应援花墙"));
        ListView list = orders.findViewById(R.id.lv_order);
        list.performItemClick(list.getChildAt(0), 0, 0);
        FundOrderDetailActivity detail = TestSupport.open(FundOrderDetailActivity.class);
        // The first row of the order list carries order id "3" into the detail screen.
        assertEquals("3", detail.getIntent().getStringExtra(FundOrderDetailActivity.orderIdKey));
        assertTrue(TestSupport.texts(detail).toString(), TestSupport.hasText(detail, "林星遥"));
        assertTrue(TestSupport.hasText(detail, "设计稿定稿，等待上屏"));
    }
}
