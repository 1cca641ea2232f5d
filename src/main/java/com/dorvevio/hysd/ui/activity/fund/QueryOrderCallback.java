/*
 * Handles the order query after Alipay reports payment. The loading dialog closes on either
 * outcome, and a failure reuses the pay screen's failure dialog.
 */
package com.dorvevio.hysd.ui.activity.fund;

import android.os.Bundle;

import com.dorvevio.hysd.bean.AliOrderInfo;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.net.ResultCallback;
import com.dorvevio.hysd.util.LoadingDialogManager;

import de.greenrobot.event.EventBus;

/**
 * Answer of the query after a paid recharge: the new coin balance goes to the recharge and order
 * check screens (event 9001) and the pay screen closes.
 */
class QueryOrderCallback implements ResultCallback<AliOrderInfo> {

    private final PayMethodActivity activity;

    QueryOrderCallback(PayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AliOrderInfo info) {
        LoadingDialogManager.getInstance().dismiss();
        Bundle bundle = new Bundle();
        // info.value is stored as a string under xCoinKey; receivers of event 9001 must read it
        // with the same key.
        bundle.putString(PayMethodActivity.xCoinKey, info.value);
        EventBus.getDefault().post(new EventObject(9001, bundle));
        // Only a success closes the pay screen; a failed query leaves it open behind the dialog.
        activity.finish();
    }

    @Override
    public void onFailure(String message) {
        LoadingDialogManager.getInstance().dismiss();
        activity.showDialog("天了噜，支付失败了……", "待会试试");
    }
}
