/*
 * Shows, hides and toggles the soft keyboard through the system input method manager, fetched
 * again on every call; hiding needs a window token from a view in the window, and showing needs a
 * view that can take focus.
 */
package com.dorvevio.hysd.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class InputMethodUtil {

    private static InputMethodManager getManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Hides the keyboard of the view that has the focus in the activity, if any.
     */
    public static void hideInput(Activity activity) {
        // With nothing focused there is no keyboard to hide, so the call is skipped.
        View focus = activity.getWindow().getCurrentFocus();
        if (focus != null) {
            getManager(activity).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideInputForced(Context context, View view) {
        getManager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showInputForced(Context context, View view) {
        // The manager shows the keyboard only for the focused view, so focus is requested first.
        view.requestFocus();
        getManager(context).showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void toggleInput(Context context) {
        // Flips the keyboard: it is shown if hidden and hidden if shown.
        getManager(context).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Whether the input method is active, i.e. the keyboard may be showing.
     */
    public static boolean getInputStatus(Context context) {
        return getManager(context).isActive();
    }
}
