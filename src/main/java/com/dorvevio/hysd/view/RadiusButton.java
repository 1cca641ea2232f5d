/*
 * A button with a rounded background that changes colour with its state. Three mutated copies of
 * one drawable resource each get their own fill colour and corner radius, and a StateListDrawable
 * chooses between them. The background is built once in the constructor from the colour fields, so
 * changing those fields afterwards does not change the drawn button.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.widget.Button;

import com.dorvevio.hysd.R;

public class RadiusButton extends Button {
    private GradientDrawable normalDrawable, pressedDrawable, disabledDrawable;
    private int disabledColor = Color.parseColor("#edeef2");
    private int normalColor = Color.parseColor("#ffdfdd");
    private int pressedColor = Color.parseColor("#ffcfcc");
    private int accentColor = Color.parseColor("#fdaaa4");
    private StateListDrawable stateDrawable;

    public RadiusButton(Context context) {
        super(context);
        initBackground(context, null);
    }

    public RadiusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground(context, attrs);
    }

    public RadiusButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground(context, attrs);
    }

    private void initBackground(Context context, AttributeSet attrs) {
        // mutate gives each copy its own state, so setting a colour here does not alter the other
        // two copies or other users of the same resource.
        normalDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.radius_btn_bg).mutate();
        normalDrawable.setColor(normalColor);
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable limits the radius to half the shorter side, so these large radii give
        // fully rounded ends. The normal shape uses 95dp and the other two use 90dp.
        normalDrawable.setCornerRadius(dipToPx(95));

        pressedDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.radius_btn_bg).mutate();
        pressedDrawable.setColor(pressedColor);
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setCornerRadius(dipToPx(90));

        disabledDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.radius_btn_bg).mutate();
        disabledDrawable.setColor(disabledColor);
        disabledDrawable.setShape(GradientDrawable.RECTANGLE);
        disabledDrawable.setCornerRadius(dipToPx(90));

        // The first matching entry wins, so a pressed disabled button shows the pressed shape. The
        // wildcard must stay last because it matches every state.
        stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        stateDrawable.addState(StateSet.WILD_CARD, normalDrawable);

        setBackgroundCompat(stateDrawable);
    }

    public void setBackgroundCompat(Drawable drawable) {
        // setBackground exists from API 16; older releases use setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    private int dipToPx(int dip) {
        // For example, 90 at density 2 gives 180px, truncated to int.
        return (int) TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP,
                dip, getContext().getResources().getDisplayMetrics());
    }

    private int getColorValue(int resId) {
        return getResources().getColor(resId);
    }
}
