/*
 * Keeps one BitmapUtils built on the application instance and shares it with all callers.
 */
package com.dorvevio.hysd.util;

import com.lidroid.xutils.BitmapUtils;
import com.dorvevio.hysd.App;

public class BitmapHelp {

    private static BitmapUtils mBitmapUtils;

    private BitmapHelp()
    {
    }

    public static BitmapUtils getBitmapUtils() {
        // Created on the first request, then reused.
        if (mBitmapUtils == null) {
            mBitmapUtils = new BitmapUtils(App.getInstance());
        }
        return mBitmapUtils;
    }
}
