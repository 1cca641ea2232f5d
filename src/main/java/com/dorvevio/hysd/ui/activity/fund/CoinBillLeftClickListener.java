/*
 * Gives the coin bill screen the shared back action, typed to that screen.
 */
package com.dorvevio.hysd.ui.activity.fund;

/**
 * Back image of the coin bill screen's title bar.
 */
class CoinBillLeftClickListener extends BackClickListener {

    CoinBillLeftClickListener(FundCoinBillActivity activity) {
        super(activity);
    }
}
