/*
 * Replaces TitleBar's content with its own inflated bar: a back area, a title, and a right area
 * holding an image or a text. The constructor reads the tbl_* attributes, and setActionType picks
 * which right-hand view shows. TitleBar's title and click overrides are routed to these views, so
 * code written against TitleBar drives this bar too. The listener overloads all end in
 * setClickListeners, which sets the left and right areas.
 */
package com.dorvevio.hysd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.view.TitleBar;

/**
 * Title bar of the funding, circle, follow and rank screens: a back image on the left
 * (id title_bar_left), the title in the middle and, on the right (id title_bar_right), an image
 * or a text as {@link ActionType} says. Being a {@link TitleBar}, it also serves layouts shared
 * with screens that use TitleBar's listeners.
 * <p>
 * Attributes: tbl_title, tbl_rightText, tbl_rightImg, tbl_actionType.
 */
public class TitleBarLayout extends TitleBar {

    /**
     * The order matters: tbl_actionType is read as an index into values(), so 0, 1 and 2 map to
     * these in turn.
     */
    public enum ActionType {
        LEFT_IMG, LEFT_IMG_RIGHT_IMG, LEFT_IMG_RIGHT_TXT
    }

    public interface OnLeftClickListener {
        void onLeftClick();
    }

    public interface OnBothSideClickListener {
        void onLeftClick();

        void onRightClick();
    }

    public interface OnClickLeftImgListener {
        void onLeftImgClick(View v);
    }

    public interface OnClickRightTxtListener {
        void onRightTxtClick(View v);
    }

    private final View leftView;
    private final TextView titleView;
    private final View rightView;
    private final ImageView rightImgView;
    private final TextView rightTxtView;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // this bar lays out its own views; TitleBar's attributes still give the background
        removeAllViews();
        // Attached to this view, so the found views below are its children.
        LayoutInflater.from(context).inflate(R.layout.widget_title_bar_layout, this, true);
        leftView = findViewById(R.id.title_bar_left);
        titleView = (TextView) findViewById(R.id.title_bar_title);
        rightView = findViewById(R.id.title_bar_right);
        rightImgView = (ImageView) findViewById(R.id.title_bar_right_img);
        rightTxtView = (TextView) findViewById(R.id.title_bar_right_txt);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBarLayout);
        titleView.setText(ta.getString(R.styleable.TitleBarLayout_tbl_title));
        rightTxtView.setText(ta.getString(R.styleable.TitleBarLayout_tbl_rightText));
        Drawable rightImg = ta.getDrawable(R.styleable.TitleBarLayout_tbl_rightImg);
        // With no tbl_rightImg the image from the layout file stays.
        if (rightImg != null) {
            rightImgView.setImageDrawable(rightImg);
        }
        // A missing attribute gives 0, LEFT_IMG, which hides the right area; the value must be 0,
        // 1 or 2.
        setActionType(ActionType.values()[ta.getInt(R.styleable.TitleBarLayout_tbl_actionType, 0)]);
        // The TypedArray is recycled only after every attribute has been read.
        ta.recycle();
    }

    public void setTitleTxt(String title) {
        titleView.setText(title);
    }

    public void setTitleTxt(int resId) {
        titleView.setText(resId);
    }

    @Override
    public void setTitle(String title) {
        setTitleTxt(title);
    }

    @Override
    public void setTitle(int resId) {
        setTitleTxt(resId);
    }

    @Override
    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setRightTextString(String text) {
        rightTxtView.setText(text);
    }

    /**
     * Shows the right side as an image, as a text, or not at all.
     */
    public void setActionType(ActionType type) {
        // The right area is hidden as a whole for LEFT_IMG, so its click listener cannot fire
        // then.
        rightView.setVisibility(type == ActionType.LEFT_IMG ? View.GONE : View.VISIBLE);
        rightImgView.setVisibility(type == ActionType.LEFT_IMG_RIGHT_IMG ? View.VISIBLE : View.GONE);
        rightTxtView.setVisibility(type == ActionType.LEFT_IMG_RIGHT_TXT ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOnLeftClickListener(View.OnClickListener listener) {
        // The listener goes on the whole left area, not only its image.
        leftView.setOnClickListener(listener);
    }

    @Override
    public void setOnRightClickListener(View.OnClickListener listener) {
        // The listener goes on the whole right area, whichever of image or text is showing.
        rightView.setOnClickListener(listener);
    }

    @Override
    public void setOnBothSideClickListener(View.OnClickListener left, View.OnClickListener right) {
        setClickListeners(left, right);
    }

    public void setClickListeners(View.OnClickListener left, View.OnClickListener right) {
        setOnLeftClickListener(left);
        setOnRightClickListener(right);
    }

    /**
     * One listener for both sides; it tells them apart by the ids title_bar_left and
     * title_bar_right.
     */
    public void setOnBothSideClickListener(View.OnClickListener listener) {
        // The view passed in is the area itself, so getId() is title_bar_left or title_bar_right.
        setClickListeners(listener, listener);
    }

    public void setOnLeftClickListener(final OnLeftClickListener listener) {
        setOnLeftClickListener(v -> listener.onLeftClick());
    }

    public void setOnBothSideClickListener(final OnBothSideClickListener listener) {
        setClickListeners(v -> listener.onLeftClick(), v -> listener.onRightClick());
    }

    public void setBothSideListeners(final OnClickLeftImgListener left, final OnClickRightTxtListener right) {
        // The method references are bound here, so both listeners must be non-null when this is
        // called.
        setClickListeners(left::onLeftImgClick, right::onRightTxtClick);
    }
}
