/*
 * Keeps one Matrix that maps the bitmap onto the view and is used for drawing, hit testing and
 * export. The first onDraw with a real width centres the bitmap at the given scale. Touch events
 * then change the matrix: a drag translates it, and the corner handle scales and rotates it about
 * the sticker's centre. Changing the bitmap or the focus invalidates the view, and getBitmap()
 * renders the same matrix into a bitmap the size of the view.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A sticker over a picture: a bitmap that the user drags, and scales and turns with the handle
 * at its lower right corner; the handle at its upper left corner removes it. The handles and a
 * frame show while the sticker has the focus (setFocusable(true)); only then does it take
 * touches. The view covers the picture, so getBitmap() can be drawn over the picture at 0,0.
 */
public class StickerView extends View {

    public interface OnStickerDeleteListener {
        void onDelete(StickerView stickerView);
    }

    /**
     * Touch modes chosen on ACTION_DOWN and applied on each ACTION_MOVE until the finger lifts.
     */
    private static final int NONE = 0;

    private static final int DRAG = 1;

    private static final int TRANSFORM = 2;

    /**
     * Maps bitmap pixels to view coordinates; it is reset from scale and view size only while
     * placed is false.
     */
    private final Matrix matrix = new Matrix();

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The handle circles are drawn 12dp in radius; near() accepts touches up to 1.5 times that.
     */
    private final float handleRadius;

    private Bitmap waterMark;

    /**
     * Starts true, so the frame and handles show and touches are handled until setFocusable(false)
     * is called.
     */
    private boolean focused = true;

    private boolean placed;

    private float scale = 1f;

    private int mode = NONE;

    /**
     * The previous touch point, updated after every event including ACTION_DOWN, so the first move
     * is measured from where the finger went down.
     */
    private float lastX;

    private float lastY;

    private OnStickerDeleteListener onStickerDeleteListener;

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /** The sticker's bitmap, drawn at the given scale in the middle of the view. */
    public void setWaterMark(Bitmap bitmap, float scale) {
        waterMark = bitmap;
        this.scale = scale;
        placed = false;
        invalidate();
    }

    public void setOnStickerDeleteListener(OnStickerDeleteListener listener) {
        onStickerDeleteListener = listener;
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        focused = focusable;
        invalidate();
    }

    /** The area the sticker covers, in the view's coordinates. */
    public RectF getContentRect() {
        RectF rect = new RectF();
        if (waterMark != null) {
            rect.set(0, 0, waterMark.getWidth(), waterMark.getHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /** A bitmap of the view's size with the sticker drawn where it is shown. */
    public Bitmap getBitmap() {
        // Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out still
        // yields a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        if (waterMark != null) {
            new Canvas(bitmap).drawBitmap(waterMark, matrix, null);
        }
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes whatever size its parent offers, so it can cover the whole picture.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (waterMark == null) {
            return;
        }
        // Placement waits for a non-zero width so centring uses the real size; for example a
        // 400px-wide view and a 100px bitmap at scale 2 put its left edge at (400 - 200) / 2 =
        // 100.
        if (!placed && getWidth() > 0) {
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - waterMark.getWidth() * scale) / 2,
                    (getHeight() - waterMark.getHeight() * scale) / 2);
            placed = true;
        }
        canvas.drawBitmap(waterMark, matrix, null);
        if (focused) {
            float[] corners = corners();
            // Draws the four edges between consecutive corners; the % 8 joins the lower left
            // corner back to the upper left one.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], framePaint);
            }
            handlePaint.setColor(Color.parseColor("#F83B57"));
            // The delete handle sits on the bitmap's own upper left corner and the transform
            // handle on its lower right, so both follow any rotation.
            canvas.drawCircle(corners[0], corners[1], handleRadius, handlePaint);
            handlePaint.setColor(Color.parseColor("#3B8BF8"));
            canvas.drawCircle(corners[4], corners[5], handleRadius, handlePaint);
        }
    }

    /** The sticker's corners on screen: upper left, upper right, lower right, lower left. */
    private float[] corners() {
        float w = waterMark.getWidth();
        float h = waterMark.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while unfocused lets touches reach the views underneath.
        if (!focused || waterMark == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        float[] corners = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete handle is tested first, so a touch near it removes the sticker even
                // when it is also inside the sticker.
                if (near(x, y, corners[0], corners[1])) {
                    ((ViewGroup) getParent()).removeView(this);
                    if (onStickerDeleteListener != null) {
                        onStickerDeleteListener.onDelete(this);
                    }
                    return true;
                }
                // The transform handle takes priority over dragging; getContentRect() is the
                // axis-aligned box around the possibly rotated sticker, so a drag can start in its
                // empty corners.
                mode = near(x, y, corners[4], corners[5]) ? TRANSFORM
                        : getContentRect().contains(x, y) ? DRAG : NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == TRANSFORM) {
                    // The sticker's centre is the midpoint of its upper left and lower right
                    // corners, a diagonal that holds under rotation and scaling.
                    float cx = (corners[0] + corners[4]) / 2;
                    float cy = (corners[1] + corners[5]) / 2;
                    // Scale is the ratio of the finger's distances from the centre: moving from
                    // 50px to 60px away gives 1.2; the turn is the change in the finger's angle
                    // around that centre.
                    float factor = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    double turn = Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx);
                    matrix.postScale(factor, factor, cx, cy);
                    matrix.postRotate((float) Math.toDegrees(turn), cx, cy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        // Returning false for NONE means the rest of a gesture that starts outside the sticker and
        // its handles is not delivered here.
        return mode != NONE;
    }

    private boolean near(float x, float y, float px, float py) {
        // The touch target is half as wide again as the drawn circle, so with a 12dp radius a
        // touch up to 18dp from the corner counts.
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5;
    }
}
