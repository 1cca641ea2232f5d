package com.dorvevio.hysd.ui.activity.fund;

/**
 * Back image of the schedule screen's title bar.
 */
class ScheduleLeftClickListener extends BackClickListener {

    /**
     * Gives the schedule screen the shared back action, typed to that screen.
     */
    ScheduleLeftClickListener(FundScheduleActivity activity) {
        super(activity);
    }
}
