/*
 * Shows a TextView, plays the plus animation on it and hides it again after one second.
 */
package com.dorvevio.hysd.util;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.dorvevio.hysd.R;

public class PlusAnimation {
    Activity mActivity ;
    private Animation animation;
    public PlusAnimation(Activity activity){
        this.mActivity=activity;
    }
    public void  loadAnimation(final TextView textView){
          animation = android.view.animation.AnimationUtils.loadAnimation(mActivity, R.anim.plus);
          textView.setVisibility(View.VISIBLE);
          textView.startAnimation(animation);
          // The Handler binds to the calling thread's Looper, so this must be called on the main
          // thread. The 1000 ms delay hides the view whatever the animation's own length is.
          new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                      textView.setVisibility(View.GONE);
              }
          },1000) ;

    }
}
