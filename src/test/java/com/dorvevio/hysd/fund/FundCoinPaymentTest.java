/*
 * Walks the coin-payment flows of star funding under Robolectric against a backend that setUp
 * resets, so each test starts from the seeded balances. openOrderCheck drives fund 1's detail,
 * first option and support tap to the order check. tapPay taps pay and returns the newest dialog,
 * whose text message reads. Alipay outcomes are set through PayTask.setResultStatusForTest and
 * OtherVersionFunds.payTradesForTest, which tearDown clears. The balances trace through the tests:
 * 1250 coins less a 100-coin support leaves 1150, and a 600-coin recharge brings 1250 to 1850.
 */
package com.dorvevio.hysd.fund;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.TestSupport;
import com.dorvevio.hysd.ui.activity.fund.CoinRechargeActivity;
import com.dorvevio.hysd.ui.activity.fund.FundCoinBillActivity;
import com.dorvevio.hysd.ui.activity.fund.FundDetailActivity;
import com.dorvevio.hysd.ui.activity.fund.FundOptionActivity;
import com.dorvevio.hysd.ui.activity.fund.FundOrderCheckActivity;
import com.dorvevio.hysd.ui.activity.fund.FundPaySuccessActivity;
import com.dorvevio.hysd.ui.activity.fund.PayMethodActivity;

import backend.OtherVersionFunds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Star funding paid with coins: from a fund, through one star option and the order check, to the
 * pay result, with the coins the backend holds for the user; and coins recharged through Alipay.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCoinPaymentTest {

    @Before
    public void setUp() {
        TestSupport.backend().reset();
    }

    @After
    public void tearDown() {
        // Both hooks are static and outlive a test. Clearing them keeps the next test from
        // inheriting a successful payment.
        PayTask.setResultStatusForTest(null);
        OtherVersionFunds.payTradesForTest(false);
    }

    @Test
    public void supportAStarWithCoins() {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        FundOrderCheckActivity check = openOrderCheck();
        // PHONE_1's seeded balance of 1250 covers the 100-coin support, so pay opens a confirm
        // rather than a warning.
        assertTrue(TestSupport.texts(check).toString(), TestSupport.hasText(check, "1250"));
        AlertDialog confirm = tapPay(check);
        assertEquals("确定支付100星币支持TA吗？", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        FundPaySuccessActivity result = TestSupport.open(FundPaySuccessActivity.class);
        // The result screen is read after the positive button, so it reflects the support just
        // paid, the only one since the reset.
        assertTrue(TestSupport.texts(result).toString(), TestSupport.hasText(result, "第 1 位"));
        // The order check closes itself after a successful payment.
        assertTrue(check.isFinishing());

        CoinRechargeActivity coins = Robolectric.buildActivity(CoinRechargeActivity.class).setup().get();
        TestSupport.settle();
        // Read back from the backend: 1250 - 100 = 1150.
        assertTrue(TestSupport.texts(coins).toString(), TestSupport.hasText(coins, "1150"));
    }

    /** A pay tap before the coin balance has come back does nothing; once it is there, the tap pays. */
    @Test
    public void payTappedBeforeTheBalanceArrives() {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        Intent intent = openOrderCheck().getIntent();
        // Replaces the balance route with the same 1250 reply delayed by 500 ms, so the pay tap
        // lands while the request is still in flight.
        TestSupport.backend().on("GET", "/v1/coin/balance", r -> {
            Thread.sleep(500);
            JSONObject reply = new JSONObject();
            reply.put("status", 1);
            reply.put("data", "1250");
            return reply;
        });
        FundOrderCheckActivity check = Robolectric.buildActivity(FundOrderCheckActivity.class, intent).setup().get();
        // Whatever dialog was newest before the tap. If it is still newest afterwards, the early
        // tap opened nothing.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // Cleared before a tap so it is not dropped because of the clicks made inside
        // openOrderCheck.
        TestSupport.resetClickGuard();
        TestSupport.tap(check.findViewById(R.id.btn_pay));
        assertTrue(TestSupport.texts(check).toString(), TestSupport.hasText(check, "1250"));
        assertEquals(before, ShadowDialog.getLatestDialog());
        // With the balance in place, the same button now opens the 100-coin confirm.
        assertEquals("确定支付100星币支持TA吗？", message(tapPay(check)));
    }

    @Test
    public void notEnoughCoinsLeadsToRechargeAfterWhichThePayTapPays() {
        // This account cannot cover 100 coins, which is why the order check shows its recharge
        // button.
        TestSupport.login("13800000003", "beibei66");
        FundOrderCheckActivity check = openOrderCheck();
        assertEquals(View.VISIBLE, check.findViewById(R.id.btn_recharge).getVisibility());
        AlertDialog warning = tapPay(check);
        assertEquals("星币不足，先去充值吧", message(warning));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        CoinRechargeActivity recharge = TestSupport.open(CoinRechargeActivity.class);

        // 600 coins through the Alipay stand-in, set paid by this test's own call
        TestSupport.click(recharge, R.id.layout_recharge_show);
        AlertDialog amounts = (AlertDialog) ShadowDialog.getLatestDialog();
        // Entry 0 of the amounts list is the 600-coin option, as rechargeCoinsThroughAlipay shows
        // with its 6 fee.
        amounts.getListView().performItemClick(amounts.getListView().getChildAt(0), 0, 0);
        TestSupport.click(recharge, R.id.tv_recharge);
        PayMethodActivity pay = TestSupport.open(PayMethodActivity.class);
        // Both hooks are set before the Alipay tap so that this recharge goes through.
        PayTask.setResultStatusForTest("9000");
        OtherVersionFunds.payTradesForTest(true);
        TestSupport.resetClickGuard();
        TestSupport.click(pay, R.id.tv_ali_pay);
        // Polls for up to 5000 ms until the order check, still open beneath the recharge screens,
        // shows the new balance containing 600.
        assertTrue(TestSupport.waitUntil(() -> TestSupport.hasText(check, "600"), 5000));

        // the order check's own dialog now offers to pay, and so does the next tap on 确认支付
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定支付100星币支持TA吗？", message(offer));
        // Declined, and the recharge screen closed, so that a plain pay tap can be shown to open
        // the confirm as well.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        recharge.finish();
        AlertDialog confirm = tapPay(check);
        assertEquals("确定支付100星币支持TA吗？", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        TestSupport.open(FundPaySuccessActivity.class);
        assertTrue(check.isFinishing());
    }

    private static String message(android.app.Dialog dialog) {
        // Reads the AlertDialog's standard message view. A dialog with no message has no such
        // view, and this would throw.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void rechargeCoinsThroughAlipay() {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        CoinRechargeActivity recharge = Robolectric.buildActivity(CoinRechargeActivity.class).setup().get();
        TestSupport.settle();
        assertTrue(TestSupport.texts(recharge).toString(), TestSupport.hasText(recharge, "1250"));
        TestSupport.click(recharge, R.id.layout_recharge_show);
        AlertDialog amounts = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks entry 0, the 600-coin option, which the screen shows after settling.
        amounts.getListView().performItemClick(amounts.getListView().getChildAt(0), 0, 0);
        TestSupport.settle();
        assertTrue(TestSupport.hasText(recharge, "600"));
        // the agreement unticked: no payment
        ((CheckBox) recharge.findViewById(R.id.cb_agreement)).setChecked(false);
        TestSupport.click(recharge, R.id.tv_recharge);
        // An unticked agreement stops the recharge with a toast, and no pay screen is started.
        assertEquals("您尚未同意协议", TestSupport.lastToast());
        ((CheckBox) recharge.findViewById(R.id.cb_agreement)).setChecked(true);
        TestSupport.click(recharge, R.id.tv_recharge);
        PayMethodActivity pay = TestSupport.open(PayMethodActivity.class);
        // 600 coins are passed to the pay screen as a total fee of 6.
        assertEquals(6L, pay.getIntent().getLongExtra(CoinRechargeActivity.KEY_TOTAL_FEE, 0));

        // the Alipay stand-in answers unpaid: a failure notice, and no coins
        TestSupport.resetClickGuard();
        // Both hooks are still cleared from tearDown, so this payment fails.
        TestSupport.click(pay, R.id.tv_ali_pay);
        // Waits up to 5000 ms for any dialog other than the amounts list. The boolean result is
        // ignored, because the assertions below check the dialog itself.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != amounts, 5000);
        TestSupport.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("天了噜，支付失败了……", message(ShadowDialog.getLatestDialog()));
        // The failed payment left the balance at 1250.
        assertTrue(TestSupport.hasText(recharge, "1250"));

        // a test's own call makes the payment go through: the new balance counts up on the recharge screen
        PayTask.setResultStatusForTest("9000");
        OtherVersionFunds.payTradesForTest(true);
        TestSupport.resetClickGuard();
        TestSupport.click(pay, R.id.tv_ali_pay);
        // 1250 + 600 = 1850, shown once the recharge screen reloads the balance.
        TestSupport.waitUntil(() -> TestSupport.hasText(recharge, "1850"), 5000);
        // The pay screen finishes itself after a successful payment.
        assertTrue(pay.isFinishing());
        assertTrue(TestSupport.texts(recharge).toString(), TestSupport.hasText(recharge, "1850"));

        FundCoinBillActivity bill = Robolectric.buildActivity(FundCoinBillActivity.class).setup().get();
        TestSupport.settle();
        // The bill list records the recharge as +600.
        assertTrue(TestSupport.texts(bill).toString(), TestSupport.hasText(bill, "+600"));
    }

    /** Bills that a network failure kept away: the failure shows, and its retry brings the bills in place of it. */
    @Test
    public void coinBillsAfterANetworkFailure() {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        // While unavailable, the backend fails every request, so the first bill load shows the
        // bad_network text.
        TestSupport.backend().setUnavailable(true);
        FundCoinBillActivity bill = Robolectric.buildActivity(FundCoinBillActivity.class).setup().get();
        TestSupport.settle();
        String failure = bill.getString(R.string.bad_network);
        assertTrue(TestSupport.texts(bill).toString(), TestSupport.hasText(bill, failure));

        TestSupport.backend().setUnavailable(false);
        // Tapping the failure text retries the load, which now succeeds.
        TestSupport.clickText(bill, failure);
        // +500 is a bill from the backend's seeded data.
        assertTrue(TestSupport.texts(bill).toString(), TestSupport.hasText(bill, "+500"));
        ViewGroup states = bill.findViewById(R.id.overlap_container);
        // Children 1 and 2 of the overlap container are hidden once the bills load, so the failure
        // view no longer covers them.
        assertEquals(View.GONE, states.getChildAt(1).getVisibility());
        assertEquals(View.GONE, states.getChildAt(2).getVisibility());
    }

    /** From fund 1's detail, its first star option and the support tap, to the order check. */
    private static FundOrderCheckActivity openOrderCheck() {
        // The fund id is passed as the string "1", the fund whose options the flows use.
        Intent intent = new Intent().putExtra(FundDetailActivity.FUND_LIST_ID, "1");
        FundDetailActivity detail = Robolectric.buildActivity(FundDetailActivity.class, intent).setup().get();
        TestSupport.settle();
        ListView options = detail.findViewById(R.id.lv_item);
        // Cleared before each of these taps because they follow each other closely, and the guard
        // would otherwise drop one.
        TestSupport.resetClickGuard();
        options.performItemClick(options.getChildAt(0), 0, 0);
        FundOptionActivity option = TestSupport.open(FundOptionActivity.class);
        TestSupport.resetClickGuard();
        TestSupport.click(option, R.id.tv_support);
        return TestSupport.open(FundOrderCheckActivity.class);
    }

    private static AlertDialog tapPay(FundOrderCheckActivity check) {
        TestSupport.resetClickGuard();
        TestSupport.click(check, R.id.btn_pay);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
