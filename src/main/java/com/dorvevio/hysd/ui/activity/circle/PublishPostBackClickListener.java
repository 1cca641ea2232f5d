/*
 * Routes the title bar's back tap to the composer's onBackPressed, so the back image and the back
 * key share one exit check.
 */
package com.dorvevio.hysd.ui.activity.circle;

import android.view.View;

/**
 * Back image of the post composer: leaves as the back key does (asking first when text was
 * written).
 */
class PublishPostBackClickListener implements View.OnClickListener {

    private final PublishPostActivity activity;

    PublishPostBackClickListener(PublishPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
