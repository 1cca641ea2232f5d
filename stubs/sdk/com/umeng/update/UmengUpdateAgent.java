// Stand-in for the UMeng update SDK, which no registry serves (and which has been discontinued).
// Nothing leaves the machine: every check answers "no update" (status 1) on the main thread
// through the listener.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static final int NO_UPDATE = 1;

    private static UmengUpdateListener listener;

    private UmengUpdateAgent() {
    }

    /** The stand-in never finds an update, so this setting does not change its answer. */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    /** The stand-in never finds an update, so there is nothing to pop up. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        final UmengUpdateListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> l.onUpdateReturned(NO_UPDATE, null));
    }

    /**
     * Shows only the version and log with an OK button; the UMeng dialog also offers to download
     * the update or put it off.
     */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle(response.version)
                .setMessage(response.updateLog)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
