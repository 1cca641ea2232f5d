/*
 * Tracks a set of EditTexts and reports after each edit whether all of them hold non-blank text.
 * Each added field gets its own watcher, but every watcher rescans the whole shared list, so the
 * callback reflects every field, not just the edited one.
 */
package com.dorvevio.hysd.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class EditTextWatcherUtils {

    public interface ITextWatcherCallBack {
        void onNonEmpty();
        void onHasEmpty();
    }

    private List<EditText> mEditTextList = new ArrayList<>();
    private ITextWatcherCallBack mITextWatcherCallBack;

    public EditTextWatcherUtils(ITextWatcherCallBack iTextWatcherCallBack) {
        mITextWatcherCallBack = iTextWatcherCallBack;
    }

    /**
     * Fields added later are counted as well, but no check runs until some field's text changes.
     */
    public void addEditTextWatcher(EditText editText) {
        mEditTextList.add(editText);
        editText.addTextChangedListener(new MyTextWatcher());
    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int count = 0;
            for (EditText editText : mEditTextList) {
                // Text is trimmed, so a field of only spaces counts as empty; with two fields and
                // one blank, count is 1 of 2 and onHasEmpty fires.
                if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                    count++;
                }
            }
            if (count == mEditTextList.size()) {
                if (mITextWatcherCallBack != null) {
                    mITextWatcherCallBack.onNonEmpty();
                }
            } else {
                if (mITextWatcherCallBack != null) {
                    mITextWatcherCallBack.onHasEmpty();
                }
            }
        }
    }
}
