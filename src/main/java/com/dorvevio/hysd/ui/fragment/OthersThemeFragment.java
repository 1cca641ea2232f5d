/*
 * Reuses the published-posts list page unchanged for another user's theme tab; getInstance returns
 * a new fragment with no arguments.
 */
package com.dorvevio.hysd.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * 他人主页的"主题"页: the posts the user published, in the same list as
 * PersonlPostPublishFragment (我发布的帖子).
 */
public class OthersThemeFragment extends PersonlPostPublishFragment {

    public static Fragment getInstance() {
        return new OthersThemeFragment();
    }
}
