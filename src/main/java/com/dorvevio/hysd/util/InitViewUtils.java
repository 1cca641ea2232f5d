/*
 * Gives a pull-to-refresh view the app's two pink spinner colours; its listeners and refresh state
 * are left to the caller.
 */
package com.dorvevio.hysd.util;

import android.support.v4.widget.SwipeRefreshLayout;

import com.dorvevio.hysd.R;

/**
 * Shared setup of common views. Callers set their own listeners afterwards.
 */
public class InitViewUtils {

    public static void initSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(R.color.text_deep_pink, R.color.text_tab_pink);
    }
}
