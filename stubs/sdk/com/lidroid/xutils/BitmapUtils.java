// Stand-in for the xUtils 2 library, which no registry serves. The app only builds one
// (util.BitmapHelp) and never loads a picture through it, so it just holds the application context.
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
