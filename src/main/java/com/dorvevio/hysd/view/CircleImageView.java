/*
 * Sets the clip shape of its rounded-image base class to the largest circle centred in the view.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dorvevio.hysd.view.roundedimageview.RoundedImageView;

/**
 * An ImageView whose picture is drawn inside the largest centred circle (avatars).
 */
public class CircleImageView extends RoundedImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float clipArea(RectF rect, int width, int height) {
        float radius = Math.min(width, height) / 2f;
        // For a 200 by 120 view the radius is 60 and the rect is 40, 0, 160, 120; the radius is
        // returned along with the rect.
        rect.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius);
        return radius;
    }
}
