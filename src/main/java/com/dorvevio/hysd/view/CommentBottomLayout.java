/*
 * A bottom comment bar that inflates its own layout into itself, injects the text field and action
 * label through xUtils annotations, and passes action clicks to one listener that the host sets. A
 * text watcher keeps the action label disabled and greyed while the trimmed input is empty. It
 * enables the label with a darker colour once the input holds any non-space character. Hosts read
 * the text with getInput and reset it with clearInput, which also fires the watcher.
 */
package com.dorvevio.hysd.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;

public class CommentBottomLayout extends FrameLayout {
    /**
     * Filled by ViewUtils.inject in initLayout, and stays null until then.
     */
    @ViewInject(R.id.et_input)
    private EditText inputView;

    @ViewInject(R.id.tv_action)
    private TextView actionView;

    View.OnClickListener publishListener;

    public CommentBottomLayout(Context context) {
        super(context);
        initLayout();
    }

    public CommentBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public CommentBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentBottomLayout(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    /**
     * Every constructor ends here. Inflation must come first because inject looks up the annotated
     * ids among the inflated children, and bindListeners needs both fields to be non-null.
     */
    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.comment_bottom, this);
        ViewUtils.inject(this);
        bindListeners();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setOnPublishClickListener(View.OnClickListener listener) {
        publishListener = listener;
    }

    private void bindListeners() {
        inputView.addTextChangedListener(new InputTextWatcher());
        // The click is passed on only when a listener is set, and the listener receives the action
        // view rather than this layout.
        actionView.setOnClickListener(v -> {
            if (publishListener != null) {
                publishListener.onClick(actionView);
            }
        });
    }

    public void setActionText(String actionText) {
        actionView.setText(actionText);
    }

    public void setActionText(int actionResId) {
        actionView.setText(getContext().getResources().getString(actionResId));
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    public void setHint(int hintResId) {
        inputView.setHint(getContext().getResources().getString(hintResId));
    }

    public String getInput() {
        return inputView.getText().toString();
    }

    /**
     * Setting empty text runs afterTextChanged, so the action label is disabled again.
     */
    public void clearInput() {
        inputView.setText("");
    }

    private class InputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // String.trim strips spaces and newlines, so input such as "  " still counts as empty
            // and keeps the action disabled.
            String input = s.toString().trim();
            if (TextUtils.isEmpty(input)) {
                actionView.setEnabled(false);
                actionView.setTextColor(getContext().getResources().getColor(R.color.text_gray));
            } else {
                actionView.setEnabled(true);
                actionView.setTextColor(getContext().getResources().getColor(R.color.text_black_light));
            }
        }
    }
}
