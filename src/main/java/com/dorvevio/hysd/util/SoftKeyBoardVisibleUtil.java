/*
 * Detects whether the soft keyboard is showing by comparing the window's visible height with the
 * decor view's height on every layout pass. It then calls the listener's onOpen or onClose.
 */
package com.dorvevio.hysd.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardVisibleUtil {
    Activity mActivity;
    public SoftKeyBoardVisibleUtil(Activity activity){
        this.mActivity= activity;
    }

    private OnSoftKeyBoardListener mOnSoftKeyBoardListener ;

    /**
     * Registers a new global layout listener each time it is called. The listener field is read
     * inside the callback, so setOnSoftKeyBoardListener may be called before or after this.
     */
    public void addOnSoftKeyBoardVisibleListener(){
        //获取rootView 的引用
        final View decorView = mActivity.getWindow().getDecorView();
         decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
             @Override
             public void onGlobalLayout() {
                 //实例化一个Rect ，获取可视区域大小
                 Rect rect = new Rect();
                  /*判断软键盘状态
                    如果未打开软键盘，则视图区高度和view的高度一致
                    如果打开了软键盘，则不一致
                  * */
                 decorView.getWindowVisibleDisplayFrame(rect);
                 int displayHight = rect.bottom - rect.top ;
                 int hight = decorView.getHeight() ;
                 //计算其比率
                final boolean visible = (double) displayHight / hight < 0.8;
                 if (visible) {
                     if (mOnSoftKeyBoardListener != null) {
                         mOnSoftKeyBoardListener.onOpen();
                     }
                 } else {
                     if (mOnSoftKeyBoardListener != null) {
                         mOnSoftKeyBoardListener.onClose();
                     }
                 }
             }
         }) ;
    }

    public void setOnSoftKeyBoardListener(OnSoftKeyBoardListener onSoftKeyBoardListener){
        this.mOnSoftKeyBoardListener = onSoftKeyBoardListener ;
    }

    public interface OnSoftKeyBoardListener{
        void onOpen();
        void onClose();
    }
}
