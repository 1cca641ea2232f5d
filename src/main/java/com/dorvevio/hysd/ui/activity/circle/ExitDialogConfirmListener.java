/*
 * Closes the composer when the leave dialog is confirmed. The pressed button is not read, so this
 * listener must be set only on the confirm button.
 */
package com.dorvevio.hysd.ui.activity.circle;

import android.content.DialogInterface;

/**
 * Confirm of the composer's leave question: drops the text and closes.
 */
class ExitDialogConfirmListener implements DialogInterface.OnClickListener {

    private final PublishPostActivity activity;

    ExitDialogConfirmListener(PublishPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
