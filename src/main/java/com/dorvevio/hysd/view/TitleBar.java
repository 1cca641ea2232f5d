/*
 * Builds a title bar from XML attributes: a centered single-line title, plus an optional back
 * image on the left and an optional text button on the right, chosen by tb_buttonMode. The
 * constructor reads the styled attributes and lets initLeftButton and initRightButton pull their
 * own values from the same TypedArray before it is recycled. It adds the title as the last child.
 * Clicks on the side views go to fixed internal handlers, which forward to leftListener or
 * rightListener as they stand at click time, so callers may register listeners at any point after
 * construction.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.util.DimenUtil;

/**
 * 自定义的title栏目控件 模板代码
 */
public class TitleBar extends RelativeLayout {

    /**
     * Null unless buttonMode is 0 or 1, since only initLeftButton creates it.
     */
    private ImageView leftImageView;
    /**
     * Null unless buttonMode is 0 or 2, since only initRightButton creates it.
     */
    private Button rightButton;
    private TextView tvTitle;
    private String title;
    private String rightText;
    private float leftWidth;
    private float leftPaddingLeft;
    private float rightTextSize;
    private float titleTextSize;
    private float rightWidth;
    private float rightPaddingRight;
    private ColorStateList rightTextColor;
    private Drawable rightBackground;
    private int titleTextColor;
    private RelativeLayout.LayoutParams leftParams;
    private RelativeLayout.LayoutParams rightParams;
    private RelativeLayout.LayoutParams titleParams;
    private Drawable background;
    /**
     * Targets for the internal click handlers; either may stay null, and a click on that side then
     * does nothing.
     */
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    /**
     * Read from tb_buttonMode with default -1: 0 builds both side views, 1 only the left and 2
     * only the right, while -1 or any other value builds neither.
     */
    private int buttonMode;

    public void setOnLeftClickListener(android.view.View.OnClickListener onLeftClickListener) {
        this.leftListener = onLeftClickListener;
    }

    public void setOnRightClickListener(android.view.View.OnClickListener onRightClickListener) {
        this.rightListener = onRightClickListener;
    }
    /**
     * Sets both forwarding targets in one call; passing null for one side silences that side.
     */
    public void setOnBothSideClickListener(android.view.View.OnClickListener onLeftClickListener,android.view.View.OnClickListener onRightClickListener) {
        this.leftListener = onLeftClickListener;
        this.rightListener = onRightClickListener;
    }

    public TitleBar(Context context) {
        // With null attrs, obtainStyledAttributes yields defaults, so buttonMode is -1 and the bar
        // holds only an untitled title view.
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        /* 获取我们在布局文件中，定义的属性值 */
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // getDimension already returns pixels.
        titleTextSize = ta.getDimension(R.styleable.TitleBar_tb_titleTextSize, 0);
        titleTextColor = ta.getColor(R.styleable.TitleBar_tb_titleTextColor, 0);
        title = ta.getString(R.styleable.TitleBar_tb_title);
        buttonMode = ta.getInteger(R.styleable.TitleBar_tb_buttonMode, -1);
        background = ta.getDrawable(R.styleable.TitleBar_tb_background);


        // Side views are built here, while ta is still open, because both init methods read their
        // own attributes from it; a TypedArray read after recycle throws.
        switch (buttonMode){
            case 0:
                this.initLeftButton(context, ta);
                this.initRightButton(context, ta);
                break;
            case 1:
                this.initLeftButton(context, ta);
                break;
            case 2:
                this.initRightButton(context, ta);
                break;
        }

        ta.recycle();

        /* 设置背景 */
        setBackgroundDrawable(background);
        /* 创建标题并设置对应属性 */
        tvTitle = new TextView(context);
        tvTitle.setSingleLine(true);
        // titleTextSize is already in pixels, so the PX unit keeps it from being scaled by density
        // a second time.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        tvTitle.setTextColor(titleTextColor);
        tvTitle.setText(title);
        tvTitle.setGravity(Gravity.CENTER);
        /* 添加到titleBar中 */
        titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        /* 放置于居中位置 */
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        /* 设置左右边距为60dp，转换成像素 */
        int marginoff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,60  ,getResources().getDisplayMetrics());
        // The 60dp margins keep the centered title clear of the side views; at a density of 2.0,
        // for example, marginoff is 120 px on each side.
        titleParams.setMargins(marginoff, 0, marginoff, 0);
        addView(tvTitle, titleParams);
    }

    /**
     * 初始化左侧按钮
     * @param context
     * @param ta
     */
    private void initLeftButton(Context context,TypedArray ta){
        /* 读取左侧按钮所有属性 */
        leftWidth = ta.getDimension(R.styleable.TitleBar_tb_leftWidth, 0);
        leftPaddingLeft = ta.getDimension(R.styleable.TitleBar_tb_leftPaddingLeft, 0);
        /* 创建左侧按钮(此处暂用ImageView) */
        leftImageView = new ImageView(context);
        /* 可点击 */
        leftImageView.setClickable(true);
        // The back icon starts as a fixed selector drawable, and setLeftImageDrawable can replace
        // it later.
        leftImageView.setImageResource(R.drawable.selector_btn_back);
        leftImageView.setPadding(DimenUtil.dip2px(leftPaddingLeft), 0, DimenUtil.dip2px(leftPaddingLeft), 0);
        /* 居中 */
        leftImageView.setScaleType(ImageView.ScaleType.CENTER);
        /* 添加到titleBar中 */
        leftParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        /* 默认居左放置 */
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        /* 并且竖直居中 */
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        /* 设置宽度 */
        if (0 != leftWidth) {
            // A tb_leftWidth of 0, the default, keeps WRAP_CONTENT; any other value is truncated
            // to whole pixels, so 48.6 becomes 48.
            leftParams.width = (int) leftWidth;
        }
        addView(leftImageView, leftParams);

        /* 左侧按钮点击事件 */
        leftImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // leftListener is read on each click, so a listener set after construction still
                // takes effect.
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
            }
        });
    }
    /**
     * 初始化右侧按钮
     * @param context
     * @param ta
     */
    private void initRightButton(Context context,TypedArray ta){
        /* 读取所有右侧按钮属性 */
        rightText = ta.getString(R.styleable.TitleBar_tb_rightText);
        rightPaddingRight = ta.getDimension(R.styleable.TitleBar_tb_rightPaddingRight, 0);
        rightTextColor = ta.getColorStateList(R.styleable.TitleBar_tb_rightTextColor);
        rightTextSize = ta.getDimension(R.styleable.TitleBar_tb_rightTextSize, 0);
        rightBackground = ta.getDrawable(R.styleable.TitleBar_tb_rightBackground);
        rightWidth = ta.getDimension(R.styleable.TitleBar_tb_rightWidth, 0);

        /* 创建右侧按钮 */
        rightButton = new Button(context);
        rightButton.setSingleLine();
        // Text is applied only when non-empty, so null or empty leaves the Button unlabeled.
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
        // A ColorStateList lets the text color follow pressed and disabled states; without the
        // attribute the Button keeps its theme color.
        if (rightTextColor != null) {
            rightButton.setTextColor(rightTextColor);
        }
        // Applied even when null, in which case the Button has no background drawable.
        rightButton.setBackgroundDrawable(rightBackground);
        // The size is in pixels from getDimension; 0 means the attribute was absent, and the
        // Button then keeps its default text size.
        if (0 != rightTextSize) {
            rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        }
        /* 添加到TitleBar中 */
        rightParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        /* 默认居右放置 */
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        /* 并且竖直居中 */
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        /* 设置宽度 */
        if (0 != rightWidth) {
            // The same rule as on the left side: 0 keeps WRAP_CONTENT, and any other width is cast
            // to whole pixels.
            rightParams.width = (int) rightWidth;
        }
        // Only the right padding is set, in raw pixels, and the other three sides become 0.
        rightButton.setPadding(0, 0, (int) rightPaddingRight, 0);
        rightButton.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightButton, rightParams);

        /* 右侧按钮点击事件注册 */
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
            }
        });
    }

    /**
     * 设置标题内容
     *
     * @param title
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 字符串资源设置标题栏标题
     *
     * @param resId
     */
    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public String getTitle() {
        // Returns the shown title converted from CharSequence, so any text styling is dropped.
        return tvTitle.getText().toString();
    }

    /**
     * 设置右侧按钮可见性
     * @param type 可见性，如View.VISIBLE
     */
    public void setRightVisibility(int type){
        // The null check makes this a no-op in modes that did not create the button.
        if (rightButton != null) {
            rightButton.setVisibility(type);
        }
    }
    /**
     * 设置左侧按钮可见性
     * @param type 可见性，如View.VISIBLE
     */
    public void setLeftVisibility(int type){
        if (leftImageView != null) {
            leftImageView.setVisibility(type);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        this.background = background;
        super.setBackground(background);
    }

    /**
     * 设置右侧按钮是否可用
     * @param enable
     */
    public void setRightButtonEnable(boolean enable){
        // Requires the right button, which exists only in buttonMode 0 or 2.
        this.rightButton.setEnabled(enable);
    }

    /**
     * 设置标题是否显示
     * @param b
     */
    public void setTitleVisible(boolean b) {
        // INVISIBLE rather than GONE keeps the title's layout space.
        this.tvTitle.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }
    /**
     * 设置标题透明度
     * @param alpha
     */
    public void setTitleAlpha(float alpha)
    {
        this.tvTitle.setAlpha(alpha);
    }
    /**
     * 设置左边按钮图片
     * @param background
     */
    public void setLeftImageDrawable(Drawable background) {
        // Requires the left view, which exists only in buttonMode 0 or 1.
        this.leftImageView.setImageDrawable(background);
    }
    /**
     * 设置右边按钮背景
     * @param background
     */
    public void setRightButtonsetBackgroundDrawable(Drawable background){
        this.rightButton.setBackgroundDrawable(background);
    }
    /**
     * 设置titlebar背景透明度
     * @param alpha
     */
    public void setBackgroundAlpha(int alpha)
    {
        // alpha runs from 0 to 255 over a fixed gray of 0x26 per channel, so 128 gives a
        // half-transparent gray; this replaces any drawable background.
        this.setBackgroundColor(Color.argb(alpha, 0x26, 0x26, 0x26));
    }

}
