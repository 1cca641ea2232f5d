/*
 * Holds one instance for the whole app, created on the first call and bound to the application
 * context so it never keeps an activity alive.
 */
package com.dorvevio.hysd.util;

import android.content.Context;

/**
 * The app-wide helper of the follow screens, bound to the application context.
 */
public class AppHelper {

    private static AppHelper instance;

    private final Context context;

    private AppHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppHelper(context);
        }
        return instance;
    }
}
