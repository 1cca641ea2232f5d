/*
 * Inflates a fixed title layout into this FrameLayout and drives its title text and three image
 * buttons: left, right and one near the right. The other two constructors lead into the
 * three-argument one. It inflates first, looks up the children, then reads tb2_title and
 * tb2_buttonMode and maps the mode to a VisibleType. Later setters act directly on the looked-up
 * children, most of them guarded against a layout that lacks one. Listeners go straight onto the
 * image views, so a new one replaces the old.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevio.hysd.R;

/**
 * 自定义的toolbar栏
 */
public class Titlebar2 extends FrameLayout {

    /**
     * Chooses which image buttons show; the near-right one is visible only in All_Visiable, and
     * every other value hides it with GONE.
     */
    public enum VisibleType{
        Only_Left,
        Only_Right,
        Left_And_Right,
        All_Visiable
    }

    private TextView mTvTitle;
    /**
     * Set once in initView from the inflated layout; each is null if its id is missing there.
     */
    private ImageView mIvLeft, mIvRight, mIvNearRight;


    public Titlebar2(Context context) {
        this(context, null);
    }

    public Titlebar2(Context context, AttributeSet attrs) {
        // A defStyleAttr of 0 means no theme default style applies, so only attrs supplies values.
        this(context, attrs, 0);
    }

    public Titlebar2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the layout's views as children of the title bar, which
        // the findViewById lookups below depend on.
        LayoutInflater.from(context).inflate(R.layout.layout_titlebar2, this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvRight = (ImageView) findViewById(R.id.iv_title_right);
        mIvNearRight = (ImageView) findViewById(R.id.iv_title_near_right);

        // get buttons visible mode and title
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar2);
        // The default 0 maps to Left_And_Right, the same as an unknown value.
        int buttonMode = ta.getInteger(R.styleable.TitleBar2_tb2_buttonMode, 0);
        String titleStr = ta.getString(R.styleable.TitleBar2_tb2_title);
        ta.recycle();

        // set title and visible type
        if (titleStr != null && mTvTitle != null) {
            // Runs only when tb2_title is set, so otherwise the layout's own text stays.
            mTvTitle.setText(titleStr);
        }
        // Mode values: 0 shows both sides, 1 all three, 2 only the left and 3 only the right; any
        // other value falls back to both sides.
        switch (buttonMode) {
            case 0:
                setVisiableType(VisibleType.Left_And_Right);
                break;
            case 1:
                setVisiableType(VisibleType.All_Visiable);
                break;
            case 2:
                setVisiableType(VisibleType.Only_Left);
                break;
            case 3:
                setVisiableType(VisibleType.Only_Right);
                break;
            default:
                setVisiableType(VisibleType.Left_And_Right);
                break;
        }
    }

    public void setVisiableType(VisibleType visiableType) {
        // GONE removes a hidden view from the layout entirely; passing null for visiableType
        // throws when the switch runs.
        switch (visiableType) {
            case Only_Left:
                if (mIvLeft != null) {
                    mIvLeft.setVisibility(View.VISIBLE);
                }
                if (mIvNearRight != null) {
                    mIvNearRight.setVisibility(View.GONE);
                }
                if (mIvRight != null) {
                    mIvRight.setVisibility(View.GONE);
                }
                break;
            case Only_Right:
                if (mIvLeft != null) {
                    mIvLeft.setVisibility(View.GONE);
                }
                if (mIvNearRight != null) {
                    mIvNearRight.setVisibility(View.GONE);
                }
                if (mIvRight != null) {
                    mIvRight.setVisibility(View.VISIBLE);
                }
                break;
            case Left_And_Right:
                if (mIvLeft != null) {
                    mIvLeft.setVisibility(View.VISIBLE);
                }
                if (mIvNearRight != null) {
                    mIvNearRight.setVisibility(View.GONE);
                }
                if (mIvRight != null) {
                    mIvRight.setVisibility(View.VISIBLE);
                }
                break;
            case All_Visiable:
                if (mIvLeft != null) {
                    mIvLeft.setVisibility(View.VISIBLE);
                }
                if (mIvNearRight != null) {
                    mIvNearRight.setVisibility(View.VISIBLE);
                }
                if (mIvRight != null) {
                    mIvRight.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public void setTitle(String titleTxt) {
        if (mTvTitle != null) {
            mTvTitle.setText(titleTxt);
        }
    }

    public void setTitle(int resId) {
        if (mTvTitle != null) {
            // The id is resolved here, and an unknown id throws Resources.NotFoundException.
            mTvTitle.setText(getResources().getString(resId));
        }
    }

    public void setLeftDrawable(int resId) {
        if (mIvLeft != null) {
            mIvLeft.setImageResource(resId);
        }
    }

    public void setRightDrawable(int resId) {
        if (mIvRight != null) {
            mIvRight.setImageResource(resId);
        }
    }

    public void setNearRightDrawable(int resId) {
        if (mIvNearRight != null) {
            // Setting an icon also forces the near-right view visible, even under a mode that hid
            // it.
            if (mIvNearRight.getVisibility() != View.VISIBLE) {
                mIvNearRight.setVisibility(View.VISIBLE);
            }
            mIvNearRight.setImageResource(resId);
        }
    }

    public void setOnLeftListener(View.OnClickListener listener) {
        if (mIvLeft != null) {
            mIvLeft.setOnClickListener(listener);
        }
    }

    public void setOnRightListener(View.OnClickListener listener) {
        if (mIvRight != null) {
            mIvRight.setOnClickListener(listener);
        }
    }
    public void setOnNearRightListener(View.OnClickListener listener) {
        if (mIvNearRight != null) {
            mIvNearRight.setOnClickListener(listener);
        }
    }
    /**
     * Leaves the near-right listener as it was.
     */
    public void setOnBothSideListener(View.OnClickListener listenerLeft, View.OnClickListener listenerRight) {
        if (mIvLeft != null) {
            mIvLeft.setOnClickListener(listenerLeft);
        }

        if (mIvRight != null) {
            mIvRight.setOnClickListener(listenerRight);
        }
    }
    /**
     * One listener serves all three views; it can tell them apart by the clicked view's id.
     */
    public void setOnAllClickListener(View.OnClickListener listener) {
        if (mIvLeft != null) {
            mIvLeft.setOnClickListener(listener);
        }
        if (mIvRight != null) {
            mIvRight.setOnClickListener(listener);
        }
        if (mIvNearRight != null) {
            mIvNearRight.setOnClickListener(listener);
        }
    }
    /**
     * 设置titlebar背景透明度
     * @param alpha
     */
    public void setBackgroundAlpha(int alpha)
    {
        // alpha runs from 0 to 255 over black, so 0 makes the bar fully transparent and 255 opaque
        // black.
        this.setBackgroundColor(Color.argb(alpha, 0x00, 0x00, 0x00));
    }
    /**
     * 设置标题透明度
     * @param alpha
     */
    public void setTitleAlpha(float alpha)
    {
        // Requires tv_title in the layout, because mTvTitle is used here without a null check;
        // alpha runs from 0 to 1.
        this.mTvTitle.setAlpha(alpha);
    }
    /**
     * 设置左边按钮背景
     * @param background
     */
    public void setLeftButtonsetBackgroundDrawable(Drawable background){
        // Sets the background behind the left icon, not the icon itself; requires iv_title_left in
        // the layout.
        this.mIvLeft.setBackgroundDrawable(background);
    }
    /**
     * 设置右边按钮背景
     * @param background
     */
    public void setRightButtonsetBackgroundDrawable(Drawable background){
        // Sets the background behind the right icon; requires iv_title_right in the layout.
        this.mIvRight.setBackgroundDrawable(background);
    }
}
