/*
 * Keeps an edit box at or under a character limit by trimming the text after each change and
 * showing a toast when it trims.
 */
package com.dorvevio.hysd.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Cuts the text of an edit box back to a most number of characters and says why.
 */
public class TextLimitWatcher implements TextWatcher {

    private final int max;
    private final EditText editText;
    private final String toastMsg;

    public TextLimitWatcher(int max, EditText editText, String toastMsg) {
        this.max = max;
        this.editText = editText;
        this.toastMsg = toastMsg;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > max) {
            // The delete fires this watcher again, now with the length equal to max, so it stops
            // there. For max 10, pasting up to 15 characters drops the characters at indexes 10 to
            // 14.
            s.delete(max, s.length());
            // Puts the cursor at the end of the kept text.
            editText.setSelection(max);
            ToastUtil.show(toastMsg);
        }
    }
}
