/*
 * Draws a thin horizontal divider: a 1px line across the vertical middle of the view, with a
 * filled dot at each end. Each dot's radius is half the view height, so the dots reach the top and
 * bottom edges.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SolidLineView extends View {
    private static final int[] LINE_COLORS = {
            Color.parseColor("#ECECEC"),
            Color.parseColor("#EFEFF4")
    };

    private Paint linePaint;
    private Paint dotPaint;

    public SolidLineView(Context context) {
        this(context, null);
    }

    public SolidLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SolidLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setColor(LINE_COLORS[0]);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(1f);

        dotPaint = new Paint();
        dotPaint.setColor(LINE_COLORS[1]);
        dotPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawLine(0, height/2, width, height/2, linePaint);

        // Each centre is inset from its end by the radius. A height of 10 gives dots centred at
        // x=5 and x=width-5, fully inside the view.
        canvas.drawCircle(height/2, height/2, height/2, dotPaint);
        canvas.drawCircle(width-height/2, height/2, height/2, dotPaint);
    }
}
