/*
 * Draws a row of page-indicator dots in which one dot uses a selected drawable and the rest a
 * normal drawable. The constructor reads the drawables, dot size and spacing from XML attributes.
 * Missing values fall back to built-in drawables and to 7dp and 5dp. setIndicatorNum() rebuilds
 * the dots with the first one selected, and translateIndicator() moves the selection. The setters
 * change size, spacing or drawables only for dots built or redrawn afterwards.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Hint list on the page point
 * need to add the xmlns:app="http://schemas.android.com/apk/res-auto" to the predecessor layout
 */
public class IndicatorDot extends LinearLayout {
    /**
     * Holds a dp default until the constructor replaces it with a pixel value.
     */
    private int mDotSize = 7; //default 7dp
    private int mSpacing = 5; //default 5dp
    private Drawable mNormalDrawable;
    private Drawable mSelectedDrawable;

    /**
     * Kept parallel to the child views in order, so index i here is dot i on screen.
     */
    private List<ImageView> mImageList = new ArrayList<>();
    private Context mContext;

    public IndicatorDot(Context context) {
        this(context, null);
    }

    public IndicatorDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IndicatorDot);
        Drawable nDrawable = ta.getDrawable(R.styleable.IndicatorDot_dot_normalDrawable);
        if (null == nDrawable) nDrawable = mContext.getResources().getDrawable(R.drawable.shape_dot_white);
        mNormalDrawable = nDrawable;

        Drawable pDrawable = ta.getDrawable(R.styleable.IndicatorDot_dot_selectedDrawable);
        if (null == pDrawable) pDrawable = mContext.getResources().getDrawable(R.drawable.shape_dot_red);
        mSelectedDrawable = pDrawable;

        // A missing or non-positive attribute reads as 0 and falls back to the dp default,
        // converted with DimenUtil.dip2px.
        int dotSize = (int) ta.getDimension(R.styleable.IndicatorDot_dot_size, 0);
        if (dotSize <= 0) dotSize = DimenUtil.dip2px(mDotSize);
        mDotSize = dotSize;

        int dotSpacing = (int) ta.getDimension(R.styleable.IndicatorDot_dot_spacing, 0);
        if (dotSpacing <= 0) dotSpacing = DimenUtil.dip2px(mSpacing);
        mSpacing = dotSpacing;
        
        // Recycling is required once all attributes are read; the TypedArray must not be used
        // after this.
        ta.recycle();
    }

    public void setIndicatorNum(int num) {
        // Clearing both the views and the list keeps them in step; a num of 0 or less leaves an
        // empty row.
        removeAllViews();
        mImageList.clear();
        for (int i = 0; i < num; i++) {
            ImageView imageView = new ImageView(mContext);
            if (i == 0) {
                imageView.setImageDrawable(mSelectedDrawable);
            } else {
                imageView.setImageDrawable(mNormalDrawable);
            }
            LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.width = mDotSize;
            lp.height = mDotSize;
            // Every dot, including the last one, gets a right margin of mSpacing pixels.
            lp.setMargins(0, 0, mSpacing, 0);         
            mImageList.add(imageView);
            addView(imageView, lp);
        }
    }

    public void translateIndicator(int position) {
        // Positions past the last dot are ignored, and the current selection stays as it is.
        if (position <= mImageList.size() - 1) {
            for (int i = 0; i < mImageList.size(); i++) {
                mImageList.get(i).setImageDrawable(mNormalDrawable);
            }
            // For example, with 4 dots and position 2, all four are reset to normal and only the
            // third gets the selected drawable.
            mImageList.get(position).setImageDrawable(mSelectedDrawable);
        }
    }

    public void setmDotSize(int dotSize) {
        // Takes dp and stores pixels; existing dots keep their size until setIndicatorNum() runs
        // again.
        this.mDotSize = DimenUtil.dip2px(dotSize);
    }

    public void setmSpacing(int spacing) {
        this.mSpacing = DimenUtil.dip2px(spacing);
    }

    public void setmNormalDrawable(Drawable normalDrawable) {
        // The new drawable reaches existing dots only on the next call to setIndicatorNum() or
        // translateIndicator().
        this.mNormalDrawable = normalDrawable;
    }

    public void setmNormalDrawable(int resId) {
        this.mNormalDrawable = mContext.getResources().getDrawable(resId);
    }

    public void setmSelectedDrawable(Drawable selectedDrawable) {
        this.mSelectedDrawable = selectedDrawable;
    }

    public void setmSelectedDrawable(int resId) {
        this.mSelectedDrawable = mContext.getResources().getDrawable(resId);
    }
}
