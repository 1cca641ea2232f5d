/*
 * Binds comment rows (listitem_my_comment) for the comment pages of ReceivedCommentFragment. Each
 * row shows the commenter, date and comment, the commented article and, when there is one, the
 * quoted parent comment. convert wires every click at bind time: the article area opens a news,
 * topic or question detail screen, the avatar and name open the commenter's profile, and the reply
 * icon asks the fragment to open its bottom comment box. Expanded rows are remembered by position
 * in mShowAllPosition, which the pre-draw check reads on every bind. The context must be an
 * Activity, since each navigation casts it.
 */
package com.dorvevio.hysd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.MyCommentBean;
import com.dorvevio.hysd.ui.activity.QuestionDetailActivity;
import com.dorvevio.hysd.ui.activity.mine.OtherUserActivity;
import com.dorvevio.hysd.ui.activity.star.NewsDetailActivity;
import com.dorvevio.hysd.ui.activity.topic.TopicDetailActivity;
import com.dorvevio.hysd.ui.fragment.ReceivedCommentFragment;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.StringUtils;
import com.dorvevio.hysd.util.TextColorUtil;
import com.dorvevio.hysd.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyCommentAdapter extends QuickAdapter<MyCommentBean> {

    /**
     * Adapter positions whose quoted comment the user has expanded. Each row's pre-draw listener
     * reads it and the show-all click appends to it; entries are only ever added, so they outlive
     * a notifyDataSetChanged(List) refresh.
     */
    List<Integer> mShowAllPosition = new ArrayList<>();
    Context mContext;
    /**
     * Selects the page variant: 1 hides the reply icon on every row, and any other value shows it.
     */
    int mPageTag = 1;
    ReceivedCommentFragment mFragment;

    public MyCommentAdapter(Context context, List<MyCommentBean> data,
    						int pageTag, ReceivedCommentFragment fragment) {
        super(context, R.layout.listitem_my_comment, data);
        this.mContext = context;
        this.mFragment = fragment;
        this.mPageTag = pageTag;
    }

    @Override
    protected void convert(final BaseAdapterHelper helper, final MyCommentBean item) {
        final CircleImageView mIvAvatar = helper.getView(R.id.iv_avatar);
        ImageLoaderUtil.loadWithDefault(item.user_avatar,
                mIvAvatar, R.drawable.day_topic_);
        helper.setText(R.id.tv_userName, item.user_name)
                .setText(R.id.tv_date, item.created_at)
                .setText(R.id.tv_newst_comment, item.comment);
        final TextView mTvComment = helper.getView(R.id.tv_comment);
        final TextView mTvShowAll = helper.getView(R.id.tv_show_all);
        LinearLayout mLayoutShowComment = helper.getView(R.id.layout_show_comment);

        // These defaults apply when the bean has no article: an empty type matches no branch in
        // the click handler, so tapping does nothing, and status "1" leaves the link enabled.
        String mType = "";
        String mStatus = "1";

        TextView mTvArticle = helper.getView(R.id.tv_article);
        if (item.article.size() > 0) {
            mStatus = item.article.get(0).status;
            // Only status "1" shows the title; any other status, including "2", shows the
            // deleted-original message.
            mTvArticle.setText(
            	StringUtils.isSame("1", mStatus)
            		? "原文: " + item.article.get(0).title : "原文被删除，该链接已失效");
            mType = item.article.get(0).type;
        }

        // Copied into finals so the anonymous click listener can capture them.
        final String mFinalType = mType;
        final String mFinalStatus = mStatus;
        helper.getView(R.id.layout_comment_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果原文被删除则不跳转
                if (StringUtils.isSame("2", mFinalStatus)) {
                    return;
                }
                // Each branch passes the article id under the key its target screen reads, and
                // topic pages also get topictype as their title. A type outside news, topic and
                // question leaves the tap without effect.
                if (StringUtils.isSame("news", mFinalType)) {
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.putExtra("newid", item.article.get(0).id);
                    PageSwitchUtil.startActivity((Activity) mContext, intent);
                } else if (StringUtils.isSame("topic", mFinalType)) {
                    Intent intent = new Intent(mContext, TopicDetailActivity.class);
                    intent.putExtra("topic_id", item.article.get(0).id);
                    intent.putExtra("topic_title", item.article.get(0).topictype);
                    PageSwitchUtil.startActivity((Activity) mContext, intent);
                } else if (StringUtils.isSame("question", mFinalType)) { // 问答
                    Intent intent = new Intent(mContext, QuestionDetailActivity.class);
                    intent.putExtra(QuestionDetailActivity.QUESTION_ID, item.article.get(0).id);
                    PageSwitchUtil.startActivity((Activity) mContext, intent);
                }
            }
        });

        // For p_user_name "u1" and p_comment "ok" this builds "u1: ok"; the name is passed to
        // TextColorUtil separately, alongside the full string.
        String otherUserComment = item.p_user_name + ": " + item.p_comment;
        TextColorUtil.setTextColor(mTvComment, otherUserComment, item.p_user_name);
        // The quote text is set on every bind even when the block is hidden, so a recycled row
        // never shows an old quote.
        mLayoutShowComment.setVisibility(
                StringUtils.isEmpty(item.p_comment) ? View.GONE : View.VISIBLE);
        // The line count is only known after layout, so the collapse decision waits for the first
        // pre-draw pass; returning true lets that frame draw.
        mTvComment.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Once per bind, so a recycled row does not pile up listeners.
                        mTvComment.getViewTreeObserver().removeOnPreDrawListener(this);
                        int lineCount = mTvComment.getLineCount();
                        if (StringUtils
                                .isContain(mShowAllPosition, helper.getPosition())) {
                            mTvComment.setMaxLines(lineCount);
                            mTvShowAll.setVisibility(View.GONE);
                        } else {
                            // Example: a 5-line quote is cut to 3 lines and the show-all link
                            // appears, while a 3-line quote stays whole with the link hidden.
                            if (lineCount > 3) {
                                mTvComment.setMaxLines(3);
                                mTvShowAll.setVisibility(View.VISIBLE);
                            } else {
                                mTvShowAll.setVisibility(View.GONE);
                            }
                        }
                        return true;
                    }
                }
        );
        mTvShowAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording the position makes the row's next bind keep the full line count. Until
                // then the 50-line cap stays.
                mShowAllPosition.add(helper.getPosition());
                mTvShowAll.setVisibility(View.GONE);
                mTvComment.setMaxLines(50);
            }
        });
        mIvAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when tapped, not at bind, so a recycled view still opens
                // the user of the row it shows now.
                pageSwitch2UserInfo(helper.getPosition());
            }
        });
        helper.getView(R.id.tv_userName).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	pageSwitch2UserInfo(helper.getPosition());
            }
        });

        ImageView mIvComment = helper.getView(R.id.iv_comment);
        // With page tag 1 the icon is hidden, but its listener below is still attached.
        mIvComment.setVisibility(mPageTag == 1 ? View.GONE : View.VISIBLE);
        mIvComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Hands the row's id, comment_id and user_name to the fragment, which owns the
            	// bottom comment input.
            	mFragment.showBottomComment(item.id, item.comment_id, item.user_name);
            }
        });
    }

    /**
     * Replaces the list in place: clears the inherited data list and refills it through the base
     * class addAll.
     */
    public void notifyDataSetChanged(List<MyCommentBean> data) {
        this.data.clear();
        addAll(data);
    }

    /**
     * position must index the current data list; the profile opened is that row's user_id.
     */
    private void pageSwitch2UserInfo(int position) {
    	MyCommentBean commentBean = data.get(position);
        Intent intent = new Intent(mContext, OtherUserActivity.class);
        intent.putExtra("user_id", commentBean.user_id);
        PageSwitchUtil.startActivity((Activity) mContext, intent);
    }
}
