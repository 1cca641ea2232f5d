/*
 * Hides the soft keyboard when a touch starts outside the input area of the focused text field.
 * Subclasses widen that area by overriding getInputArea. The touch is always passed on, so it
 * still reaches the view under the finger.
 */
package com.dorvevio.hysd.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dorvevio.hysd.util.InputMethodUtil;

/**
 * A screen that hides the soft keyboard when a touch goes down outside the text field being typed
 * in.
 */
public class AutoHideInputActivity extends SwipeBackActionBarActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event counts, so a drag that starts inside the field and leaves it keeps
        // the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getWindow().getCurrentFocus();
            // Nothing happens when focus is not on an EditText.
            if (focus instanceof EditText && !isInside(getInputArea(focus), ev)) {
                InputMethodUtil.hideInputForced(this, focus);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The area whose touches keep the keyboard up: here the focused field itself.
     */
    protected View getInputArea(View focus) {
        return focus;
    }

    private static boolean isInside(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Converts screen coordinates to view-local ones: a view at (100, 200) that is 300 wide
        // puts a touch at (150, 250) at (50, 50), which is inside.
        float x = ev.getRawX() - location[0];
        float y = ev.getRawY() - location[1];
        return x >= 0 && x < view.getWidth() && y >= 0 && y < view.getHeight();
    }
}
