/*
 * Keeps a Matrix that maps the bitmap into the view and a square frame that onSizeChanged centres.
 * The first draw after a new bitmap or size fits the picture so that it just covers the frame.
 * Single-finger moves translate the matrix and the ScaleGestureDetector scales it about the
 * fingers, and after each change keepCovered() zooms and shifts the picture back over the frame if
 * needed. onDraw dims everything outside the frame, and clip() renders the same matrix into a
 * bitmap the size of the frame.
 */
package com.dorvevio.hysd.view.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * A picture under a square frame: the user moves the picture with a finger and zooms it with
 * two, and clip() gives the part inside the frame. The picture always covers the frame.
 */
public class ClipImageLayout extends FrameLayout {

    /**
     * The frame is inset by this many dp from the view's shorter side.
     */
    private static final int FRAME_PADDING_DP = 20;

    /**
     * Maps bitmap pixels to view coordinates; rebuilt on the next draw whenever placed is false.
     */
    private final Matrix matrix = new Matrix();

    /**
     * Semi-transparent black laid over everything outside the frame.
     */
    private final Paint maskPaint = new Paint();

    private final Paint framePaint = new Paint();

    private final RectF frame = new RectF();

    private final ScaleGestureDetector scaleDetector;

    private Bitmap bitmap;

    private boolean placed;

    private float lastX;

    private float lastY;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips its own onDraw unless this is cleared, and onDraw paints the picture
        // and the mask.
        setWillNotDraw(false);
        maskPaint.setColor(Color.argb(0xAA, 0, 0, 0));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zooms about the point between the fingers; keepCovered() then undoes any
                // zoom-out that would leave part of the frame uncovered.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepCovered();
                return true;
            }
        });
    }

    public void setClipImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    /** The part of the picture inside the frame, at screen size; null before there is one. */
    public Bitmap clip() {
        if (bitmap == null || frame.isEmpty()) {
            return null;
        }
        // The result has the frame's size in view pixels, not the bitmap's own resolution; the
        // translation puts the frame's upper left corner at the bitmap's origin.
        Bitmap clipped = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clipped);
        canvas.translate(-frame.left, -frame.top);
        canvas.drawBitmap(bitmap, matrix, null);
        return clipped;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float padding = FRAME_PADDING_DP * getResources().getDisplayMetrics().density;
        // For a 1080x1920 view at density 3 the padding is 60, the side 960, and the frame spans
        // 60 to 1020 across and 480 to 1440 down.
        float side = Math.min(w, h) - 2 * padding;
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        // A new size means a new frame, so the picture is fitted again on the next draw.
        placed = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && !frame.isEmpty()) {
            if (!placed) {
                // The picture starts centred, just covering the frame.
                float s = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
                matrix.setScale(s, s);
                matrix.postTranslate(frame.centerX() - bitmap.getWidth() * s / 2, frame.centerY() - bitmap.getHeight() * s / 2);
                placed = true;
            }
            canvas.drawBitmap(bitmap, matrix, null);
        }
        // Four rectangles cover the view around the frame without overlapping it, so the picture
        // inside stays undimmed.
        canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        // Panning happens only with one finger while no pinch is in progress, so a pinch does not
        // also drag the picture.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            matrix.postTranslate(x - lastX, y - lastY);
            keepCovered();
        }
        lastX = x;
        lastY = y;
        // Always claiming the event keeps the whole gesture coming to this view.
        return true;
    }

    /** Zooms in and moves the picture as far as needed for it to cover the frame again. */
    private void keepCovered() {
        if (bitmap == null) {
            return;
        }
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(shown);
        // A value above 1 means the picture is narrower or shorter than the frame; scaling by it
        // makes both sides at least as large as the frame.
        float grow = Math.max(frame.width() / shown.width(), frame.height() / shown.height());
        if (grow > 1) {
            matrix.postScale(grow, grow, frame.centerX(), frame.centerY());
            shown.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(shown);
        }
        // The picture now covers the frame in size, so at most one edge per axis can be inside it:
        // a left edge at 100 with the frame's at 60 gives dx = -40.
        float dx = shown.left > frame.left ? frame.left - shown.left : shown.right < frame.right ? frame.right - shown.right : 0;
        float dy = shown.top > frame.top ? frame.top - shown.top : shown.bottom < frame.bottom ? frame.bottom - shown.bottom : 0;
        matrix.postTranslate(dx, dy);
        invalidate();
    }
}
