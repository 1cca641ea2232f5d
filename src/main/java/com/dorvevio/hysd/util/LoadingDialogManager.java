/*
 * One process-wide instance holds at most one progress dialog of its own: show always closes the
 * last dialog before it builds a new one on the given activity, and dismiss drops the reference.
 */
package com.dorvevio.hysd.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The one loading dialog shown while an order or payment request runs.
 */
public class LoadingDialogManager {

    private static final LoadingDialogManager INSTANCE = new LoadingDialogManager();

    private Dialog dialog;

    private LoadingDialogManager() {
    }

    public static LoadingDialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces a dialog that is still up.
     */
    public void show(Activity activity, boolean cancelable) {
        dismiss();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public boolean isShowing() {
        // A dialog cancelled with the back key is still referenced here, but it reports that it is
        // not showing.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so the finished activity is no longer held
        // here.
        dialog = null;
    }
}
