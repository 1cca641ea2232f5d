/*
 * Binds to a ViewPager. setViewPager builds one tab per page title and registers a page listener
 * that records the current page and the scroll fraction, scrolls the strip and redraws it. onDraw
 * reads those two fields to place the underline between the current tab and the next. The colour
 * and size setters update the existing tabs and are kept for tabs built later.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs, one TextView per page title of a ViewPager, with a line under the
 * current tab that follows the pager as it scrolls. A tap on a tab selects its page. The tabs are
 * the children of the strip's one child, a LinearLayout.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;

    private final Paint indicatorPaint = new Paint();

    private final int indicatorHeight;

    private final int tabPadding;

    private ViewPager pager;

    private ViewPager.OnPageChangeListener delegatePageListener;

    private int currentPosition;

    private float currentPositionOffset;

    private int textColor = Color.DKGRAY;

    private int textSize;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to at least the strip's width when the tabs are
        // narrow.
        setFillViewport(true);
        // As a ViewGroup the scroll view would skip onDraw; this lets the underline be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (16 * density);
        // 14sp converted to pixels, because the tabs take their size in px.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        indicatorPaint.setColor(Color.parseColor("#F83B57"));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Each call adds another listener to the pager, so a strip should be bound to a pager only
        // once.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                scrollToTab(position);
                invalidate();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Tabs are built from the adapter as it is now, and pages added later get no tab. The
        // pager must already have its adapter when this is called.
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            addTab(i, pager.getAdapter().getPageTitle(i));
        }
        // Read after the tabs exist, so the first draw underlines the page already shown.
        currentPosition = pager.getCurrentItem();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setTextColor(textColor);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The click reads the pager field, so it acts on the pager bound last.
        tab.setOnClickListener(v -> pager.setCurrentItem(position));
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Told of the pager's page changes after the strip has followed them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setTextColorResource(int resId) {
        textColor = getResources().getColor(resId);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(textColor);
        }
    }

    /** Text size in pixels. */
    public void setTextSize(int textSizePx) {
        textSize = textSizePx;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
    }

    private void scrollToTab(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab: with a strip 400 wide and a tab at left 500 and width 100, the
            // scroll is 350, which puts the tab at 150 to 250 on screen. HorizontalScrollView
            // clamps values past either end.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Tab positions are in the row's coordinates, which match the scrolled canvas because the
        // row is the scroll content.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentPositionOffset > 0) {
            // Moves the line toward the next tab by the scroll fraction: with tab 0 at 0 to 100,
            // tab 1 at 100 to 180 and a fraction of 0.5, the line runs from 50 to 140.
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        // The line fills the bottom indicatorHeight pixels, which is 2dp.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
