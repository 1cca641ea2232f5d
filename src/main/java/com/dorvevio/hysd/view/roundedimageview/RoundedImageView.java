/*
 * Clips the normal ImageView drawing to a rounded rectangle whose area and radius come from
 * clipArea(), 6dp corners over the whole view unless a subclass changes it.
 */
package com.dorvevio.hysd.view.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn inside a rounded rectangle.
 */
public class RoundedImageView extends ImageView {

    private static final float CORNER_DP = 6;

    private final Path clipPath = new Path();

    private final RectF clipRect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the clipped area inside a view of the given size and returns its corner radius. */
    protected float clipArea(RectF rect, int width, int height) {
        rect.set(0, 0, width, height);
        return CORNER_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = clipArea(clipRect, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
        // Saving first and restoring to that count limits the clip to the image drawing.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
