/*
 * Draws a horizontal bar split into a left and a right rounded rectangle whose widths follow a
 * left-hand fraction between 0 and 1. onMeasure() records the size, and the setters clamp the
 * fraction and request a redraw. onDraw() paints one full bar at 0 or 1, and otherwise two bars
 * separated by a fixed gap.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draw this view to show that two contrasting relationships
 */
public class PkRatioView extends View{
    private int mWidth;
    private int mHeight;
    /**
     * The corner radius and the gap are in raw pixels, not dp.
     */
    private final int DEFAULT_RADIUS = 8;
    private final int DEFAULT_MARGIN = DEFAULT_RADIUS;
    private final int COLOR_LEFT = Color.parseColor("#f83b57");
    private final int COLOR_RIGHT = Color.parseColor("#4598f5");

    private Paint mPaintLeft;
    private Paint mPaintRight;
    /**
     * Fraction of the width given to the left color; it stays 0.5 until a setter is called.
     */
    private float mPercentLeft = 0.5f;

    public PkRatioView(Context context) {
        this(context, null);
    }

    public PkRatioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkRatioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        mPaintLeft = new Paint();
        mPaintLeft.setColor(COLOR_LEFT);
        mPaintLeft.setAntiAlias(true);

        mPaintRight = new Paint();
        mPaintRight.setColor(COLOR_RIGHT);
        mPaintRight.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Exact comparisons work because the setters clamp out-of-range values to exactly 0 or 1.
        // For example, 1.3 becomes 1 and only the left color is drawn.
        if (0f == mPercentLeft) {
            RectF rectF = new RectF(0, 0, mWidth, mHeight);
            canvas.drawRoundRect(rectF, DEFAULT_RADIUS, DEFAULT_RADIUS, mPaintRight);
        } else if (1f == mPercentLeft) {
            RectF rectF = new RectF(0, 0, mWidth, mHeight);
            canvas.drawRoundRect(rectF, DEFAULT_RADIUS, DEFAULT_RADIUS, mPaintLeft);
        } else {   //0<mPercentLeft<1
            // For example, with width 208 and fraction 0.25, 200 pixels are usable, the left bar
            // spans 0 to 50 and the right bar spans 58 to 208.
            int enableWidth = mWidth - DEFAULT_MARGIN;
            int widthLeft = (int) (enableWidth * mPercentLeft);
            RectF rectLeft = new RectF(0, 0, widthLeft, mHeight);
            canvas.drawRoundRect(rectLeft, DEFAULT_RADIUS, DEFAULT_RADIUS, mPaintLeft);
            RectF rectRight = new RectF(widthLeft + DEFAULT_MARGIN, 0, mWidth, mHeight);
            canvas.drawRoundRect(rectRight, DEFAULT_RADIUS, DEFAULT_RADIUS, mPaintRight);
        }
    }

    public void setPercentLeft(float percentLeft) {
        this.mPercentLeft = percentLeft > 1f ? 1f : percentLeft;
        mPercentLeft = mPercentLeft < 0f ? 0f : mPercentLeft;
        // postInvalidate can be called from a non-UI thread; onDraw runs later on the UI thread.
        postInvalidate();
    }

    public void setPercentLeft(String percentLeft) {
        // The text must parse as a float, such as "0.75"; otherwise Float.valueOf throws
        // NumberFormatException.
        this.mPercentLeft = Float.valueOf(percentLeft.trim());
        mPercentLeft = mPercentLeft > 1f ? 1f : mPercentLeft;
        mPercentLeft = mPercentLeft < 0f ? 0f : mPercentLeft;
        postInvalidate();
    }
}
