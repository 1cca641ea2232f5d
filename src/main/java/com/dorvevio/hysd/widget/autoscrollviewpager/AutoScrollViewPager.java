/*
 * Advances a ViewPager one page every interval milliseconds while auto-scroll is on. scrollTask
 * reposts itself until startAutoScroll, stopAutoScroll or a detach removes it. A touch that goes
 * down during auto-scroll stops it, and the matching up or cancel restarts it with a full
 * interval. With cycle on, the last page is followed by a jump to the first.
 */
package com.dorvevio.hysd.widget.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next page every interval while auto-scroll is on. A finger on
 * the pager pauses it until the finger lifts. With cycle on, the last page is followed by the
 * first.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * In milliseconds; a new value is used from the next post on, not for one already waiting.
     */
    private long interval = 1500;

    private boolean cycle = true;

    /**
     * Tells dispatchTouchEvent whether a touch should pause scrolling.
     */
    private boolean autoScroll;

    /**
     * Makes the lift restart scrolling only when the touch itself stopped it.
     */
    private boolean pausedByTouch;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps repeated starts from running two loops.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter or a single page there is nothing to move to, but the task keeps
        // posting.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next < count) {
            setCurrentItem(next, true);
        } else if (cycle) {
            setCurrentItem(0, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && autoScroll) {
            pausedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
            pausedByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching drops the pending task but leaves autoScroll set; startAutoScroll must be
        // called again.
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
