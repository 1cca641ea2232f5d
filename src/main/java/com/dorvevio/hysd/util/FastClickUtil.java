/*
 * Filters rapid repeat clicks with one static timestamp shared by both methods and by all callers.
 */
package com.dorvevio.hysd.util;

public class FastClickUtil {

    private static long lastClickTime;

    public static boolean isFastClick() {
        long curTime = System.currentTimeMillis();
        boolean flag = true;
        // A call within 800 ms of the last accepted one returns true and keeps the old timestamp,
        // so taps stay blocked until 800 ms after the last accepted tap.
        if ((curTime - lastClickTime) < 800) {
            flag = true;
        } else {
            flag = false;
            lastClickTime = curTime;
        }
        return flag;
    }

    public static boolean isFastClick(long filterTime) {
        long curTime = System.currentTimeMillis();
        boolean flag = true;
        // Same rule with a caller-chosen window; a filterTime of 0 or less accepts every call.
        if ((curTime - lastClickTime) < filterTime) {
            flag = true;
        } else {
            flag = false;
            lastClickTime = curTime;
        }
        return flag;
    }
}
