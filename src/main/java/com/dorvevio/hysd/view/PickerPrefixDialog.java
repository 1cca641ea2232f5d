/*
 * Shows a bottom-anchored dialog with a string wheel and a completion button, and passes the last
 * selected string to a listener. builder() inflates the layout, seeds the wheel with ten generated
 * strings and creates the Dialog. setItems() can replace the strings afterwards, which resets the
 * selection to the first one. builder() must run before setItems(), setCompletedListener() and
 * show(), which use the views and dialog it creates.
 */
package com.dorvevio.hysd.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevio.hysd.R;

import java.util.ArrayList;
import java.util.List;

public class PickerPrefixDialog{
    public interface OnCompletedListener{
        public void onCompleted(String item);
    }
    private Context mContext;
    private Dialog mDialog;
    private Display display;
    private LinearLayout mDialogBg;
    private WheelViewForString mWheelViewForString;
    private TextView mBtnCompleted;
    /**
     * Starts as the first item and then follows the wheel's onSelected callbacks; this is the
     * value the listener receives.
     */
    private String mSelectedItem;
    private List<String> items;
    private OnCompletedListener onCompletedListener;
    public PickerPrefixDialog(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PickerPrefixDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_prefix_picker, null);
        mDialogBg = (LinearLayout) view.findViewById(R.id.dialog_bg);
        mBtnCompleted = (TextView) view.findViewById(R.id.tv_complete);
        mWheelViewForString = (WheelViewForString) view.findViewById(R.id.wheel_view);
        mWheelViewForString.setOffset(1);
        items = new ArrayList<>();
        // Ten entries, each a fixed text followed by its index from 0 to 9.
        for (int i = 0; i < 10; i++) {
            items.add("行星张明卫星" + i);
        }
        setWheelView();
        mDialog = new Dialog(mContext,R.style.MineDialog);
        mDialog.setContentView(view);
        mDialogBg.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));
        mDialog.setCancelable(true);
        return this;
    }

    public void setWheelView(){
        // An empty list leaves the wheel, its items and mSelectedItem unchanged.
        if(!items.isEmpty()){
            // Reset to the first item, so pressing complete without scrolling reports the first
            // entry of the new list.
            mSelectedItem = items.get(0);
            mWheelViewForString.setOffset(1);
            mWheelViewForString.setItems(items);
            mWheelViewForString.setOnWheelViewListener(new WheelViewForString.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    mSelectedItem = item;
                }
            });
        }
    }

    public PickerPrefixDialog setCompletedListener(final OnCompletedListener listener){
        mBtnCompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dismissal; with a null listener the button only
                // closes the dialog.
                if (listener != null){
                    listener.onCompleted(mSelectedItem);
                }
                mDialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Stores the caller's list itself and reloads the wheel from it.
     */
    public PickerPrefixDialog setItems(List<String> items){
        this.items = items;
        setWheelView();
        return this;
    }


    public void show() {
        // Gravity is applied on every show so the window sits at the bottom edge.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.show();
    }
}
