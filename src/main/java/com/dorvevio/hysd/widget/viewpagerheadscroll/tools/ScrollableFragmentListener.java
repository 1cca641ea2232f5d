/*
 * Lets a page register its ScrollableListener under its pager position when it attaches, and
 * remove it when it detaches.
 */
package com.dorvevio.hysd.widget.viewpagerheadscroll.tools;

/**
 * The screen that holds the pages: told when a page at a position comes and goes.
 */
public interface ScrollableFragmentListener {

    void onFragmentAttached(ScrollableListener listener, int position);

    void onFragmentDetached(ScrollableListener listener, int position);
}
