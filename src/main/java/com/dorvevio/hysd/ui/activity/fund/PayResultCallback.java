/*
 * Handles the answer to paying for an option with coins. The loading dialog is dismissed on both
 * outcomes, and only a success moves on.
 */
package com.dorvevio.hysd.ui.activity.fund;

import android.content.Intent;
import android.text.TextUtils;

import com.dorvevio.hysd.bean.ChooseBean;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.net.ResultCallback;
import com.dorvevio.hysd.util.LoadingDialogManager;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * Answer of the coin payment for an option: shows the star's new rank, has the option screen
 * reload (event 9002) and closes the order check.
 */
class PayResultCallback implements ResultCallback<ChooseBean> {

    private final FundOrderCheckActivity activity;

    PayResultCallback(FundOrderCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ChooseBean choose) {
        LoadingDialogManager.getInstance().dismiss();
        Intent intent = new Intent(activity, FundPaySuccessActivity.class);
        // The ChooseBean travels as an intent extra, so it must stay a Serializable or Parcelable
        // type.
        intent.putExtra(FundPaySuccessActivity.chooseBeanKey, choose);
        PageSwitchUtil.startActivity(activity, intent);
        // Posted on the default EventBus, so any screen registered for event 9002 is told, not
        // just the option screen.
        EventBus.getDefault().post(new EventObject(9002, null));
        // Finishing after startActivity leaves the result screen in place of the order check.
        activity.finish();
    }

    @Override
    public void onFailure(String message) {
        LoadingDialogManager.getInstance().dismiss();
        // A null or empty message shows no toast, so the user only sees the loading dialog close.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }
    }
}
