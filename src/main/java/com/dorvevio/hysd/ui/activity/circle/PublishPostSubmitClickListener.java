/*
 * Forwards a tap on the send text to the composer's submitPost; the listener keeps no state of its
 * own.
 */
package com.dorvevio.hysd.ui.activity.circle;

import android.view.View;

/**
 * Send text of the post composer's title bar.
 */
class PublishPostSubmitClickListener implements View.OnClickListener {

    private final PublishPostActivity activity;

    PublishPostSubmitClickListener(PublishPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitPost();
    }
}
