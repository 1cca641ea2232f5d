package com.dorvevio.hysd.net;

import com.dorvevio.hysd.bean.CommentBean;

import java.util.List;

/**
 * Comment api listener
 */
public interface CommentApiListener {
    /**
     * First load delivers hot and newest comments together, each list with its total.
     */
    void onLoadFirstSuccess(List<CommentBean> hotCommentList, String hotTotal, List<CommentBean>
            commentList, String total);

    void onLoadFirstFailure();

    void onLoadMoreSuccess(List<CommentBean> commentList);

    void onLoadMoreFailure();

    void onCreateCommentSuccess(CommentBean commentBean);

    void onCreateCommentFailure();
}
