/*
 * Shows a bottom-anchored dialog with two option labels and a cancel label, and reports the tapped
 * option's text to a listener. The constructor only captures the display. builder() inflates the
 * layout, creates the Dialog and wires the clicks, so it must run before setTitle() or show(),
 * which use the views and dialog it creates. Typical use chains new
 * GenderDialog(ctx).builder().setTitle(...).setPickerListener(...).show().
 */
package com.dorvevio.hysd.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevio.hysd.R;

public class GenderDialog {
    private Context mContext;
    private Display display;
    private Dialog mDialog;
    private LinearLayout mDialogBg;
    private TextView mTvCancel;
    private TextView mTvTitle;
    /**
     * Null until set; tapping an option still dismisses the dialog while it is null.
     */
    private GenderPickerListener mListener;
    /**
     * Receives the trimmed text of the tapped option label, not an index or a code.
     */
    public interface GenderPickerListener{
        public void onClick(String str);
    }

    public GenderDialog(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Default display, used in builder() to size the dialog background to the full screen
        // width.
        display = windowManager.getDefaultDisplay();
    }

    public GenderDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_gender_picker, null);

        mDialogBg = (LinearLayout) view.findViewById(R.id.dialog_bg);
        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        final TextView tvFemale = (TextView) view.findViewById(R.id.tv_female);
        final TextView tvMale = (TextView) view.findViewById(R.id.tv_male);

        mDialog = new Dialog(mContext, R.style.MineDialog);
        mDialog.setContentView(view);
        // The width equals the display width so the panel spans the screen; the height wraps the
        // content.
        mDialogBg.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        tvMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the dialog is already closing when the listener
                // runs.
                mDialog.dismiss();
                if (mListener != null)mListener.onClick(tvMale.getText().toString().trim());
            }
        });
        tvFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mListener != null)mListener.onClick(tvFemale.getText().toString().trim());
            }
        });

        return this;
    }

    public GenderDialog setPickerListener(GenderPickerListener listener){
        // Null is ignored, so a listener once set cannot be cleared through this method.
        if (listener != null)mListener = listener;
        return this;
    }

    public GenderDialog setTitle(String title) {
        // A null or empty title keeps the title text from the layout.
        if (!TextUtils.isEmpty(title)) mTvTitle.setText(title);
        return this;
    }

    public void show() {
        // Gravity is applied on every show so the window sits at the bottom edge.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.show();
    }
}
