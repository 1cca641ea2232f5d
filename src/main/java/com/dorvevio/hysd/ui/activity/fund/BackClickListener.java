/*
 * Shared back action for the fund screens. It calls the activity's onBackPressed, so each screen's
 * own back handling still applies.
 */
package com.dorvevio.hysd.ui.activity.fund;

import android.app.Activity;
import android.view.View;

/**
 * The title bar's back image on the fund screens: leaves the screen as the back key does.
 */
class BackClickListener implements View.OnClickListener {

    private final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
