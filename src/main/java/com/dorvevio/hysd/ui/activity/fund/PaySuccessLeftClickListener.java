package com.dorvevio.hysd.ui.activity.fund;

/**
 * Back image of the pay result screen's title bar.
 */
class PaySuccessLeftClickListener extends BackClickListener {

    /**
     * Gives the pay result screen the shared back action, typed to that screen.
     */
    PaySuccessLeftClickListener(FundPaySuccessActivity activity) {
        super(activity);
    }
}
