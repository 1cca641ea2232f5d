/*
 * Passes a tap on the follow text to the activity's onFollowClick, which chooses between following
 * and unfollowing.
 */
package com.dorvevio.hysd.ui.activity.circle;

import android.view.View;

/**
 * Follow text of the star circle's title bar: follows or unfollows the circle.
 */
class StarCircleFollowClickListener implements View.OnClickListener {

    private final StarCircleActivity activity;

    StarCircleFollowClickListener(StarCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onFollowClick();
    }
}
