/*
 * Closes the star circle screen through PageSwitchUtil.finish rather than onBackPressed, so the
 * title bar's back tap takes the utility's closing path.
 */
package com.dorvevio.hysd.ui.activity.circle;

import android.view.View;

import com.dorvevio.hysd.util.PageSwitchUtil;

/**
 * Back image of the star circle's title bar: closes the circle, reporting a follow change.
 */
class StarCircleBackClickListener implements View.OnClickListener {

    private final StarCircleActivity activity;

    StarCircleBackClickListener(StarCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PageSwitchUtil.finish(activity);
    }
}
