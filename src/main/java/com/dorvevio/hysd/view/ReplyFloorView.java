/*
 * Renders a thread of quoted replies as nested boxes. Each quote is a row with the name on the
 * left and the floor number on the right, followed by its comment, and each earlier quote sits in
 * a box inserted above the later one. The views are built inside onLayout from the list given to
 * setData, guarded by isLayoutOnce. With ten or more quotes the middle floors give way to a
 * clickable show-more line; clicking it clears both flags, removes all children and requests a
 * layout that rebuilds the full chain.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.QuoteBean;
import com.dorvevio.hysd.util.LogUtil;

import java.util.List;

public class ReplyFloorView extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    private List<QuoteBean> mDatas;

    private int mColor;
    /**
     * Padding in raw pixels, used for this view, for the nested boxes and for the show-more line.
     */
    private final int PADDING = 8;

    /**
     * 是否需要隐藏太多的回帖
     */
    private boolean isNeedHide;

    private final int MAX_REPLY_NUM = 10;

    private int mBackgroundResId = R.drawable.shape_reply_floor_bg;

    /**
     * 仅需要进行执行一次 布局
     */
    private boolean isLayoutOnce;

    public ReplyFloorView(Context context) {
        this(context, null);
    }

    public ReplyFloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mColor = context.getResources().getColor(R.color.text_bg);
        setBackgroundResource(R.drawable.shape_reply_floor_bg);
        setBackgroundColor(mColor);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(PADDING, PADDING, PADDING, PADDING);
    }

    public void setData(List<QuoteBean> datas) {
        mDatas = datas;

        // Only a list of 10 or more sets isNeedHide; requestLayout then lets onLayout build the
        // views.
        if (mDatas.size() >= MAX_REPLY_NUM) {
            isNeedHide = true;
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Adding children here triggers further layout passes; isLayoutOnce stops those passes
        // from adding the same views again, and only onClick clears it.
        if (!isLayoutOnce && mDatas != null) {
            LinearLayout ll = null;

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Walks from the newest quote (last index) to the oldest, and ll is the box that
            // receives the next quote, with null meaning this view itself. Example with 3 quotes:
            // floor 2 goes into this view and a box is inserted above it; floor 1 goes into that
            // box and a child box is inserted above floor 1; floor 0 goes into the child and,
            // being index 0, opens no further box.
            for (int i = mDatas.size() - 1; i >= 0; i--) {
                // When hiding, only the last index and indices 0 and 1 are shown. Example with 10
                // quotes: floor 9 is shown and opens a box; at i = 8 the show-more line is added
                // to that box; indices 7 down to 2 are skipped; then floors 1 and 0 go into the
                // box that addShowMoreItem returned.
                if (isNeedHide && i < mDatas.size() - 1 && i > 1) {
                    if (mDatas.size() - 2 == i) {
                        ll = addShowMoreItem(ll);
                    }
                } else {
                    QuoteBean data = mDatas.get(i);
                    LogUtil.i("name: " + data.name);
                    LogUtil.i("comment: " + data.comment);
                    LogUtil.i("floor: " + i);

                    RelativeLayout rl = new RelativeLayout(mContext);
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                    TextView tvName = new TextView(mContext);
                    tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tvName.setTextColor(mContext.getResources().getColor(R.color.text_deep_pink));
                    tvName.setText(data.name);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rl.addView(tvName, rlp);

                    TextView tvFloor = new TextView(mContext);
                    tvFloor.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                    tvFloor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    // The floor label is the list index, so the first quote shows floor 0.
                    tvFloor.setText(i + "");
                    rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rl.addView(tvFloor, rlp);

                    TextView tvContent = new TextView(mContext);
                    tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    tvContent.setTextColor(mContext.getResources().getColor(R.color.text_black));
                    tvContent.setText(data.comment);
                    if (ll == null) {
                        addView(rl, lp);
                        addView(tvContent, lp);
                    } else {
                        ll.addView(rl, lp);
                        ll.addView(tvContent, lp);
                    }
                    if (i != 0) {
                        if (ll == null) {
                            ll = new LinearLayout(mContext);
                            ll.setOrientation(LinearLayout.VERTICAL);
                            ll.setBackgroundResource(mBackgroundResId);
                            // Only the first four nested levels (i from size-1 down to size-4) get
                            // padding, so deeper boxes stop indenting further.
                            if (mDatas.size() - i < 5) {
                                ll.setPadding(PADDING, PADDING, PADDING, PADDING);
                            }
                            // Index 0 puts the box, and so every older quote, above the row just
                            // added.
                            addView(ll, 0, lp);
                        } else {
                            LinearLayout childLl = new LinearLayout(mContext);
                            childLl.setOrientation(LinearLayout.VERTICAL);
                            childLl.setBackgroundResource(mBackgroundResId);
                            if (mDatas.size() - i < 5) {
                                childLl.setPadding(PADDING, PADDING, PADDING, PADDING);
                            }
                            ll.addView(childLl, 0, lp);
                            ll = childLl;
                        }
                    }
                }
            }
            isLayoutOnce = true;
        }
    }

    /**
     * Appends the show-more line to ll, inserts a padded child box above it, and returns that box
     * as the container for the remaining older quotes, so they render above the line.
     */
    private LinearLayout addShowMoreItem(LinearLayout ll) {
        // 显示出一个条目, 添加item点击事件展开全部回帖
        TextView tvShowMore = new TextView(mContext);
        tvShowMore.setText("展开隐藏楼层");
        tvShowMore.setGravity(Gravity.CENTER);
        tvShowMore.setPadding(PADDING, PADDING, PADDING, PADDING);
        tvShowMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        ll.addView(tvShowMore, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvShowMore.setOnClickListener(this);

        LinearLayout childLl = new LinearLayout(mContext);
        childLl.setOrientation(LinearLayout.VERTICAL);
        childLl.setBackgroundResource(mBackgroundResId);
        childLl.setPadding(PADDING, PADDING, PADDING, PADDING);
        ll.addView(childLl, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ll = childLl;
        return ll;
    }

    /**
     * isLayoutOnce must be cleared together with isNeedHide so the next onLayout rebuilds every
     * floor; requestLayout is posted to the view's message queue, so it runs after this click
     * handling returns.
     */
    @Override
    public void onClick(View v) {
        // 展开闭合回帖
        isNeedHide = false;
        isLayoutOnce = false;
        removeAllViews();
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

}
