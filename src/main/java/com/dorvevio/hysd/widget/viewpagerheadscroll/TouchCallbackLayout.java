/*
 * A FrameLayout that hands both its intercept decision and its own touch handling to one listener.
 * With no listener set, it behaves as a plain FrameLayout.
 */
package com.dorvevio.hysd.widget.viewpagerheadscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that lets its {@link TouchEventListener} intercept and handle the touches over
 * it (the screen moves its header with them).
 */
public class TouchCallbackLayout extends FrameLayout {

    public interface TouchEventListener {
        boolean onLayoutInterceptTouchEvent(MotionEvent event);

        boolean onLayoutTouchEvent(MotionEvent event);
    }

    private TouchEventListener touchEventListener;

    public TouchCallbackLayout(Context context) {
        super(context);
    }

    public TouchCallbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEventListener(TouchEventListener listener) {
        touchEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true here takes the rest of the gesture away from the children and routes it
        // to onTouchEvent, and therefore to the listener's onLayoutTouchEvent.
        return touchEventListener != null ? touchEventListener.onLayoutInterceptTouchEvent(ev) : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The listener's result decides whether this layout keeps receiving the gesture's later
        // events.
        return touchEventListener != null ? touchEventListener.onLayoutTouchEvent(ev) : super.onTouchEvent(ev);
    }
}
