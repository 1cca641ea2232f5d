/*
 * Recharges coins through Alipay for the total fee passed in the intent. A tap on tv_ali_pay
 * creates an order on the server. OrderCallback stores the returned AliOrderInfo and runs
 * AliPayRunnable on a new thread with the order string. queryOrder sends the stored trade number
 * back to the server under a loading dialog, and showDialog reports failures in a one-button
 * dialog. PayHandler and the listener classes are constructed with this activity.
 */
package com.dorvevio.hysd.ui.activity.fund;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.AliOrderInfo;
import com.dorvevio.hysd.net.PayOrderApi;
import com.dorvevio.hysd.net.ResultCallback;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.util.LoadingDialogManager;
import com.dorvevio.hysd.util.MoneyUtils;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.TitleBarLayout;

import java.util.HashMap;
import java.util.Map;

public class PayMethodActivity extends SwipeBackActionBarActivity implements View.OnClickListener {
	private static final int PAY_TYPE_WEIXIN = 1;
	private static final int PAY_TYPE_ALI = 2;
	
	/**
	 * Bundle key for a coin balance string; FundOrderCheckActivity reads the balance from an event
	 * bundle under this key.
	 */
	public static String xCoinKey = "key_xCoin";
	@ViewInject(R.id.title_bar)
	private TitleBarLayout titleBar;
    @ViewInject(R.id.tv_weixin_pay)
    private TextView weixinPayText;
    @ViewInject(R.id.tv_ali_pay)
    private TextView aliPayText;
    @ViewInject(R.id.tv_total_fee)
    private TextView totalFeeText;
	
    private android.support.v7.app.AlertDialog dialog;

    private final String logTag = "pay tag";

    /**
     * Read from the KEY_TOTAL_FEE extra, and 0 when that extra is absent.
     */
    private long totalFee = 0l;
    /**
     * Null until an order request returns a result; queryOrder does nothing while it is null.
     */
    private AliOrderInfo orderInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_method);
		ViewUtils.inject(this);

		bindData();
		bindListeners();
	}

    public void bindData () {
        totalFee = getIntent().getLongExtra("KEY_TOTAL_FEE", 0);
        totalFeeText.setText(MoneyUtils.format(totalFee, 22));
    }

	public void bindListeners() {
		titleBar.setOnLeftClickListener(new PayMethodLeftClickListener(this));
	}

    /**
     * Only taps on tv_ali_pay have a case. Repeat taps caught by FastClickUtil.isFastClick(1200)
     * are dropped, so one tap starts one order request.
     */
    @Override
    @OnClick(value={R.id.tv_weixin_pay, R.id.tv_ali_pay})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ali_pay:
            if (FastClickUtil.isFastClick(1200)) {
                return;
            }

            createOrder();
			break;
		}
	}

    /**
     * 生成支付宝订单
     */
    private void createOrder () {
        Map<String, String> params = new HashMap<String, String>();
        params.put("totalFee", String.valueOf(totalFee));
        // The fee is sent as its decimal string, while the subject and body state totalFee times
        // 100 coins, so a totalFee of 6 reads 600.
        params.put("subject", "充值" + totalFee * 100 + "星币");
        params.put("body", "充值" + totalFee * 100 + "星币");
        PayOrderApi.request(params, new OrderCallback());
    }

    /**
     * 调用支付宝客户端进行支付
     */
    public void startAliPay (String orderString) {
        // Each call starts a new thread, so the payment run stays off the main thread.
        Runnable payRunnable = new AliPayRunnable(this, orderString);

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private class OrderCallback implements ResultCallback<AliOrderInfo> {
        @Override
        public void onSuccess(AliOrderInfo orderInfo) {
            if (orderInfo != null) {
                PayMethodActivity.this.orderInfo = orderInfo;
                startAliPay(PayMethodActivity.this.orderInfo.value);

            }
        }

        @Override
        public void onFailure(String message) {
            showDialog("天了噜，支付失败了……", "待会试试");
        }
    }

    Handler handler = new PayHandler(this);

    /**
     * Uses the same PayOrderApi.request as order creation, but with only tradeNo as a parameter;
     * QueryOrderCallback, given this activity, handles the reply.
     */
    final void queryOrder() {
        if (orderInfo != null) {
            LoadingDialogManager.getInstance().show(this, false);
            Map<String, String> params = new HashMap<String, String>();
            params.put("tradeNo", orderInfo.tradeNo);
            PayOrderApi.request(params, new QueryOrderCallback(this));
        }
    }

    /**
     * Both dialogs are dismissed only when the activity is destroyed without finishing, for
     * example on a configuration change.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isFinishing() && LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().dismiss();
        }

        if (!isFinishing() && dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds a new dialog on each call and keeps only the latest one in dialog, which onDestroy
     * may dismiss; nothing is shown once the activity is finishing.
     */
    final void showDialog(String title, String button){
        if (!isFinishing()) {
            dialog = new android.support.v7.app.AlertDialog.Builder(this)
                    .setMessage(title)
                    .setPositiveButton(button, new DialogConfirmListener(this))
                    .create();

            dialog.show();
        }
    }
}
