/*
 * Handles the balance load of the order check screen. Success stores the coins, redraws the price
 * line and shows the content; failure shows the error state.
 */
package com.dorvevio.hysd.ui.activity.fund;

import com.dorvevio.hysd.net.ResultCallback;
import com.dorvevio.hysd.view.OverlapLayout;

/**
 * Puts the user's coin balance beside the option's price on the order check screen.
 */
class OptionLoadCallback implements ResultCallback<String> {

    private final FundOrderCheckActivity activity;

    OptionLoadCallback(FundOrderCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String coin) {
        // Stored on the activity so the balance outlives this call; the price line gets the same
        // value directly.
        activity.holdCoinCount = coin;
        activity.updatePriceView(activity.optionBean.unit_price, coin);
        activity.overlapContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
    }

    @Override
    public void onFailure(String message) {
        activity.overlapContainer.setCurrState(OverlapLayout.NetState.NETWORK_ERROR);
    }
}
