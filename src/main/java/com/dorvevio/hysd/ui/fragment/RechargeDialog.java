/*
 * Shows a titled list of fixed yuan amounts with their coin values and reports the chosen pair to
 * an optional listener.
 */
package com.dorvevio.hysd.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Picks a recharge amount. Each yuan buys 100 coins.
 */
public class RechargeDialog extends DialogFragment {

    /**
     * The amounts offered, in yuan.
     */
    private static final long[] RMB_AMOUNTS = {6, 30, 68, 128, 328, 648};

    private static final long COINS_PER_RMB = 100;

    public interface OnRechargeListener {
        void onRechargeSelected(long rmb, long xCoin);
    }

    /**
     * Not kept when the fragment is recreated; without it, a tap just closes the dialog.
     */
    private OnRechargeListener listener;

    public static RechargeDialog newInstance() {
        return new RechargeDialog();
    }

    public void setOnRechargeListener(OnRechargeListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = new String[RMB_AMOUNTS.length];
        for (int i = 0; i < RMB_AMOUNTS.length; i++) {
            // Example: for 6 the label reads ¥6  =  600星币.
            items[i] = "¥" + RMB_AMOUNTS[i] + "  =  " + RMB_AMOUNTS[i] * COINS_PER_RMB + "星币";
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("选择充值金额")
                .setItems(items, (dialog, which) -> {
                    if (listener != null) {
                        // The tapped index maps back into RMB_AMOUNTS, and the coins are computed
                        // at the same rate as the label, so the reported pair always matches what
                        // was shown.
                        listener.onRechargeSelected(RMB_AMOUNTS[which], RMB_AMOUNTS[which] * COINS_PER_RMB);
                    }
                })
                .create();
    }
}
