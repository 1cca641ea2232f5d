/*
 * Handles the balance query of the recharge screen. The loading view is hidden on either outcome,
 * and only a success updates the counter and the stored amount.
 */
package com.dorvevio.hysd.ui.activity.fund;

import android.text.TextUtils;
import android.view.View;

import com.dorvevio.hysd.net.ResultCallback;
import com.dorvevio.hysd.util.ToastUtil;

/**
 * Shows the user's coin balance on the recharge screen; a later recharge counts up from it.
 */
class CoinRechargeTask implements ResultCallback<String> {

    private final CoinRechargeActivity activity;

    CoinRechargeTask(CoinRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String balance) {
        activity.loadingView.setVisibility(View.GONE);
        activity.coinCounter.setText(balance);
        // Kept as the raw string the server sent.
        activity.coinAmount = balance;
    }

    @Override
    public void onFailure(String message) {
        activity.loadingView.setVisibility(View.GONE);
        // A null or empty message shows no toast, so that failure only hides the loading view.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }
    }
}
