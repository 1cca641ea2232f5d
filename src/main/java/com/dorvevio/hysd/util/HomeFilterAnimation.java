/*
 * Plays the slide-in-from-top or slide-out-to-top animation on a filter layout, loading a new
 * Animation each time with the stored activity as its context.
 */
package com.dorvevio.hysd.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import com.dorvevio.hysd.R;

public class HomeFilterAnimation {

    private Animation animation;
    Activity mActivity;

    public HomeFilterAnimation(Activity activity) {
        mActivity = activity;
    }

    public void loadInAnimation(View layoutFilter) {
        animation = android.view.animation.AnimationUtils.loadAnimation(mActivity, R.anim.in_from_top);
        layoutFilter.setVisibility(View.VISIBLE);
        layoutFilter.startAnimation(animation);
    }

    public void loadOutAnimation(View layoutFilter) {
        animation = android.view.animation.AnimationUtils.loadAnimation(mActivity, R.anim.out_to_top);
        // The out animation also sets the view VISIBLE, so it stays on screen when the animation
        // ends unless the caller hides it.
        layoutFilter.setVisibility(View.VISIBLE);
        layoutFilter.startAnimation(animation);
    }
}
