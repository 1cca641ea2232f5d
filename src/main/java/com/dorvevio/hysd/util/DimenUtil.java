/*
 * Converts between dp and pixels and scales sizes, reading density and screen size from the App
 * instance's resources.
 */
package com.dorvevio.hysd.util;

import android.util.DisplayMetrics;

import com.dorvevio.hysd.App;

/**
 * dp/px conversion and screen metrics from the application's resources.
 */
public class DimenUtil {

    private static DisplayMetrics getMetrics() {
        return App.getInstance().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 11 dp at density 1.5 is 16.5,
        // plus 0.5 gives 17 px.
        return (int) (dpValue * getMetrics().density + 0.5f);
    }

    public static int px2dip(float pxValue) {
        return (int) (pxValue / getMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    /**
     * base scaled by b/a, e.g. (width, 16, 9) gives the height of a 16:9 box.
     */
    public static int getSizeByScale(int base, int a, int b) {
        // This multiplies before dividing and truncates the result: (1080, 16, 9) gives 9720 / 16
        // = 607.
        return base * b / a;
    }

    /**
     * The height that keeps originW x originH in proportion at the width adjustW.
     */
    public static int getAdjustHeight(int originW, int originH, int adjustW) {
        // originW must not be 0. For example, 800x600 shown 400 wide gives a height of 300.
        return adjustW * originH / originW;
    }
}
