package com.dorvevio.hysd.fund;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.TestSupport;
import com.alipay.sdk.app.PayTask;
import com.dorvevio.hysd.ui.activity.fund.CoinRechargeActivity;
import com.dorvevio.hysd.ui.activity.fund.FundCoinBillActivity;
import com.dorvevio.hysd.ui.activity.fund.FundDetailActivity;
import com.dorvevio.hysd.ui.activity.fund.FundOptionActivity;
import com.dorvevio.hysd.ui.activity.fund.FundOrderCheckActivity;
import com.dorvevio.hysd.ui.activity.fund.FundPaySuccessActivity;
import com.dorvevio.hysd.ui.activity.fund.PayMethodActivity;

import java.time.Duration;

import backend.OtherVersionFunds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Star funding paid with coins: from a fund, through one star option and the order check, to the
 * pay result, with the coins the backend holds for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCoinPaymentTest {

    @Before
    public void setUp() {
        TestSupport.backend().reset();
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
    }

    @After
    public void tearDown() {
        PayTask.setResultStatusForTest(null);
        OtherVersionFunds.payTradesForTest(false);
    }

    @Test
    public void supportAStarWithCoins() {
        Intent detailIntent = new Intent().putExtra(FundDetailActivity.FUND_LIST_ID, "1");
        FundDetailActivity detail = Robolectric.buildActivity(FundDetailActivity.class, detailIntent).setup().get();
        TestSupport.settle();
        System.out.println("fund detail: " + TestSupport.texts(detail));
        assertTrue(TestSupport.hasText(detail, "林星遥出道五周年应援大屏"));
        assertTrue(TestSupport.hasText(detail, "查看全部6个明星"));

        ListView options = detail.findViewById(R.id.lv_item);
        options.performItemClick(options.getChildAt(0), 0, 0);
        Intent optionIntent = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(FundOptionActivity.class.getName(), optionIntent.getComponent().getClassName());

        FundOptionActivity option = Robolectric.buildActivity(FundOptionActivity.class, optionIntent).setup().get();
        TestSupport.settle();
        System.out.println("option: " + TestSupport.texts(option));
        TestSupport.click(option, R.id.tv_support);
        Intent checkIntent = Shadows.shadowOf(option).getNextStartedActivity();
        assertEquals(FundOrderCheckActivity.class.getName(), checkIntent.getComponent().getClassName());

        FundOrderCheckActivity check = Robolectric.buildActivity(FundOrderCheckActivity.class, checkIntent).setup().get();
        TestSupport.settle();
        System.out.println("order check: " + TestSupport.texts(check));
        assertTrue(TestSupport.hasText(check, "1250"));

        TestSupport.click(check, R.id.btn_pay);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();

        Intent success = Shadows.shadowOf(check).getNextStartedActivity();
        assertEquals(FundPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        FundPaySuccessActivity result = Robolectric.buildActivity(FundPaySuccessActivity.class, success).setup().get();
        System.out.println("pay success: " + TestSupport.texts(result));
        assertTrue(check.isFinishing());
    }

    @Test
    public void rechargeCoinsThroughAlipay() {
        CoinRechargeActivity recharge = Robolectric.buildActivity(CoinRechargeActivity.class).setup().get();
        TestSupport.settle();
        assertTrue(TestSupport.texts(recharge).toString(), TestSupport.hasText(recharge, "1250"));

        TestSupport.click(recharge, R.id.layout_recharge_show);
        AlertDialog amounts = (AlertDialog) ShadowDialog.getLatestDialog();
        amounts.getListView().performItemClick(amounts.getListView().getChildAt(0), 0, 0);
        TestSupport.settle();
        assertTrue(TestSupport.hasText(recharge, "600"));
        TestSupport.click(recharge, R.id.tv_recharge);
        Intent payIntent = Shadows.shadowOf(recharge).getNextStartedActivity();
        assertEquals(6L, payIntent.getLongExtra(CoinRechargeActivity.KEY_TOTAL_FEE, 0));

        // the Alipay stand-in answers unpaid: a failure notice, and no coins
        PayMethodActivity pay = Robolectric.buildActivity(PayMethodActivity.class, payIntent).setup().get();
        TestSupport.click(pay, R.id.tv_ali_pay);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != amounts, 5000);
        TestSupport.settle();
        assertTrue(TestSupport.texts(pay).toString(), ShadowDialog.getLatestDialog().isShowing());
        assertTrue(TestSupport.hasText(recharge, "1250"));

        // a test's own call makes the payment go through: the new balance counts up on the recharge screen
        PayTask.setResultStatusForTest("9000");
        OtherVersionFunds.payTradesForTest(true);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        TestSupport.click(pay, R.id.tv_ali_pay);
        TestSupport.waitUntil(() -> pay.isFinishing(), 5000);
        TestSupport.settle();
        assertTrue(pay.isFinishing());
        assertTrue(TestSupport.texts(recharge).toString(), TestSupport.hasText(recharge, "1850"));

        FundCoinBillActivity bill = Robolectric.buildActivity(FundCoinBillActivity.class).setup().get();
        TestSupport.settle();
        System.out.println("bill: " + TestSupport.texts(bill));
        assertTrue(TestSupport.hasText(bill, "+600"));
        assertTrue(TestSupport.hasText(bill, "-100"));
    }
}
