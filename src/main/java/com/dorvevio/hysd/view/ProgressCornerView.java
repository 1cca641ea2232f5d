/*
 * Draws a horizontal progress bar by hand: a rounded track, a rounded fill whose length follows
 * currentCount/maxCount, and a percentage label near the end of the fill. setCurrentCount stores
 * the raw value for the label and a copy capped at maxCount for the fill, then invalidates. onDraw
 * recomputes the fill width, label position and colours from scratch on each pass. It sizes
 * everything from viewWidth and viewHeight, which onMeasure fixes.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressCornerView extends View {
    private float maxCount = 100;
    /**
     * Raw value from setCurrentCount, not capped; only the label text uses it.
     */
    private float inputCount;
    /**
     * Capped at maxCount; drives the fill width and the choice of branch below.
     */
    private float currentCount;
    private Paint bgPaint;
    private Paint textPaint;
    private int viewWidth;
    private int viewHeight;
    private float textX = 0;
    private float progressWidth = 0;

    private static int[] ACTIVE_COLORS = new int[]{
            Color.parseColor("#F83B57"),
            Color.parseColor("#F83B57")
    };

    private static int[] THUMB_COLORS = new int[]{
            Color.parseColor("#ffffff"),
            Color.parseColor("#000000")
    };

    public ProgressCornerView(Context context) {
        super(context);
        initPaint(context);
    }

    public ProgressCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public ProgressCornerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(THUMB_COLORS[0]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        System.out.println("max="+maxCount+"  current="+currentCount);

        bgPaint.setColor(Color.parseColor("#E2E2E7"));
        RectF rectF = new RectF(0, 0, viewWidth, viewHeight);
        canvas.drawRoundRect(rectF, 8, 8, bgPaint);

        // Fraction to fill. For example, 30 of 100 gives 0.3, so the fill covers 30% of viewWidth
        // and the label starts 35dp left of the fill's right end.
        float c = currentCount / maxCount;
        // At zero the fill is transparent and the black label is centred. Below 15%, the fill is
        // fixed at 10% or 15% of the width so the label still fits inside it.
        if (currentCount == 0) {
            textX = viewWidth/2;
            bgPaint.setColor(Color.TRANSPARENT);
            textPaint.setColor(THUMB_COLORS[1]);
            progressWidth = 0;
        } else if (c > 0 && c < 0.1f) {
            bgPaint.setColor(ACTIVE_COLORS[0]);
            textPaint.setColor(THUMB_COLORS[0]);
            textX = viewWidth * 0.1f - dipToPx(24);
            progressWidth = viewWidth * 0.1f;
        } else if (c >= 0.1f && c < 0.15f) {
            bgPaint.setColor(ACTIVE_COLORS[0]);
            textPaint.setColor(THUMB_COLORS[0]);
            textX = viewWidth * 0.15f - dipToPx(35);
            progressWidth = viewWidth * 0.15f;
        } else if (c == 1) {
            bgPaint.setColor(ACTIVE_COLORS[0]);
            textPaint.setColor(THUMB_COLORS[0]);
            textX = viewWidth * c - dipToPx(40);
            progressWidth = c * viewWidth;
        } else {

            bgPaint.setColor(ACTIVE_COLORS[0]);
            textPaint.setColor(THUMB_COLORS[0]);
            textX = viewWidth * c - dipToPx(35);
            progressWidth = c * viewWidth;
        }


        RectF rectF1 = new RectF(0, 0, progressWidth, viewHeight);
        canvas.drawRoundRect(rectF1, 8, 8, bgPaint);

        textPaint.setTextSize(dipToPx(15));
        // The percentage truncates and is not capped. With maxCount 3 and a count of 2 it shows
        // 66%, and a count of 150 against 100 shows 150% while the fill stops at full width.
        String text = String.valueOf((int)(inputCount / maxCount * 100)) + "%";
        int textHeight = measureTextHeight(text, textPaint);
        // The baseline sits at the measured text height plus 8dp below the top of the view.
        canvas.drawText(text, textX, textHeight + dipToPx(8), textPaint);
    }

    public int measureTextWidth(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // left plus width equals the bounds' right edge, which is the distance from the draw
        // origin to the end of the glyphs.
        return bounds.left + bounds.width();
    }

    public int measureTextHeight(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.bottom + bounds.height();
    }

    private int dipToPx(int dip) {
        // Rounds half away from zero: 15dp at density 1.5 gives 22.5 + 0.5 = 23px.
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f * (dip >= 0 ? 1 : -1));
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }

    public void setCurrentCount(float currentCount) {
        inputCount = currentCount;
        // setMaxCount neither re-caps this value nor redraws, so a maximum lowered later is
        // applied only at the next draw, to the value capped earlier.
        this.currentCount = currentCount > maxCount ? maxCount : currentCount;
        invalidate();
    }

    public float getMaxCount() {
        return maxCount;
    }

    public float getCurrentCount() {
        return currentCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED width measures as zero.
        if (widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode == MeasureSpec.AT_MOST) {
            viewWidth = widthSpecSize;
        } else {
            viewWidth = 0;
        }
        // Only an EXACTLY height is used as given; wrap_content or an unconstrained height gets a
        // fixed 15dp.
        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            viewHeight = dipToPx(15);
        } else {
            viewHeight = heightSpecSize;
        }
        this.setMeasuredDimension(viewWidth, viewHeight);
    }
}
