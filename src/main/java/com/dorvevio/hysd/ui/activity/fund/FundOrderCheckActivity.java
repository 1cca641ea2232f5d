/*
 * Shows the order confirmation for one fund option taken from the intent, fetches the user's coin
 * balance, and lets the user either pay with coins or go recharge. A balance that arrives as an
 * EventBus event is stored in holdCoinCount and passed to updatePriceView. That method compares
 * the balance with the option's unit price, sets canPay and the recharge button's visibility, and
 * opens the pay dialog on every call after the first. The dialog's outcome comes back through
 * onRechargeResult, which either creates the order or opens the recharge screen.
 */
package com.dorvevio.hysd.ui.activity.fund;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.bean.FundOptionBean;
import com.dorvevio.hysd.net.ApiClient;
import com.dorvevio.hysd.net.FundApi;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.LoadingDialogManager;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.view.CircleImageView;
import com.dorvevio.hysd.view.OverlapLayout;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.TitleBarLayout;

import de.greenrobot.event.EventBus;

// 生成订单
public class FundOrderCheckActivity extends SwipeBackActionBarActivity implements OverlapLayout.OnEmptyRefreshListener {
    /**
     * Set to each new instance in onCreate and not cleared in this class, so it refers to the most
     * recently created screen.
     */
    public static FundOrderCheckActivity instance;
    public static final String optionBeanKey = "fund_option_bean";
    /**
     * Intent extra key for the fund title; FundShowAllItemActivity reads the title under this key
     * and forwards it under the same key.
     */
    public static final String fundTitleKey = "fund_title";

    @ViewInject(R.id.title_bar)
    private TitleBarLayout titleBar;
    @ViewInject(R.id.iv_avatar)
    private CircleImageView avatar;
    @ViewInject(R.id.tv_userName)
    private TextView userName;
    @ViewInject(R.id.tv_content)
    private TextView content;
    @ViewInject(R.id.tv_limit)
    private TextView limit;
    @ViewInject(R.id.tv_hold_coin)
    private TextView holdCoin;
    @ViewInject(R.id.tv_coin_count)
    private TextView coinCount;
    @ViewInject(R.id.btn_recharge)
    private Button rechargeButton;
    @ViewInject(value = R.id.overlap_container)
    OverlapLayout overlapContainer;

    private android.support.v7.app.AlertDialog dialog;

    /**
     * Set by updatePriceView to true when the held coins cover the unit price; showPayDialog
     * chooses its message by it.
     */
    boolean canPay = false;
    /**
     * Replaced by the option bean from the intent in bindData.
     */
    FundOptionBean optionBean = new FundOptionBean();

    /**
     * Both ids are copied from the option bean and sent with the create-order request.
     */
    private String fundraiserId = "";
    private String optionId = "";

    /**
     * Makes the first updatePriceView call only fill in the views; every later call also opens the
     * pay dialog.
     */
    private boolean firstLoad = true;

    /**
     * Passed to updatePriceView on a pay tap; empty until the coin balance has come back, and a pay
     * tap does nothing until then.
     */
    String holdCoinCount = "";

    private String fundTitle = "";

    /**
     * Registers with EventBus before bindData starts the balance request; onDestroy unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_check);
        ViewUtils.inject(this);
        FundOrderCheckActivity.instance = this;

        EventBus.getDefault().register(this);

        bindData();
        bindListeners();
    }

    /**
     * The option bean must be in the intent, since its fields are read at once. The price view and
     * the coin count view both start at the unit price until a balance arrives.
     */
    private void bindData() {
        fundTitle = getIntent().getStringExtra(fundTitleKey);
        optionBean = (FundOptionBean) getIntent().getParcelableExtra(optionBeanKey);

        ImageLoaderUtil.loadWithDefault(optionBean.avatar, avatar, R.drawable.day_topic_);
        userName.setText(optionBean.starName);
        content.setText(this.fundTitle);
        limit.setText(optionBean.unit_price);
        coinCount.setText(optionBean.unit_price);
        fundraiserId = optionBean.fundraiser_id;
        optionId = optionBean.id;
        loadFundData();
    }

    private void bindListeners() {
        titleBar.setOnLeftClickListener(new TitleLeftClickListener(this));
        overlapContainer.setOnEmptyRefreshListener(this);
    }

    /**
     * Opens the recharge screen with is_finish_after_recharge set to true.
     */
    @OnClick(R.id.btn_recharge)
    private void onRechargeClick (View v) {
        Intent intent = new Intent(this, CoinRechargeActivity.class);
        intent.putExtra("is_finish_after_recharge", true);
        PageSwitchUtil.startActivity(this, intent);
    }

    @OnClick(R.id.btn_pay)
    private void onPayClick(View v) {
        // Drops rapid repeat taps so that a single tap opens one dialog, and taps made before the
        // coin balance has come back.
        if (FastClickUtil.isFastClick() || TextUtils.isEmpty(holdCoinCount)) {
            return;
        }

        // Re-runs the price check with the last known balance; because an earlier check has
        // already cleared firstLoad, this call also opens the pay dialog.
        updatePriceView(optionBean.unit_price, holdCoinCount);
    }

    private void loadFundData() {
        ApiClient.requestUserCoin(new OptionLoadCallback(this));
    }

    /**
     * Both strings must parse as whole numbers, because Long.parseLong throws
     * NumberFormatException otherwise, for example on an empty string. Example: a price of 100
     * with a balance of 80 sets canPay to false and shows the recharge button; a balance of 100
     * sets canPay to true and hides it, since an equal balance counts as enough.
     */
    final void updatePriceView(String price, String holdCoin) {
        long priceCount = Long.parseLong(price);
        long holdCoinCount = Long.parseLong(holdCoin);

        limit.setText(price);

        // A zero balance is shown in gray, and any other balance in deep pink.
        this.holdCoin.setTextColor(
                holdCoinCount == 0 ?
                        getResources().getColor(R.color.text_gray) :
                        getResources().getColor(R.color.text_deep_pink));

        this.holdCoin.setText(holdCoin);

        if (holdCoinCount >= priceCount) {
            rechargeButton.setVisibility(View.GONE);
            canPay = true;
        } else {
            canPay = false;
            rechargeButton.setVisibility(View.VISIBLE);
        }

        // The flag is cleared after this check, so only the first call skips the dialog.
        if (!firstLoad) showPayDialog();
        firstLoad = false;
    }

    private void showPayDialog() {
        // Nothing is shown once the activity is finishing.
        if (!isFinishing()) {
            String message = "";

            // Only the pay message is used as a format string and filled with the unit price; the
            // insufficient-coins message is used as it is.
            message = canPay ? getString(R.string.warn_pay) : getString(R.string.warn_xcoin_insufficient);
            if (canPay) {
                message = String.format(message, optionBean.unit_price);
            }

            // The dialog is built only once; its message follows canPay at each showing.
            if (dialog == null) {
                dialog = new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(message)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.confirm, new RechargeDialogConfirmListener(this)).create();
            }
            dialog.setMessage(message);

            dialog.show();
        }
    }

    /**
     * A confirm value of true creates the order; false opens the recharge screen without the
     * is_finish_after_recharge extra that the recharge button passes.
     */
    final void onRechargeResult(boolean confirm) {
        if (confirm) {
            pay();
        } else {
            Intent intent = new Intent(this, CoinRechargeActivity.class);
            PageSwitchUtil.startActivity(this, intent);
        }
    }

    /**
     * Shows the loading dialog before the request; PayResultCallback, which is given this
     * activity, receives the result.
     */
    private void pay() {
        LoadingDialogManager.getInstance().show(this, false);
        FundApi.createOrder(fundraiserId, optionId, new PayResultCallback(this));
    }

    /**
     * EventBus delivers posted EventObjects here on the main thread. Only what 9001 is handled:
     * the balance string stored under PayMethodActivity.xCoinKey becomes holdCoinCount, which
     * unblocks pay taps, and is checked against the unit price. An event without a bundle is
     * ignored.
     */
    public void onEventMainThread(EventObject object) {
        switch (object.what){
            case 9001:
                Bundle bundle = object.getBundle();
                if (bundle != null) {
                    String coinCount = bundle.getString(PayMethodActivity.xCoinKey);
                    holdCoinCount = coinCount;
                    updatePriceView(optionBean.unit_price, coinCount);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The overlap container's empty-state refresh requests the coin balance again.
     */
    @Override
    public void onEmptyRefresh() {
        loadFundData();
    }
}
