/*
 * Holds one vertical LinearLayout with a TextView per item, each itemHeight tall, padded with
 * offset blank rows at both ends so the first and last real items can reach the middle row.
 * setItems() builds the rows and sizes the wheel; setSeletion() and settle() scroll so that the
 * chosen item sits in the middle, and refreshItems() enlarges and darkens it. When a touch ends,
 * settleCheck polls the scroll position until it stops, then settle() snaps to the nearest item
 * and notifies the listener. The two lines are drawn over the middle row in draw().
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker of strings: a ScrollView that shows the chosen item in the middle between two
 * lines, with {@code offset} items above and below it, and snaps to an item when a scroll ends.
 * The list is padded with {@code offset} empty items at each end, and indexes count in that
 * padded list: with offset 1 the first real item has index 1.
 */
public class WheelViewForString extends ScrollView {

    public interface OnWheelViewListener {
        /** The wheel stopped on an item (index in the padded list). */
        void onSelected(int selectedIndex, String item);
    }

    /**
     * Every row is this tall, and all scroll positions are multiples of it.
     */
    private static final int ITEM_HEIGHT_DP = 40;

    /**
     * The ScrollView's only child; its children line up one to one with items, padding included.
     */
    private final LinearLayout views;

    private final Paint linePaint = new Paint();

    private final List<String> items = new ArrayList<>();

    /**
     * Must be set before setItems(), which builds the padding and sizes the wheel from it.
     */
    private int offset = 1;

    /** The chosen item, counted in the real (unpadded) list. */
    private int selection;

    private int itemHeight;

    private float normalTextSize = 16;

    private float focusTextSize = 18;

    private OnWheelViewListener onWheelViewListener;

    /**
     * Rechecks the scroll position every 50ms and settles only when two checks in a row read the
     * same value, so a fling is allowed to finish first.
     */
    private final Runnable settleCheck = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastY) {
                lastY = y;
                postDelayed(this, 50);
                return;
            }
            // Resetting to -1 means the next run, after another touch, needs two readings again
            // before settling.
            lastY = -1;
            settle();
        }
    };

    public WheelViewForString(Context context) {
        this(context, null);
    }

    public WheelViewForString(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        itemHeight = (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.parseColor("#F83B57"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setNormalTextSize(int sp) {
        normalTextSize = sp;
    }

    public void setFocusTextSize(int sp) {
        focusTextSize = sp;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        onWheelViewListener = listener;
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(item);
            views.addView(tv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        }
        // The wheel shows offset rows above and below the middle one: with offset 1 that is three
        // rows, 120dp tall; the height is set only if the view already has layout params.
        if (getLayoutParams() != null) {
            getLayoutParams().height = itemHeight * (offset * 2 + 1);
        }
        requestLayout();
        // The previous selection is kept when it still exists in the new list, otherwise the last
        // item is chosen; an empty list gives 0.
        setSeletion(Math.min(selection, Math.max(list.size() - 1, 0)));
    }

    /** Scrolls the wheel to the item at the given index of the real list. */
    public void setSeletion(final int position) {
        selection = position;
        refreshItems();
        post(new Runnable() {
            @Override
            public void run() {
                // Scrolling to position * itemHeight puts that real item in the middle row,
                // because the offset blank rows fill the space above; posting waits until the new
                // rows are laid out.
                smoothScrollTo(0, position * itemHeight);
            }
        });
    }

    private void settle() {
        // Rounds to the nearest row: with 120px rows a scroll of 190px gives 1.58, so item 2.
        int index = Math.round(getScrollY() / (float) itemHeight);
        // items.size() - 2 * offset is the number of real items, so the index is clamped to the
        // last real one.
        index = Math.max(0, Math.min(index, items.size() - offset * 2 - 1));
        smoothScrollTo(0, index * itemHeight);
        selection = index;
        refreshItems();
        if (onWheelViewListener != null && !items.isEmpty()) {
            // The listener gets the padded index, one offset higher than selection, and the
            // matching string.
            onWheelViewListener.onSelected(index + offset, items.get(index + offset));
        }
    }

    private void refreshItems() {
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            // Children count in the padded list, so the focused row is selection plus offset.
            boolean focus = i == selection + offset;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, focus ? focusTextSize : normalTextSize);
            tv.setTextColor(focus ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Removing any pending check first keeps only one polling loop running per gesture.
            removeCallbacks(settleCheck);
            postDelayed(settleCheck, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The canvas is in scrolled content coordinates, so adding getScrollY() keeps the lines
        // fixed on screen around the middle row while the items move.
        float top = getScrollY() + itemHeight * offset;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
