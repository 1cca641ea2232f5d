/*
 * Turns the message menu's choices into clicks on the screen's own edit, select-all and mark-read
 * views, so the menu reuses their handlers.
 */
package com.dorvevio.hysd.ui.activity.mine;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.ui.dialog.MessageOptionDialog;

/**
 * Carries out the message menu's choice through the screen's own buttons.
 */
class MessageOptionListener implements MessageOptionDialog.OnOptionListener {

    private final MyMessageActivity activity;

    MessageOptionListener(MyMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEdit() {
        activity.findViewById(R.id.tv_edit).performClick();
    }

    @Override
    public void onMarkAllRead() {
        // Select-all must run first so that mark-read acts on every message.
        activity.findViewById(R.id.tv_select_all).performClick();
        activity.findViewById(R.id.btn_mark_read).performClick();
    }
}
