/*
 * Subclasses ProgressBar without adding behaviour, declaring only the constructor for code and the
 * one used when inflating from XML.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning indicator shown while a screen loads.
 */
public class ProgressWheel extends ProgressBar {

    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
