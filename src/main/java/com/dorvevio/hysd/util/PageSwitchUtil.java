/*
 * Starts and finishes activities with a paired slide animation. New screens enter from the right
 * while the old one leaves to the left, and finishing uses the mirror pair. Each overload that
 * builds an Intent delegates to the Intent overload, so the animation call sits in one place.
 */
package com.dorvevio.hysd.util;

import android.app.Activity;
import android.content.Intent;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.ui.activity.user.LoginActivity;

public class PageSwitchUtil {

	public static void startActivity(Activity activity,Class<?> clazz) {
		Intent intent = new Intent(activity, clazz);
		startActivity(activity, intent);
	}
	/**
	 * overridePendingTransition only takes effect when called straight after startActivity or
	 * finish, which is why it follows them in every method here.
	 */
	public static void startActivity(Activity activity,Intent intent) {
		activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
    }

    public static void startActivityWithTag(Activity activity, Class<?> clazz, String Tag, String Values) {
        Intent intent= new Intent(activity, clazz);
        intent.putExtra(Tag, Values);
        startActivity(activity, intent);
    }


    public static void startActivityWithFinish(Activity activity,Class<?> clazz){
        startActivityWithFinish(activity,new Intent(activity,clazz));
    }
    /**
     * Finishing the current activity removes it from the back stack, so Back from the new screen
     * does not return here.
     */
    public static void startActivityWithFinish(Activity activity,Intent intent){
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
    }

    /**
     * Same start-and-finish sequence as startActivityWithFinish, but it plays the left-to-right
     * pair instead.
     */
    public static void startActivityWithFinish2(Activity activity,Class<?> clazz){
        activity.startActivity(new Intent(activity, clazz));
        activity.finish();
        activity.overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
    }

    public static void startActivityForResult(Activity activity,Class<?> clazz,int requestCode){
        startActivityForResult(activity,new Intent(activity,clazz),requestCode);
    }

    public static void startActivityForResult(Activity activity,Intent intent,int requestCode){
        activity.startActivityForResult(intent,requestCode);
        activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
    }

    public static void startLoginActivity(Activity activity) {
        startActivity(activity , LoginActivity.class);
    }

    /**
     * A null activity is ignored rather than failing.
     */
    public static void finish(Activity activity){
        if(activity!=null){
            activity.finish();
            activity.overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
        }
    }

    /**
     * For callers that start or finish an activity themselves and only need the animation; it must
     * directly follow that call.
     */
    public static void pageLeft2Right(Activity activity){
        activity.overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
    }

    public static void pageRight2Left(Activity activity){
        activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
    }
}
