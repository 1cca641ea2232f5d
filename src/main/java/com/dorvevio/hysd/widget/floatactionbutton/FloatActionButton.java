/*
 * Draws a round image button with a default colored circle and hides it while an attached list
 * scrolls down. attachToListView compares each scroll position with the previous one and calls
 * setShown. setShown slides the button below its parent's bottom edge or back, animating only when
 * the state changes.
 */
package com.dorvevio.hysd.widget.floatactionbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;

/**
 * A round floating button that slides out of sight while the attached list scrolls down and
 * comes back when it scrolls up.
 */
public class FloatActionButton extends ImageButton {

    /**
     * The namespace of the android: attributes, used to find a background written on the tag.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * The state last asked for, so repeated scroll events animate only once.
     */
    private boolean visible = true;

    public FloatActionButton(Context context) {
        this(context, null);
    }

    public FloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without a background of its own from the layout the button is a plain accent circle.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
            ShapeDrawable circle = new ShapeDrawable(new OvalShape());
            circle.getPaint().setColor(Color.parseColor("#F83B57"));
            setBackground(circle);
        }
    }

    /** Hides the button while the list scrolls towards its end and shows it when it goes back. */
    public void attachToListView(AbsListView listView) {
        // Replaces any scroll listener the list already has.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirst;
            private int lastTop;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View first = view.getChildAt(0);
                int top = first == null ? 0 : first.getTop();
                // Moving down means a later first item, or the same item with its top moved up,
                // e.g. item 3 at -10 then at -40.
                if (firstVisibleItem > lastFirst || (firstVisibleItem == lastFirst && top < lastTop)) {
                    setShown(false);
                } else if (firstVisibleItem < lastFirst || top > lastTop) {
                    setShown(true);
                }
                // Stored on every call, so each event is compared with the one before.
                lastFirst = firstVisibleItem;
                lastTop = top;
            }
        });
    }

    private void setShown(boolean show) {
        if (visible == show) {
            return;
        }
        visible = show;
        // Enough to put the button's top at the parent's bottom: parent 1000 high, button bottom
        // 950 and height 100 give 150. The parent must be a View.
        int distance = getHeight() + ((View) getParent()).getHeight() - getBottom();
        // Translation 0 returns the button to its laid-out place.
        animate().translationY(show ? 0 : distance).setDuration(200).start();
    }
}
