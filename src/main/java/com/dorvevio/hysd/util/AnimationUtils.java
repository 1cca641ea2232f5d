/*
 * Pulses a view by scaling it to 1.4 times its size and back over 600 ms on both axes.
 */
package com.dorvevio.hysd.util;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationUtils {

    public static void plusAnimation(View target) {
        ObjectAnimator animator;

        animator = ObjectAnimator.ofFloat(target, "scaleX", 1.0F, 1.4F, 1.0F);
        animator.setDuration(600);
        animator.start();

        // The Y animator starts right after the X one, so both axes scale together.
        animator = ObjectAnimator.ofFloat(target, "scaleY", 1.0F, 1.4F, 1.0F);
        animator.setDuration(600);
        animator.start();
    }
}
