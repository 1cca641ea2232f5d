/*
 * Lists the circle's forum column, using the base class's paging, with no header and no tap
 * handling.
 */
package com.dorvevio.hysd.ui.fragment.circle;

/**
 * The fans' board of a star circle.
 */
public class ForumListFragment extends CircleListFragment {

    public static ForumListFragment newInstance(String itemId) {
        return forItem(new ForumListFragment(), itemId);
    }

    @Override
    String column() {
        return "forum";
    }
}
