/*
 * Keeps three matrices. baseMatrix fits the drawable into the view's content area. suppMatrix
 * holds the user's zoom and pan. drawMatrix is base followed by supp and is the matrix handed to
 * the view. Gestures change only suppMatrix and then call apply, which clamps it by translation
 * and pushes the result. update rebuilds baseMatrix and clears suppMatrix; it runs when a drawable
 * is set and when the view's size changes.
 */
package com.dorvevio.hysd.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Gives an ImageView pinch zoom, panning of the zoomed picture and double-tap zoom; a single tap
 * is reported to the {@link OnViewTapListener}. The picture is first fitted into the view and
 * centred; zoom runs from that size up to {@link #MAX_SCALE} times it.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnViewTapListener {
        /** A single tap at (x, y) in the view. */
        void onViewTap(View view, float x, float y);
    }

    /**
     * Measured against the fitted picture. zoomBy keeps getScale within [1, MAX_SCALE].
     */
    private static final float MAX_SCALE = 3f;

    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ImageView imageView;

    /**
     * Maps drawable pixels to the centred, fitted picture, or stays identity while the drawable or
     * the view has no size.
     */
    private final Matrix baseMatrix = new Matrix();

    /**
     * Holds only uniform postScale calls and translations, so its X scale is the zoom level.
     */
    private final Matrix suppMatrix = new Matrix();

    /**
     * Reused on every apply to avoid allocating a new matrix for each frame.
     */
    private final Matrix drawMatrix = new Matrix();

    private final ScaleGestureDetector scaleDetector;

    private final GestureDetector gestureDetector;

    private OnViewTapListener onViewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector's distance is the previous position minus the current one, so
                // negating it moves the picture with the finger. apply may then pull it back
                // inside the bounds.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between zoom levels: below 2 it zooms to 2, and otherwise it returns to
                // 1. For example, at 1.5 the factor is 2 / 1.5 ≈ 1.33, and at 3 it is 1 / 3, both
                // around the tap point.
                float target = getScale() < DOUBLE_TAP_SCALE ? DOUBLE_TAP_SCALE : 1f;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
    }

    /** The zoom relative to the fitted picture. */
    public float getScale() {
        // Reads only the X scale, which equals the Y scale because suppMatrix only ever receives
        // uniform scales. The fitting scale in baseMatrix is not included.
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Fits the (new) picture into the view again, unzoomed. */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        // The content size excludes padding, so the fitted picture sits in the padded area.
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // While the drawable or the view has no size, for example before the first layout,
        // baseMatrix stays identity. onLayoutChange calls update again once a size arrives.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the resulting zoom by changing the factor. For example, at 2.5 a factor of 1.5
        // would give 3.75, so the factor becomes 3 / 2.5 = 1.2. At 1 a factor of 0.8 becomes 1 / 1
        // = 1.
        float scale = getScale() * factor;
        if (scale < 1f) {
            factor = 1f / getScale();
        } else if (scale > MAX_SCALE) {
            factor = MAX_SCALE / getScale();
        }
        // Scaling about the focus point keeps the pixel under the fingers or the tap in place.
        suppMatrix.postScale(factor, factor, focusX, focusY);
        apply();
    }

    /** Keeps the picture over the view (centred where it is smaller) and shows the matrix. */
    private void apply() {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            // Maps the drawable's bounds through the current matrices to find where the picture
            // lands in view coordinates. The correction is then added to suppMatrix, so it
            // persists into later gestures.
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            suppMatrix.postTranslate(correction(rect.left, rect.right, imageView.getWidth()),
                    correction(rect.top, rect.bottom, imageView.getHeight()));
        }
        // Rebuilt because suppMatrix may have just been translated. Without a drawable this still
        // pushes base times supp.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    /**
     * Computes the shift for one axis. If the picture fits, it is centred: for a width of 300 in
     * 400 at start 20, the shift is (400 - 300) / 2 - 20 = 30. If it is larger, it removes a gap:
     * for start 10 the shift is -10, and for end 350 in 400 it is +50. Otherwise the shift is 0.
     */
    private static float correction(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event, so pinching and panning can run in the same gesture.
        // Returning true consumes the touch, so the view's own onTouchEvent is not called.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Refits only when the width or height changes, not when the view merely moves. A refit
        // drops the current zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }
}
