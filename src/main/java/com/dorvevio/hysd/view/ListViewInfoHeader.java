/*
 * Builds a one-line section header in code: a small colored bar, a title and a count text, laid
 * out horizontally and centered vertically. All constructors chain to the three-argument one,
 * which calls initView() to create the children. So setTitle() and setCount() can be called right
 * after construction. The count text is both shown and read back, either as a string or parsed as
 * an integer.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.util.DimenUtil;

public class ListViewInfoHeader extends LinearLayout {
    private Context mContext;
    private TextView mTvTitle;
    private TextView mTvCount;

    public ListViewInfoHeader(Context context) {
        this(context, null);
    }

    public ListViewInfoHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListViewInfoHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // 5.5dp of top and bottom padding, converted through DimenUtil.dip2px.
        int dp5_5 = DimenUtil.dip2px(5.5f);
        setPadding(0, dp5_5, 0, dp5_5);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(mContext.getResources().getColor(R.color.text_bg));

        // The width and height set below override wrap_content, which gives a fixed bar 5dp wide
        // and 15dp tall with a 10dp left margin.
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        View tagView = new View(mContext);
        tagView.setBackgroundColor(mContext.getResources().getColor(R.color.text_light_pink));
        int dp10 = DimenUtil.dip2px(10);
        lp.setMargins(dp10, 0, 0, 0);
        lp.height = DimenUtil.dip2px(15);
        lp.width = DimenUtil.dip2px(5);
        addView(tagView, lp);

        mTvTitle = new TextView(mContext);
        mTvTitle.setTextColor(mContext.getResources().getColor(R.color.text_black));
        // The size is in sp so it follows the user's font scaling; the count text uses 13sp.
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LinearLayout.LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.setMargins(DimenUtil.dip2px(7), 0, 0, 0);
        addView(mTvTitle, lp1);

        mTvCount = new TextView(mContext);
        mTvCount.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        mTvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.setMargins(DimenUtil.dip2px(13), 0, 0, 0);
        addView(mTvCount, lp2);
    }

    public ListViewInfoHeader setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    public ListViewInfoHeader setTitle(int resId) {
        mTvTitle.setText(mContext.getResources().getString(resId));
        return this;
    }

    public ListViewInfoHeader setCount(String count) {
        mTvCount.setText(count);
        return this;
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setTvCountVisible(int visible) {
        mTvCount.setVisibility(visible);
    }

    /**
     * Returns the count text with surrounding whitespace removed.
     */
    public String getCountString() {
        String countStr = mTvCount.getText().toString().trim();
        if (TextUtils.isEmpty(countStr)) {
            countStr = "";
        }
        return countStr;
    }

    /**
     * For example, " 12 " trims to "12" and returns 12, and empty text returns 0. Text that is not
     * an integer makes Integer.parseInt throw NumberFormatException.
     */
    public int getCountInt() {
        String count = mTvCount.getText().toString().trim();
        return TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
    }
}
