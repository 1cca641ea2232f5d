/*
 * Wraps a Dialog built from R.layout.view_alert_dialog: builder() inflates the layout, keeps its
 * title, content frame and two buttons, and sizes the window; the setters fill these in and return
 * this for chaining. Each button calls its listener, if any, and then always dismisses the dialog.
 */
package com.dorvevio.hysd.view.timepicker;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvevio.hysd.R;

/**
 * An alert with a title, the caller's content view and two buttons. A button runs its listener
 * (if any) and then closes the dialog. Call builder() first.
 */
public class MyAlertDialog {

    private final Activity activity;

    private Dialog dialog;

    private TextView tvTitle;

    private FrameLayout content;

    private Button btnNeg;

    private Button btnPos;

    public MyAlertDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every setter and show() use fields assigned here, so it must be called first.
     */
    public MyAlertDialog builder() {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_alert_dialog, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_alert_title);
        content = (FrameLayout) view.findViewById(R.id.layout_alert_content);
        btnNeg = (Button) view.findViewById(R.id.btn_alert_neg);
        btnPos = (Button) view.findViewById(R.id.btn_alert_pos);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        ScreenInfo screen = new ScreenInfo(activity);
        // The window is 85% of the width ScreenInfo reports and as tall as its content.
        dialog.getWindow().setLayout((int) (screen.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public MyAlertDialog setView(View view) {
        // Any earlier content is removed, so only the last view set shows.
        content.removeAllViews();
        content.addView(view);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btnNeg, text, listener);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btnPos, text, listener);
        return this;
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        // A button is made visible whenever it is set, with or without a listener.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            // Dismissal runs after the listener, and also when the listener is null.
            dialog.dismiss();
        });
    }

    public void show() {
        dialog.show();
    }
}
