/*
 * Lets the user pick a recharge amount, accept the agreement and go on to PayMethodActivity, then
 * animates the coin balance when a payment event arrives. The chosen amount is held in totalFee,
 * which RechargeSelectionListener sets from the dialog and startPayment reads. The activity is
 * registered on the default EventBus from onCreate until onDestroy. For event 9001,
 * onEventMainThread either finishes the activity, when it was opened with
 * KEY_IS_FINISH_AFTER_RECHARGE, or animates from coinAmount to the coin value in the event bundle
 * and keeps that value as the next starting point.
 */
package com.dorvevio.hysd.ui.activity.fund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.github.premnirmal.textcounter.CounterType;
import com.github.premnirmal.textcounter.CounterView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.common.BaseActivity;
import com.dorvevio.hysd.formatter.CoinFormatter;
import com.dorvevio.hysd.net.ApiClient;
import com.dorvevio.hysd.ui.activity.mine.RegisterAgreementActivity;
import com.dorvevio.hysd.ui.fragment.RechargeDialog;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.MoneyUtils;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.widget.TitleBarLayout;

import de.greenrobot.event.EventBus;

/**
 * 充值币界面.
 */
public class CoinRechargeActivity extends BaseActivity {

    /**
     * 充值后是否要结束当前Activity的Key.
     */
    public static final String KEY_IS_FINISH_AFTER_RECHARGE = "is_finish_after_recharge";

    /**
     * 充值支付Activity中的本次交易需要支付的现金数量 .
     */
    public static final String KEY_TOTAL_FEE = "KEY_TOTAL_FEE";

    /**
     * 标题栏.
     */
    @ViewInject(R.id.title_bar)
    private TitleBarLayout titleBar;

    @ViewInject(R.id.tv_hold_coin)
    CounterView coinCounter;

    @ViewInject(R.id.tv_rmb_show)
    private TextView rmbShowView;

    @ViewInject(R.id.tv_coin_show)
    private TextView coinShowView;

    @ViewInject(R.id.cb_agreement)
    private CheckBox agreementBox;

    @ViewInject(R.id.tv_rmb_need_pay)
    private TextView rmbNeedPayView;

    /**
     * 选择充值面额的对话框.
     */
    private RechargeDialog rechargeDialog;

    /**
     * 加载动画.
     */
    @ViewInject(R.id.loading)
    View loadingView;

    /**
     * 充值后是否要结束当前Activity.
     */
    private boolean finishAfterRecharge = false;

    /**
     * 需要支付的面额.
     */
    private long totalFee = 10;

    /**
     * 动画升值的初始值.
     */
    String coinAmount = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_recharge);
        ViewUtils.inject(this);

        // Defaults to false, so the activity stays open after a recharge unless the caller asks
        // otherwise.
        finishAfterRecharge = getIntent().getBooleanExtra(KEY_IS_FINISH_AFTER_RECHARGE, false);

        // Balanced by the unregister call in onDestroy; without this registration
        // onEventMainThread receives no events.
        EventBus.getDefault().register(this);

        loadConfig();
        showInitialValues();
        setupTitleBar();
    }

    private void loadConfig() {
        ApiClient.request(new CoinRechargeTask(this));
    }

    /**
     * 初始化Title bar.
     */
    private void setupTitleBar() {
        // The left image and the right text both just close the activity.
        titleBar.setBothSideListeners(new TitleBarLayout.OnClickLeftImgListener() {
            @Override
            public void onLeftImgClick(View v) {
                PageSwitchUtil.finish(CoinRechargeActivity.this);
            }
        }, new TitleBarLayout.OnClickRightTxtListener() {
            @Override
            public void onRightTxtClick(View v) {
                PageSwitchUtil.finish(CoinRechargeActivity.this);
            }
        });
    }

    /**
     * 显示初始化数据.
     */
    private void showInitialValues() {
        loadingView.setVisibility(View.VISIBLE);
        // Shows the default totalFee before the user has picked an amount in the dialog.
        rmbShowView.setText(MoneyUtils.formatRmb(totalFee, 22));
    }

    @OnClick({R.id.layout_recharge_show, R.id.tv_recharge, R.id.tv_agreement})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_recharge_show:
                showRechargeDialog();
                break;
            case R.id.tv_recharge:
                startPayment();
                break;
            case R.id.tv_agreement:
                // 用户同意书
                Intent intent = new Intent(this, RegisterAgreementActivity.class);
                intent.putExtra("page_switch", RegisterAgreementActivity.PAGE_RECHARGE);
                PageSwitchUtil.startActivity(this, intent);
                break;
        }
    }

    /**
     * 显示充值的对话框，选择充值的面额.
     */
    private void showRechargeDialog() {
        // The dialog and its listener are created on the first tap and reused on later taps.
        if (rechargeDialog == null) {
            rechargeDialog = RechargeDialog.newInstance();
            rechargeDialog.setOnRechargeListener(new RechargeSelectionListener());
        }
        rechargeDialog.show(getSupportFragmentManager(), "rechargeDialog");
    }

    /**
     * 发起充币的方法.
     */
    private void startPayment() {

        // The agreement box must be checked before any payment screen opens; otherwise only a
        // toast is shown.
        if (!agreementBox.isChecked()) {
            ToastUtil.show("您尚未同意协议");
            return;
        }

        // A fee of zero or less opens nothing; otherwise the amount is passed to PayMethodActivity
        // as a long under KEY_TOTAL_FEE.
        if (totalFee > 0) {
            Intent intent = new Intent(this, PayMethodActivity.class);
            intent.putExtra(KEY_TOTAL_FEE, totalFee);
            PageSwitchUtil.startActivity(this, intent);
        }
    }

    private class RechargeSelectionListener implements RechargeDialog.OnRechargeListener {

        /**
         * 选定充值额度时的回调.
         *
         * @param rmb 人民币面额
         * @param xCoin 喜币数量
         */
        @Override
        public void onRechargeSelected(long rmb, long xCoin) {
            LogUtil.i("coin recharge rmb>>>" + rmb + " xCoin>>>" + xCoin);
            // The chosen rmb becomes totalFee, the value that startPayment sends on, and the coin
            // count is shown as it was given.
            totalFee = rmb;
            coinShowView.setText(String.valueOf(xCoin));
            rmbShowView.setText(MoneyUtils.formatRmb(totalFee, 22));

            String feeText = MoneyUtils.formatPayAmount(totalFee);
            rmbNeedPayView.setText(feeText);
        }
    }

    /**
     * 处理EventBus消息.
     *
     * @param event EventBus对象
     */
    public void onEventMainThread(EventObject event) {
        Bundle bundle;
        switch (event.what) {

            case 9001:
                // When the activity was opened with finish-after-recharge it closes at once, and
                // the balance animation is skipped.
                if (finishAfterRecharge) {
                    finish();
                    return;
                }

                bundle = event.getBundle();
                if (bundle != null) {
                    // This string is parsed as a long in animateCoin, so it must hold an integer,
                    // optionally padded with spaces.
                    String xCoin = bundle.getString(PayMethodActivity.xCoinKey);
                    animateCoin(coinAmount, xCoin);
                    // Stored after animating so that the next 9001 event counts up from this
                    // balance; coinAmount starts at "0".
                    coinAmount = xCoin;
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 动画显示升高币的过程.
     * 每次增加的币量为差值的1/15.
     * 如果充值后的币量不大于充值前的币量，直接显示充值后的币量.
     *
     * @param coinStart 充值前的币量
     * @param coinEnd 充值后的币量
     */
    private void animateCoin(String coinStart, String coinEnd) {

        long start = Long.parseLong(coinStart.trim());
        long end = Long.parseLong(coinEnd.trim());

        if (start < end) {

            long intervals = 15;
            long coinDiff = end - start;
            // Example: 100 to 400 gives a difference of 300 and steps of 20, and 15 steps at 66 ms
            // take about 1 second. A difference under 15 counts up by 1.
            long increment = Math.max(1, coinDiff / intervals);
            int timeInterval = 66;

            // 设置动画属性.
            coinCounter.setAutoStart(false);
            coinCounter.setStartValue(start);
            coinCounter.setEndValue(end);
            coinCounter.setCounterType(CounterType.NUMBER);
            coinCounter.setIncrement(increment);
            coinCounter.setTimeInterval(timeInterval);

            // CoinFormatter formats each value the counter displays while it runs.
            coinCounter.setFormatter(new CoinFormatter());
            // Runs only after every property has been set, since auto-start was turned off above.
            coinCounter.start();
        } else {
            // Sets the text straight to the end value without animating.
            coinCounter.setText(end + "");
        }
    }

}
