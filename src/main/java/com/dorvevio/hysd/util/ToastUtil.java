/*
 * Shows short toasts from anywhere and keeps the last one so that the next toast can cancel it.
 */
package com.dorvevio.hysd.util;

import android.widget.Toast;

import com.dorvevio.hysd.App;

/**
 * Short toasts on the application context, so callers need no Context. A new text replaces the
 * toast still showing instead of queueing behind it.
 */
public class ToastUtil {
    private static Toast mToast;

    public static void show(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        // makeText needs a thread with a Looper, so calls should come from the main thread.
        mToast = Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void show(int resId) {
        show(App.getInstance().getString(resId));
    }
}
