/*
 * Draws one node of a vertical step timeline: a circle a fixed distance from the top, with a line
 * running up to the top edge, down to the bottom edge, or both. The StepType given to
 * setCurrentType decides which segments appear and whether the circle uses the normal or the
 * selected paint. onMeasure caches the measured size. onDraw uses it for the horizontal centre,
 * the end of the lower line and the radius limit.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorvevio.hysd.util.DimenUtil;

public class StepView extends View {
    private int normalColor = Color.parseColor("#c4c4c4");
    private int selectColor = Color.RED;

    private float measuredWidth;
    private float measuredHeight;
    private float lineWidth = DimenUtil.dip2px(1f);
    private float paddingTop = DimenUtil.dip2px(22f);
    private float selectRadius = DimenUtil.dip2px(6f);
    private float normalRadius = DimenUtil.dip2px(6f);

    private Paint linePaint;
    private Paint normalCirclePaint;
    private Paint selectCirclePaint;

    private int centerY;

    private StepType currentType = StepType.MIDDLE_NORMAL;

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setColor(normalColor);
        linePaint.setStrokeWidth(lineWidth);

        normalCirclePaint = new Paint();
        normalCirclePaint.setAntiAlias(true);
        normalCirclePaint.setColor(normalColor);

        selectCirclePaint = new Paint();
        selectCirclePaint.setAntiAlias(true);
        selectCirclePaint.setColor(selectColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clamping writes back into the radius fields, so once a small size has shrunk a radius,
        // it stays shrunk even if the view later grows.
        clampRadii(measuredWidth, measuredHeight);
        float radius = Math.max(selectRadius, normalRadius);
        // The circle centre is paddingTop plus the larger radius below the top edge; for example,
        // 44px + 12px gives 56px, truncated to int.
        centerY = (int)(paddingTop + radius);
        int centerX = (int)(measuredWidth / 2);
        switch (currentType) {
            case TOP_NORMAL:
                drawLowerLine(canvas, centerX);
                drawNormalCircle(canvas, centerX);
                break;
            case TOP_SELECT:
                drawLowerLine(canvas, centerX);
                drawSelectCircle(canvas, centerX);
                break;
            case MIDDLE_NORMAL:
                drawUpperLine(canvas, centerX);
                drawLowerLine(canvas, centerX);
                drawNormalCircle(canvas, centerX);
                break;
            case MIDDLE_SELECT:
                drawUpperLine(canvas, centerX);
                drawLowerLine(canvas, centerX);
                drawSelectCircle(canvas, centerX);
                break;
            case BOTTOM_NORMAL:
                drawUpperLine(canvas, centerX);
                drawNormalCircle(canvas, centerX);
                break;
            case BOTTOM_SELECT:
                drawUpperLine(canvas, centerX);
                drawSelectCircle(canvas, centerX);
                break;
        }
    }

    private void clampRadii(float width, float height) {
        // The limit is half the smaller side, truncated to int; a 10px-wide view caps both radii
        // at 5px.
        int maxR = (int)Math.min(width/2, height/2);
        normalRadius = normalRadius > maxR ? maxR : normalRadius;
        selectRadius = selectRadius > maxR ? maxR : selectRadius;
    }

    private void drawUpperLine(Canvas canvas, int centerX) {
        canvas.drawLine(centerX, 0, centerX, centerY, linePaint);
    }

    private void drawLowerLine(Canvas canvas, int centerX) {
        // The lower segment runs from the circle centre to measuredHeight, the full height cached
        // in onMeasure.
        canvas.drawLine(centerX, centerY, centerX, measuredHeight, linePaint);
    }

    private void drawNormalCircle(Canvas canvas, int centerX) {
        canvas.drawCircle(centerX, centerY, normalRadius, normalCirclePaint);
    }

    private void drawSelectCircle(Canvas canvas, int centerX) {
        canvas.drawCircle(centerX, centerY, selectRadius, selectCirclePaint);
    }

    /**
     * postInvalidate queues a redraw, so this may be called from a thread other than the UI
     * thread.
     */
    public void setCurrentType(StepType type) {
        currentType = type;
        postInvalidate();
    }

    /**
     * TOP types draw only the lower line, BOTTOM types only the upper line and MIDDLE types both;
     * the SELECT variants use the select paint and radius.
     */
    public enum StepType {
        TOP_NORMAL,
        TOP_SELECT,
        MIDDLE_NORMAL,
        MIDDLE_SELECT,
        BOTTOM_NORMAL,
        BOTTOM_SELECT
    }
}
