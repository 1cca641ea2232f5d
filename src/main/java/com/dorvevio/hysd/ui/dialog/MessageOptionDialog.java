/*
 * Builds a two-item list dialog and reports the tapped item to an optional listener; the dialog
 * never touches the messages itself.
 */
package com.dorvevio.hysd.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * The long-press menu of the message list: edit the list, or mark every message read.
 */
public class MessageOptionDialog extends DialogFragment {

    public interface OnOptionListener {
        void onEdit();

        void onMarkAllRead();
    }

    /**
     * Not saved in the arguments, so after the fragment is recreated it is null until set again,
     * and taps then do nothing.
     */
    private OnOptionListener listener;

    public static MessageOptionDialog newInstance() {
        return new MessageOptionDialog();
    }

    /**
     * May be set after show(): it is read when an option is tapped.
     */
    public void setListener(OnOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"编辑", "全部标为已读"}, (dialog, which) -> {
                    if (listener == null) {
                        return;
                    }
                    // Item 0 is edit; any other index, which here can only be 1, marks all
                    // messages read.
                    if (which == 0) {
                        listener.onEdit();
                    } else {
                        listener.onMarkAllRead();
                    }
                })
                .create();
    }
}
