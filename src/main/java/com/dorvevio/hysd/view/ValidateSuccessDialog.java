/*
 * Wraps a Dialog that plays a success tick animation and offers confirm and cancel buttons.
 * builder() must run first, because it creates the Dialog, inflates its content and starts the
 * animations, and show() and the listener setters all use that Dialog. A click on either button
 * reaches onClick, which reports to the registered OnButtonClickListener and then dismisses the
 * dialog.
 */
package com.dorvevio.hysd.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;

import cn.pedant.SweetAlert.OptAnimationLoader;
import cn.pedant.SweetAlert.SuccessTickView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.util.ToastUtil;

/**
 * 消息提示窗口封装
 */
public class ValidateSuccessDialog implements View.OnClickListener {

    private Activity activity;
    private Dialog mDialog;
    private OnButtonClickListener mOnButtonClickListener;

    public ValidateSuccessDialog(Activity mActivity) {
        this.activity = mActivity;
    }

    /**
     * Returns this so calls can chain, as in builder().setOnButtonClickListener(l).show().
     */
    public ValidateSuccessDialog builder() {
        // 获取Dialog布局
        mDialog = new Dialog(activity, R.style.AlertDialogStyle_success);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_validate_success, null);
        Animation successBowAnim = OptAnimationLoader.loadAnimation(activity, R.anim.success_bow_roate);
        AnimationSet successLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(activity, R.anim.success_mask_layout);
        FrameLayout successFrame = (FrameLayout) view.findViewById(R.id.success_frame);
        SuccessTickView successTick = (SuccessTickView) successFrame.findViewById(R.id.success_tick);
        View successLeftMask = successFrame.findViewById(R.id.mask_left);
        View successRightMask = successFrame.findViewById(R.id.mask_right);

        // The mask layout set's first child animation drives the left mask and its second drives
        // the right, so the set must keep that order.
        successLeftMask.startAnimation(successLayoutAnimSet.getAnimations().get(0));
        successRightMask.startAnimation(successLayoutAnimSet.getAnimations().get(1));
        successTick.startTickAnim();
        successRightMask.startAnimation(successBowAnim);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("跳转个人资料编辑页面");
            }
        });
        // Routes both buttons to onClick below.
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        // 定义Dialog布局和参数
        mDialog.setCanceledOnTouchOutside(false);// 点击外部不消失
        // Outside taps are ignored as set above, but the back key can still cancel, since
        // cancelable is left at its default.
        mDialog.setContentView(view);
        return this;
    }

    public void setOnPositiveButtonClickListener(View.OnClickListener listener) {
        mDialog.dismiss();
    }

    public void setOnNegativeButtonClickListener(View.OnClickListener listener) {
        mDialog.dismiss();
    }

    public void show() {
        mDialog.show();
    }

    public ValidateSuccessDialog setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // mOnButtonClickListener is called without a null check, so setOnButtonClickListener must
        // be called before either button can be clicked.
        switch (v.getId()) {
            case R.id.btn_confirm:
                mOnButtonClickListener.OnPositiveButtonClickListener();
                break;
            case R.id.btn_cancel:
                mOnButtonClickListener.OnNegativeButtonClickListener();
                break;
            default:
                break;
        }
        // Dismisses after every click, including views whose id matches neither case.
        mDialog.dismiss();
    }

    /**
     * Callbacks fired from onClick just before the dialog is dismissed.
     */
    public interface OnButtonClickListener {
        public abstract void OnPositiveButtonClickListener();

        public abstract void OnNegativeButtonClickListener();
    }
}
