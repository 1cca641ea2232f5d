/*
 * Widens the area that keeps the keyboard up to the focused field's parent, such as a comment bar.
 */
package com.dorvevio.hysd.widget;

import android.view.View;

/**
 * For screens with a bottom comment bar (input field and send button side by side): touches on
 * the bar keep the keyboard up, so the send button works while typing; touches elsewhere hide it.
 */
public class AutoHideInputCommentActivity extends AutoHideInputActivity {

    @Override
    protected View getInputArea(View focus) {
        // Falls back to the field itself when its parent is not a View.
        return focus.getParent() instanceof View ? (View) focus.getParent() : focus;
    }
}
