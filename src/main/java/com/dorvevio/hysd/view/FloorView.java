/*
 * Renders a vertical stack of quoted reply comments, each inflated from a layout, with margins
 * that grow towards the top so earlier rows sit inset inside later ones. dispatchDraw paints a
 * background drawable for each child before the children draw. setComments() replaces the
 * contents; unless showMore is set, lists of four or more collapse to the first two rows, a hide
 * row and the last row. Clicking the hide row expands the full list and notifies the optional
 * more-comment listener. Clicking any comment row opens a popup whose button posts an EventBus
 * event carrying that comment's sub_id and name.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.bean.QuoteBean;
import com.dorvevio.hysd.util.PopUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FloorView extends LinearLayout {

    /**
     * Margin step in pixels; a row's margin is this value times its distance from the end of the
     * list, capped at five steps.
     */
    private final int DEFAULT_PADDING = 6;
    private Drawable drawable;
    private String mTopicId;
    private Context context;

    public FloorView(Context context) {
        this(context, null);
    }

    public FloorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        drawable = context.getResources().getDrawable(R.drawable.shape_reply_floor_bg);
    }


    public void setComments(final List<QuoteBean> comments, boolean showMore, String topicId) {
        mTopicId = topicId;

        removeAllViews();

        final int count = comments.size();
        // With four or more comments and showMore false, the list collapses; for example, six
        // comments show rows 1, 2, the hide row and row 6.
        if (!showMore && count >= 4) {
            initViewWithHide(comments);
        } else {
            initViewWithAll(comments);
        }
    }

    private void initViewWithAll(final List<QuoteBean> comments) {
        for (int i = 0; i < comments.size(); i++) {
            addView(getView(comments.get(i), i, comments.size(), false));
        }
    }

    private void initViewWithHide(final List<QuoteBean> comments) {
        // The collapsed rows pass a fixed count of 4, which gives margins of 24, 18 and 12 for
        // rows 0, 1 and the hide row; the last row gets 6 from its real count.
        addView(getView(comments.get(0), 0, 4, false));
        addView(getView(comments.get(1), 1, 4, false));

        View hideView = getView(null, 2, 4, true);
        // This replaces the popup listener that getView() attached, so the hide row's null comment
        // is never read.
        hideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the collapsed rows first, so the full list is not appended after them.
                FloorView.this.removeAllViews();
                if (null != mOnMoreCommentClickListener) {
                    mOnMoreCommentClickListener.onClick(view);
                }
                initViewWithAll(comments);
            }
        });
        addView(hideView);

        addView(getView(comments.get(comments.size() - 1), comments.size() - 1, comments.size(), false));
    }

    private View.OnClickListener mOnMoreCommentClickListener;

    public void setOnMoreCommentClickListener(View.OnClickListener onClickListener) {
        this.mOnMoreCommentClickListener = onClickListener;
    }

    private View getView(final QuoteBean comment, final int position, final int count, boolean isHide) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_post_comment, null);
        TextView tvUserName = (TextView)view.findViewById(R.id.view_post_comment_username_tv);
        TextView tvContent = (TextView)view.findViewById(R.id.view_post_comment_content_tv);
        TextView tvNum = (TextView)view.findViewById(R.id.view_post_comment_num_tv);
        TextView tvHide = (TextView)view.findViewById(R.id.view_post_comment_hide_tv);

        if (isHide) {
            tvUserName.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
            tvNum.setVisibility(View.GONE);
            tvHide.setVisibility(View.VISIBLE);
        } else {
            tvUserName.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.VISIBLE);
            tvNum.setVisibility(View.VISIBLE);
            tvHide.setVisibility(View.GONE);

            tvUserName.setText(comment.name);
            tvContent.setText(comment.comment);
            tvNum.setText(String.valueOf(position + 1));
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Margin is (count - position) * 6, capped at 30. For count 10, position 0 gets 30 and
        // position 9 gets 6, so earlier rows are inset more.
        int padding = count - position < 5 ? (count - position) * DEFAULT_PADDING : 5 * DEFAULT_PADDING;
        params.setMargins(padding, padding, padding, 0);
        view.setLayoutParams(params);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopWindow(tvUserName, comment.name, comment.sub_id);
            }
        });
        return view;
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are walked from last to first, so each earlier, more inset row's background is
        // painted over the wider one below it; super then draws the children on top.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            drawable.setBounds(v.getLeft(), v.getLeft(), v.getRight(), v.getBottom());
            drawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * 显示回复<br>
     */
    private void showPopWindow(View view, final String name, final String subId) {
        PopupWindow popupWindow = PopUtils.showCommentPop(context, mTopicId, "2", "", new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("subid", subId);
                bundle.putString("name", name);
                // The bundle carries the comment's sub_id under "subid" and its author under
                // "name"; subscribers tell this event apart by the code 8 passed to EventObject.
                EventBus.getDefault().post(new EventObject(8, bundle));
            }
        });
        popupWindow.showAsDropDown(view);
    }
}
