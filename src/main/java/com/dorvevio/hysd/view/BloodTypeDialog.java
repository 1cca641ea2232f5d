/*
 * Builds a bottom-anchored picker dialog that offers four blood type strings on a wheel and keeps
 * the last string the user picked. The constructor captures the default display so that builder()
 * can stretch the dialog background to the full screen width. builder() must run before
 * setPositiveButton() or show(), because both use the buttons and the Dialog it creates. The wheel
 * listener writes each pick into mSelectedItem, which getSelectedItem() returns.
 */
package com.dorvevio.hysd.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevio.hysd.R;

import java.util.ArrayList;
import java.util.List;

public class BloodTypeDialog {

    private Context mContext;
    private Dialog mDialog;
    /**
     * Kept from the constructor so that builder() can read the screen width when it sizes the
     * background.
     */
    private Display display;

    private LinearLayout mDialogBg;
    private Button mBtnNeg;
    private Button mBtnPos;
    private WheelViewForString mWheelViewForString;

    /**
     * Holds the last string reported by the wheel, or the first item until the wheel reports a
     * pick.
     */
    private String mSelectedItem;
    private List<String> items;

    public BloodTypeDialog(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public BloodTypeDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_blood_type_picker, null);

        ((TextView)view.findViewById(R.id.tv_title)).setText("修改血型");

        // 获取所有控件
        mDialogBg = (LinearLayout) view.findViewById(R.id.dialog_bg);
        mBtnNeg = (Button) view.findViewById(R.id.btn_neg);
        mBtnPos = (Button) view.findViewById(R.id.btn_pos);
        mWheelViewForString = (WheelViewForString) view.findViewById(R.id.wheel_view);
        mWheelViewForString.setOffset(1);

        items = new ArrayList<>();
        items.add("A");
        items.add("B");
        items.add("AB");
        items.add("O");
        // Seeds the result with "A", because the wheel listener only fires when a selection
        // happens; a user who confirms without scrolling still gets a value.
        mSelectedItem = items.get(0);
        mWheelViewForString.setOffset(1);
        mWheelViewForString.setItems(items);

        // The wheel reports the picked string directly, so no index arithmetic is needed here.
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
                display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));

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
     * Wraps the caller's listener so that the dialog closes after it runs; callers chain this
     * after builder().
     */
    public BloodTypeDialog setPositiveButton(final View.OnClickListener listener) {
        mBtnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss(), so it can still call
                // getSelectedItem() and read the current pick.
                listener.onClick(v);
                mDialog.dismiss();
            }
        });
        return this;
    }

    public String getSelectedItem() {
        return mSelectedItem;
    }

    public void show() {
        // Gravity is applied on every show() and depends on mDialog from builder(); calling show()
        // first fails with a null dialog.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.show();
    }
}
