package com.dorvevio.hysd.net;

import com.dorvevio.hysd.bean.CommentBean;

import java.util.List;

/**
 * Comment api listener
 */
public interface CommentApiListener {
    /**
     * First load delivers normal and hot comments together, each list with its own last id.
     */
    void onLoadFirstSuccess(List<CommentBean> commentList, String lastId, List<CommentBean>
            hotCommentList, String lastHotId);

    void onLoadFirstFailure();

    void onLoadMoreSuccess(List<CommentBean> commentList);

    void onLoadMoreFailure();

    void onCreateCommentSuccess(CommentBean commentBean);

    void onCreateCommentFailure();
}
