/*
 * Subclasses ProgressCornerView without adding behaviour, declaring only the constructor for code
 * and the one used when inflating from XML.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The bar of a vote option: a {@link ProgressCornerView} out of 100.
 */
public class ProgressVoteView extends ProgressCornerView {

    public ProgressVoteView(Context context) {
        super(context);
    }

    public ProgressVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
