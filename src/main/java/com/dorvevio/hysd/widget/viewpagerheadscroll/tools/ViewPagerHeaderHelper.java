/*
 * Receives a layout's intercept and touch events, for example from a TouchCallbackLayout's
 * listener, and shares its state between both paths. The intercept path watches a gesture until it
 * passes touch slop and meets the header rules, then returns true. That makes the layout send the
 * rest of the gesture to onLayoutTouchEvent, which reports each move's delta and, on release, the
 * velocity. The fields initialMotionY, lastMotionY, dragging and velocityTracker carry one gesture
 * across both methods. The caller must keep headerExpand current through setHeaderExpand.
 */
package com.dorvevio.hysd.widget.viewpagerheadscroll.tools;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Decides which vertical drags over a pager with a header move the header, and reports them to
 * the {@link OnViewPagerTouchListener}: a drag that starts on the header, an upward drag while
 * the header is expanded, or a downward drag while the page's list is at its top.
 */
public class ViewPagerHeaderHelper {

    public interface OnViewPagerTouchListener {
        /** Whether the current page lets a drag move the header (its list is at its top). */
        boolean isViewBeingDragged(MotionEvent event);

        void onMoveStarted(float y);

        /** The finger moved to y, yDx since the last move. */
        void onMove(float y, float yDx);

        /** velocity in pixels per second, positive downwards. */
        void onMoveEnded(boolean isFling, float flingVelocityY);
    }

    private final OnViewPagerTouchListener listener;

    /**
     * These pixel values come from ViewConfiguration, already scaled for the screen density.
     */
    private final int touchSlop;

    private final int minFlingVelocity;

    private final int maxFlingVelocity;

    private VelocityTracker velocityTracker;

    private boolean dragging;

    /**
     * Starts true, meaning the header begins fully shown.
     */
    private boolean headerExpand = true;

    /**
     * The y coordinate at ACTION_DOWN. Slop and the header-area test are measured from it.
     */
    private float initialMotionY;

    /**
     * The y coordinate of the last reported move. It becomes the origin for the next yDx.
     */
    private float lastMotionY;

    public ViewPagerHeaderHelper(Context context, OnViewPagerTouchListener listener) {
        this.listener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /** headerHeight: the height from the top that belongs to the header (with its tabs). */
    public boolean onLayoutInterceptTouchEvent(MotionEvent event, int headerHeight) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down event can arrive through either path, depending on whether a child takes
                // it; start resets the state in both.
                start(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialMotionY;
                // Starts a drag once the movement passes slop and either of two cases holds.
                // First, while the header is expanded, the finger went down within the header, or
                // it is moving up. Second, it is moving down and the page is at its top. For
                // example, with slop 16 and header height 300: a down at 100 starts in either
                // direction, while a down at 500 starts upward only while expanded, and downward
                // only at the top.
                if (!dragging && Math.abs(dy) > touchSlop
                        && ((headerExpand && (initialMotionY < headerHeight || dy < 0))
                        || (dy > 0 && listener.isViewBeingDragged(event)))) {
                    dragging = true;
                    // The drag's first delta is measured from this point, so the slop distance
                    // already covered is not reported as header movement.
                    lastMotionY = event.getY();
                    listener.onMoveStarted(lastMotionY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Once dragging, later events skip intercept and reach onLayoutTouchEvent, so an
                // up event here always ends an unstarted drag and reports nothing.
                finish(event, false);
                break;
        }
        // true steals the gesture from the children.
        return dragging;
    }

    public boolean onLayoutTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                start(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are tracked only on this path. The velocity therefore comes from the down
                // event plus the moves made after interception.
                track(event);
                if (dragging) {
                    float y = event.getY();
                    // Positive values mean downward movement. For example, going from 240 to 252
                    // gives 12.
                    float yDx = y - lastMotionY;
                    lastMotionY = y;
                    listener.onMove(y, yDx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onMoveEnded fires only for a drag that onMoveStarted announced.
                finish(event, dragging);
                break;
        }
        // Always true, so the layout keeps receiving the whole gesture here.
        return true;
    }

    private void start(MotionEvent event) {
        initialMotionY = event.getY();
        lastMotionY = initialMotionY;
        dragging = false;
        // Recycles a tracker left over from a gesture that never ended with up or cancel.
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
        track(event);
    }

    private void track(MotionEvent event) {
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
    }

    private void finish(MotionEvent event, boolean report) {
        track(event);
        if (report && velocityTracker != null) {
            // 1000 gives pixels per second, capped at the maximum fling velocity. For example,
            // with a minimum of 50, -1200 counts as an upward fling.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            float velocityY = velocityTracker.getYVelocity();
            listener.onMoveEnded(Math.abs(velocityY) > minFlingVelocity, velocityY);
        }
        // Cleared so the next gesture starts unstarted; the tracker is returned to its pool.
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public float getInitialMotionY() {
        return initialMotionY;
    }

    public float getLastMotionY() {
        return lastMotionY;
    }

    /**
     * The caller should update this as the header moves, since it decides which drags may start.
     */
    public void setHeaderExpand(boolean headerExpand) {
        this.headerExpand = headerExpand;
    }
}
