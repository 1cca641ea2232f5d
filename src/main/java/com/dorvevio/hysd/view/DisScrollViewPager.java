/*
 * Turns off finger swiping on a ViewPager while page changes made in code still work.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that the finger cannot swipe: only its tabs switch the page.
 */
public class DisScrollViewPager extends ViewPager {

    public DisScrollViewPager(Context context) {
        super(context);
    }

    public DisScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both touch methods means the pager never claims a gesture; its
        // pages' own views still receive touches, and setCurrentItem still changes the page.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
