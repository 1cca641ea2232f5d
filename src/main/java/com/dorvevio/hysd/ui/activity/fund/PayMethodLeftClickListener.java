package com.dorvevio.hysd.ui.activity.fund;

/**
 * Back image of the pay method screen's title bar.
 */
class PayMethodLeftClickListener extends BackClickListener {

    /**
     * Gives the pay method screen the shared back action, typed to that screen.
     */
    PayMethodLeftClickListener(PayMethodActivity activity) {
        super(activity);
    }
}
