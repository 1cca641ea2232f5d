/*
 * Bottom-aligned picker dialog for choosing one of three fixed options on a wheel. builder()
 * inflates the picker layout, sets its title and fills the wheel. It records each wheel selection
 * in mSelectedItem, which starts as the first item. setPositiveButton wraps the caller's listener
 * so the dialog closes after it runs, and the listener can read getSelectedItem at that point.
 * builder() must run before setPositiveButton and show, which use the button and dialog it
 * creates.
 */
package com.dorvevio.hysd.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevio.hysd.R;

import java.util.ArrayList;
import java.util.List;

public class SexOriTypeDialog {

    private Context mContext;
    private Display display;
    private LinearLayout mDialogBg;
    private Button mBtnNeg;
    private Button mBtnPos;
    private WheelViewForString mWheelViewForString;

    private Dialog mDialog;

    private List<String> items;

    private String mSelectedItem;

    public SexOriTypeDialog(Context context) {
        this.mContext = context;
        // The default display is kept so builder() can size the dialog background to the screen
        // width.
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public SexOriTypeDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_blood_type_picker, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("修改性取向");

        // 获取自定义Dialog布局中的控件
        mDialogBg = (LinearLayout) view.findViewById(R.id.dialog_bg);
        mBtnNeg = (Button) view.findViewById(R.id.btn_neg);
        mBtnPos = (Button) view.findViewById(R.id.btn_pos);
        mWheelViewForString = (WheelViewForString) view.findViewById(R.id.wheel_view);
        mWheelViewForString.setOffset(1);
        items = new ArrayList<>();
        items.add("男");
        items.add("女");
        items.add("双性");

        // Default answer returned by getSelectedItem when no onSelected callback has fired before
        // confirmation.
        mSelectedItem = items.get(0);

        mWheelViewForString.setOffset(1);
        mWheelViewForString.setItems(items);

        mWheelViewForString.setOnWheelViewListener(new WheelViewForString.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                mSelectedItem = item;
            }
        });

        // 定义Dialog布局和参数
        mDialog = new Dialog(mContext, R.style.MineDialog);
        mDialog.setContentView(view);

        // 调整dialog背景大小
        mDialogBg.setLayoutParams(new FrameLayout.LayoutParams(
                display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

        // Back cancels the dialog without running the positive listener.
        mDialog.setCancelable(true);

        mBtnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mBtnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        return this;
    }

    /**
     * Calls the listener before dismiss, so the listener runs while the dialog is still open and
     * mSelectedItem holds the value last reported by the wheel.
     */
    public SexOriTypeDialog setPositiveButton(final View.OnClickListener listener) {
        mBtnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                mDialog.dismiss();
            }
        });
        return this;
    }

    public String getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * Bottom gravity is applied on each show, so the sheet sits at the screen's bottom edge.
     */
    public void show() {
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.show();
    }
}
