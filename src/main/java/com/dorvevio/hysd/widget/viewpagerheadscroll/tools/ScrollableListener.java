/*
 * Lets the holder ask a page whether a vertical drag may go to the header rather than to the
 * page's own scrolling content.
 */
package com.dorvevio.hysd.widget.viewpagerheadscroll.tools;

import android.view.MotionEvent;

/**
 * A page under a scrolling header: whether a drag may move the header (its list is at its top).
 */
public interface ScrollableListener {

    boolean isViewBeingDragged(MotionEvent event);
}
