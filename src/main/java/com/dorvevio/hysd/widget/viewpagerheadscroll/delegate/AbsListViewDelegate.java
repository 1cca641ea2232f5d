/*
 * Answers for any AbsListView whether it is at its very top, using only its first visible child;
 * the event is not consulted.
 */
package com.dorvevio.hysd.widget.viewpagerheadscroll.delegate;

import android.view.MotionEvent;
import android.widget.AbsListView;

/**
 * Tells whether a drag may move the header instead of the list: true while the list is at its
 * top (or empty), so it cannot scroll further down.
 */
public class AbsListViewDelegate {

    public boolean isViewBeingDragged(MotionEvent event, AbsListView view) {
        if (view.getChildCount() == 0) {
            // With no child views there is nothing the list could scroll.
            return true;
        }
        // The first row's top at or below the top padding means it is fully revealed, so the list
        // cannot scroll back any further.
        return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }
}
