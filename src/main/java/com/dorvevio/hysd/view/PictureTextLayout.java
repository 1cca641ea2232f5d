/*
 * Lays out a vertical sequence of images and text paragraphs from a list of content beans, with
 * divider drawables between the children. init() sets the orientation, 10dp side padding and the
 * dividers once. addDataToShow() only appends children and never removes earlier ones, so calling
 * it twice shows both lists. Each bean can add an image, a text block, or both, with the image
 * placed first.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.NewsContentBean;
import com.dorvevio.hysd.util.DimenUtil;
import com.dorvevio.hysd.util.ImageLoaderUtil;

import java.util.List;

/**
 * Custom and respectively make pictures and text descriptions
 */
public class PictureTextLayout extends LinearLayout {
    private Context mContext;

    /**
     * Text size in sp for each paragraph.
     */
    private final int TEXT_SIZE = 14;
    private final int TEXT_COLOR = R.color.text_gray;
    private final int DIVIDER_HEIGHT = 10;

    public PictureTextLayout(Context context) {
        this(context, null);
    }

    public PictureTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DimenUtil.dip2px(10);
        setPadding(padding, 0, padding, 0);
        setDividerDrawable(mContext.getResources().getDrawable(R.drawable.linear_item_divider));
        // Dividers go only between children, not before the first child or after the last.
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerPadding(DimenUtil.dip2px(10));
    }

    public void addDataToShow(List<NewsContentBean> datas) {
        LinearLayout.LayoutParams txtLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Beans are handled in list order, so the on-screen order matches the list.
        for (NewsContentBean newBean : datas) {
            if (!TextUtils.isEmpty(newBean.image)) {
                //process picture object
                LinearLayout.LayoutParams imgLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                ImageView imageView = new ImageView(mContext);
                imageView.setBackgroundColor(Color.GRAY);
                // width and height must hold integer strings whenever image is non-empty;
                // otherwise Integer.parseInt throws NumberFormatException.
                int originW = Integer.parseInt(newBean.width.trim());
                int originH = Integer.parseInt(newBean.height.trim());
                // Images fill the screen width minus this layout's left and right padding. For
                // example, a 1080px screen with 30px padding on each side gives 1020px.
                int adjustWidth = DimenUtil.getScreenWidth() - getPaddingLeft() - getPaddingRight();
                imgLp.width = adjustWidth;
                // The height comes from DimenUtil.getAdjustHeight, given the original size and the
                // target width, so the image's space is set before loading starts.
                imgLp.height = DimenUtil.getAdjustHeight(originW, originH, adjustWidth);
                ImageLoaderUtil.loadImage(newBean.image, imageView);
                addView(imageView, imgLp);
            }

            if (!TextUtils.isEmpty(newBean.content)) {
                //process text object
                TextView textView = new TextView(mContext);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
                textView.setTextColor(mContext.getResources().getColor(TEXT_COLOR));
                textView.setText(newBean.content);
                addView(textView, txtLp);
            }
        }
    }
}
