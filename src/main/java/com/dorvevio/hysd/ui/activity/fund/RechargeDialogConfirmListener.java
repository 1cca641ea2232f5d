/*
 * Sends the confirm tap to onRechargeResult with the activity's canPay flag as it stands at tap
 * time, so the activity chooses between paying and recharging.
 */
package com.dorvevio.hysd.ui.activity.fund;

import android.content.DialogInterface;

/**
 * Confirm of the pay dialog: pays when the coins suffice, otherwise opens the recharge screen.
 */
class RechargeDialogConfirmListener implements DialogInterface.OnClickListener {

    private final FundOrderCheckActivity activity;

    RechargeDialogConfirmListener(FundOrderCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onRechargeResult(activity.canPay);
    }
}
