/*
 * Closes the soft keyboard opened by a search in the follow screens' title bar.
 */
package com.dorvevio.hysd.util;

import android.app.Activity;

import com.dorvevio.hysd.widget.TitleBarLayout;

/**
 * Screen helpers of the follow screens.
 */
public class UiUtils {

    /**
     * Puts the title bar back after a search: the keyboard the search opened is closed.
     */
    public static void restoreTitleBar(Activity activity, TitleBarLayout titleBar) {
        // Any view in the window supplies the token that the keyboard is hidden from.
        InputMethodUtil.hideInputForced(activity, titleBar);
    }
}
