package com.dorvevio.hysd.ui.activity.fund;

/**
 * Back image of the all-stars screen's title bar.
 */
class ShowAllLeftClickListener extends BackClickListener {

    /**
     * Gives the all-stars screen the shared back action, typed to that screen.
     */
    ShowAllLeftClickListener(FundShowAllItemActivity activity) {
        super(activity);
    }
}
