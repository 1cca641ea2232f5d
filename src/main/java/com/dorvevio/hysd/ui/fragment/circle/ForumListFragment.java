package com.dorvevio.hysd.ui.fragment.circle;

/**
 * The fans' board of a star circle.
 */
public class ForumListFragment extends CircleListFragment {

    public static ForumListFragment newInstance(String itemId) {
        ForumListFragment fragment = new ForumListFragment();
        fragment.setArguments(itemArgs(itemId));
        return fragment;
    }

    @Override
    String column() {
        return "forum";
    }
}
