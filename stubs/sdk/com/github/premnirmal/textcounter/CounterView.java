// Stand-in for the TextCounter library, which no registry serves: a TextView that counts from a
// start value up to an end value, one increment per time interval, showing each value through its
// Formatter.
package com.github.premnirmal.textcounter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CounterView extends TextView {

    private float startValue;
    private float endValue;
    private float increment;
    private long timeInterval;
    private boolean autoStart;
    private CounterType counterType = CounterType.NUMBER;
    private Formatter formatter = new Formatter() {
        @Override
        public String format(String prefix, String suffix, float value) {
            return prefix + value + suffix;
        }
    };
    private float current;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // An increment of 0 or less would never arrive, so it jumps to the end.
            current = increment > 0 ? Math.min(current + increment, endValue) : endValue;
            show(current);
            if (current < endValue) {
                postDelayed(this, timeInterval);
            }
        }
    };

    public CounterView(Context context) {
        super(context);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setIncrement(float increment) {
        this.increment = increment;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setCounterType(CounterType counterType) {
        this.counterType = counterType;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    /** When true, counting also starts when the view is attached to its window; off by default. */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /** Shows the start value, then counts up to the end value. */
    public void start() {
        removeCallbacks(step);
        current = startValue;
        show(current);
        if (current < endValue) {
            postDelayed(step, timeInterval);
        }
    }

    private void show(float value) {
        float shown = counterType == CounterType.NUMBER ? (float) Math.floor(value) : value;
        setText(formatter.format("", "", shown));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
