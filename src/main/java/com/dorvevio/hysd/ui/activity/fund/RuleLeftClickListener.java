package com.dorvevio.hysd.ui.activity.fund;

/**
 * Back image of the fund rule screen's title bar.
 */
class RuleLeftClickListener extends BackClickListener {

    /**
     * Gives the fund rule screen the shared back action, typed to it.
     */
    RuleLeftClickListener(FundRuleActivity activity) {
        super(activity);
    }
}
