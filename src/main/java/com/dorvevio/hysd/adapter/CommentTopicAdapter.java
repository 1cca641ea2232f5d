/*
 * Serves the comment rows of article pages. It passes no thread id, so each row's floors use its
 * own comment_id, and it sends replies to a listener instead of the EventBus.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;

import com.dorvevio.hysd.bean.CommentBean;

import java.util.List;

/**
 * The comment rows of a news, topic or question page: the rows of {@link CommentSpreadAdapter},
 * whose reply choice goes to the page's {@link OnReplyListener}.
 */
public class CommentTopicAdapter extends CommentSpreadAdapter {

    public interface OnReplyListener {
        /** subid: the comment replied to; name: its writer. */
        void onReply(String subid, String name);
    }

    private OnReplyListener mOnReplyListener;

    public CommentTopicAdapter(Context context, List<CommentBean> data) {
        super(context, data, null);
    }

    public void setOnReplyListener(OnReplyListener onReplyListener) {
        mOnReplyListener = onReplyListener;
    }

    @Override
    protected void onReply(CommentBean item) {
        // Without a listener, choosing reply does nothing. No event 8 is posted either, because
        // the parent's onReply is not called.
        if (mOnReplyListener != null) {
            mOnReplyListener.onReply(item.id, item.user_name);
        }
    }
}
