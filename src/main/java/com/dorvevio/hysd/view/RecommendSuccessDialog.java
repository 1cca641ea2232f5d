/*
 * Shows a modal success dialog with an animated tick. builder() creates the Dialog, inflates its
 * layout and starts the mask and tick animations. It also blocks the back key and outside touches,
 * so the dialog closes only through dismiss(). Call builder() before the other methods: until it
 * runs, the dialog and button are null, so setOnConfirmCallback, show and dismiss do nothing and
 * isShowing reports false.
 */
package com.dorvevio.hysd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.pedant.SweetAlert.OptAnimationLoader;
import cn.pedant.SweetAlert.SuccessTickView;

import com.dorvevio.hysd.R;

public class RecommendSuccessDialog {

    private Context context;

    private Dialog mDialog;

    private Button mBtnConfirm;

    public RecommendSuccessDialog(Context context) {
        this.context = context;
    }

    public RecommendSuccessDialog builder() {
        // 获取Dialog布局
        mDialog = new Dialog(context, R.style.AlertDialogStyle_success);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_recommend_success, null);

        // bowAnim is started on the right mask after the set's second animation, so it replaces
        // that one, because a view runs one animation at a time.
        Animation bowAnim = OptAnimationLoader.loadAnimation(context, R.anim.success_bow_roate);
        AnimationSet modalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(context,
                R.anim.success_mask_layout);

        // 初始化控件
        FrameLayout successFrame = (FrameLayout) view.findViewById(R.id.success_frame);
        SuccessTickView successTickView = (SuccessTickView) successFrame.findViewById(R.id.success_tick);
        View maskLeft = successFrame.findViewById(R.id.mask_left);
        View maskRight = successFrame.findViewById(R.id.mask_right);
        maskLeft.startAnimation(modalInAnim.getAnimations().get(0));
        maskRight.startAnimation(modalInAnim.getAnimations().get(1));

        successTickView.startTickAnim();
        maskRight.startAnimation(bowAnim);

        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(view);

        // Returning true for KEYCODE_BACK consumes the key, so the Dialog is not cancelled by
        // back; other keys return false and keep their default handling.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        return this;
    }

    /**
     * Takes effect only after builder() has found the button; if called earlier, the listener is
     * dropped without any error.
     */
    public void setOnConfirmCallback(View.OnClickListener confirmCallback) {
        if (mBtnConfirm != null) {
            mBtnConfirm.setOnClickListener(confirmCallback);
        }
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog == null ? false : mDialog.isShowing();
    }
}
