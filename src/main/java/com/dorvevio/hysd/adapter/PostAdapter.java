/*
 * Binds each PostBean to a listitem_my_post row, setting all four texts on every bind.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.PostBean;

import java.util.List;

/**
 * The user's circle posts: title, date, views and comments.
 */
public class PostAdapter extends QuickAdapter<PostBean> {

    public PostAdapter(Context context, List<PostBean> posts) {
        super(context, R.layout.listitem_my_post, posts);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, PostBean item) {
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_date, item.date)
                .setText(R.id.tv_click, item.click + "浏览")
                .setText(R.id.tv_comment, item.commentTotal + "评论");
    }
}
