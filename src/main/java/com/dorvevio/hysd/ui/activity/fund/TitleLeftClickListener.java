package com.dorvevio.hysd.ui.activity.fund;

/**
 * Back image of the order check screen's title bar.
 */
class TitleLeftClickListener extends BackClickListener {

    /**
     * Gives the order check screen the shared back action, typed to that screen.
     */
    TitleLeftClickListener(FundOrderCheckActivity activity) {
        super(activity);
    }
}
