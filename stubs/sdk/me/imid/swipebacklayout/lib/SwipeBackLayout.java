// Stand-in for the SwipeBackLayout library, which no registry serves: wraps an activity's content;
// a drag that starts at the left edge slides the content right, and letting go past a third of the
// width finishes the activity (otherwise the content slides back).
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    /**
     * Only the left edge is tracked here; the library can also track the right and bottom edges
     * through setEdgeTrackingEnabled.
     */
    private static final int EDGE_SIZE_DP = 20;
    private static final long SLIDE_MS = 200;

    private final float edgeSize;
    private final int touchSlop;
    private Activity activity;
    private View content;
    private boolean tracking;
    private boolean dragging;
    private float downX;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = EDGE_SIZE_DP * context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Moves the activity's content (already set) into this layout, which takes its place. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        if (content.getBackground() == null) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            content.setBackground(a.getDrawable(0));
            a.recycle();
        }
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) && dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasTracking = tracking;
        return track(ev) || wasTracking;
    }

    /** Follows one gesture; true while it is a drag from the left edge. */
    private boolean track(MotionEvent ev) {
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                tracking = downX <= edgeSize;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (tracking && !dragging && dx > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    content.setTranslationX(Math.max(0, dx));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Only the distance decides here; the library also finishes the activity on a
                    // quick rightward fling that stops short of the threshold.
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP
                            && content.getTranslationX() > getWidth() / 3f);
                }
                tracking = false;
                dragging = false;
                break;
            default:
                break;
        }
        return tracking;
    }

    private void release(boolean finish) {
        if (finish) {
            content.animate().translationX(getWidth()).setDuration(SLIDE_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }).start();
        } else {
            content.animate().translationX(0).setDuration(SLIDE_MS).start();
        }
    }
}
