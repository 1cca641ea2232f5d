package com.dorvevio.hysd.fund;

import android.content.Intent;
import android.widget.ListView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.TestSupport;
import com.dorvevio.hysd.ui.activity.fund.FundMyOrderActivity;
import com.dorvevio.hysd.ui.activity.fund.FundOrderDetailActivity;
import com.dorvevio.hysd.ui.activity.fund.FundScheduleActivity;
import com.dorvevio.hysd.ui.activity.fund.FundShowAllItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The user's fund orders, an order's detail and a fund's progress and star list.
 */
@RunWith(RobolectricTestRunner.class)
public class FundScreensTest {

    @Before
    public void setUp() {
        TestSupport.backend().reset();
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
    }

    @Test
    public void myOrdersOpenTheirDetail() {
        FundMyOrderActivity orders = Robolectric.buildActivity(FundMyOrderActivity.class).setup().get();
        TestSupport.settle();
        System.out.println("orders: " + TestSupport.texts(orders));
        assertTrue(TestSupport.hasText(orders, "夏栀生日应援花墙"));
        ListView list = orders.findViewById(R.id.lv_order);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = Shadows.shadowOf(orders).getNextStartedActivity();
        assertEquals("3", next.getStringExtra(FundOrderDetailActivity.orderIdKey));

        FundOrderDetailActivity detail = Robolectric.buildActivity(FundOrderDetailActivity.class, next).setup().get();
        TestSupport.settle();
        System.out.println("order detail: " + TestSupport.texts(detail));
        assertTrue(TestSupport.hasText(detail, "林星遥"));
        assertTrue(TestSupport.hasText(detail, "设计稿定稿，等待上屏"));
    }

    @Test
    public void scheduleAndAllStars() {
        Intent schedule = new Intent().putExtra(FundScheduleActivity.fundraiserIdKey, "1");
        FundScheduleActivity s = Robolectric.buildActivity(FundScheduleActivity.class, schedule).setup().get();
        TestSupport.settle();
        System.out.println("schedule: " + TestSupport.texts(s));
        assertTrue(TestSupport.hasText(s, "设计稿定稿，等待上屏"));

        Intent all = new Intent().putExtra(FundShowAllItemActivity.fundIdKey, "1").putExtra("fund_title", "t");
        FundShowAllItemActivity a = Robolectric.buildActivity(FundShowAllItemActivity.class, all).setup().get();
        TestSupport.settle();
        System.out.println("all stars: " + TestSupport.texts(a));
        assertTrue(TestSupport.hasText(a, "星河少年团"));
        ListView stars = a.findViewById(R.id.lv_order);
        assertEquals(6, stars.getAdapter().getCount() - stars.getHeaderViewsCount() - stars.getFooterViewsCount());
    }
}
