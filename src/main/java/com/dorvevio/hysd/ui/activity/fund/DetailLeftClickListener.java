/*
 * Gives the order detail screen the shared back action, typed to that screen.
 */
package com.dorvevio.hysd.ui.activity.fund;

/**
 * Back image of the order detail screen's title bar.
 */
class DetailLeftClickListener extends BackClickListener {

    DetailLeftClickListener(FundOrderDetailActivity activity) {
        super(activity);
    }
}
