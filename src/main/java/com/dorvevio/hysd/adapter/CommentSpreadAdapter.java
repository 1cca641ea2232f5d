/*
 * Extends the comment rows with quoted floors and a reply popup. Each bind gives FloorView the
 * row's quotes, whether this row was opened before and the thread id. Tapping the floor's "more"
 * control records the row as opened, so that state survives recycling and redraws. Replies leave
 * through onReply, which subclasses override to deliver them another way.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.bean.CommentBean;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.bean.QuoteBean;
import com.dorvevio.hysd.util.PopUtils;
import com.dorvevio.hysd.view.FloorView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * Comment rows with a like toggle and the comments each one quotes as floors. A long run of
 * floors is folded until the user opens it ("spreads" it); the row stays open while it is
 * rebound. Tapping a comment offers reply and report: a reply is posted on the EventBus as
 * EventObject(8) with "subid" and "name", as the floors do.
 */
public class CommentSpreadAdapter extends SubNewCommentAdapter {

    /** The comment thread these rows belong to; the floors report under it. */
    private final String mCommentId;

    /** Ids of the rows whose folded floors were opened. */
    private final Set<String> mSpreadIds = new HashSet<>();

    public CommentSpreadAdapter(Context context, List<CommentBean> data, String commentId) {
        super(context, R.layout.listitem_comment_floor, data);
        mCommentId = commentId;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final CommentBean item) {
        super.convert(helper, item);
        // A null quote list is treated as empty, which hides the floor view.
        List<QuoteBean> quotes = item.quote == null ? Collections.<QuoteBean>emptyList() : item.quote;
        FloorView floorView = helper.getView(R.id.floor_view);
        floorView.setVisibility(quotes.isEmpty() ? View.GONE : View.VISIBLE);
        // When no thread id was given (CommentTopicAdapter passes null), each row's own comment_id
        // is used instead.
        floorView.setComments(quotes, mSpreadIds.contains(item.id), mCommentId == null ? item.comment_id : mCommentId);
        // Only the id is recorded; the next bind of this row then passes true as its opened state.
        floorView.setOnMoreCommentClickListener(v -> mSpreadIds.add(item.id));

        final View content = helper.getView(R.id.tv_content);
        // The popup gets the comment id and type "2". Its reply callback ignores its own argument
        // and calls onReply with this row.
        content.setOnClickListener(v -> PopUtils.showCommentPop(context, item.id, "2", "",
                reply -> onReply(item)).showAsDropDown(content));
    }

    /** The user chose to reply to the comment of a row. */
    protected void onReply(CommentBean item) {
        Bundle bundle = new Bundle();
        bundle.putString("subid", item.id);
        bundle.putString("name", item.user_name);
        // Every EventBus subscriber for EventObject receives this post; a what of 8 marks it as a
        // reply.
        EventBus.getDefault().post(new EventObject(8, bundle));
    }
}
