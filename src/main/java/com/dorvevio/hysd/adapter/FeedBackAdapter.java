/*
 * Binds each feedback message either as the user's bubble or as an answer block, and sets both
 * views on every bind.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.FeedBackBean;

import java.util.List;

/**
 * The feedback thread as a chat: the user's own messages on the right, the answers on the left
 * under the name of whoever answered. A message with no replier ("" or "0") is the user's own.
 */
public class FeedBackAdapter extends QuickAdapter<FeedBackBean> {

    public FeedBackAdapter(Context context, List<FeedBackBean> data) {
        super(context, R.layout.listitem_feedback, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, FeedBackBean item) {
        // For example, a replier of "0" or null counts as the user's own message, while any other
        // value is shown as the answerer's name.
        boolean mine = TextUtils.isEmpty(item.replier) || "0".equals(item.replier);
        helper.setText(R.id.tv_time, item.time);
        // Both views are set every time because a recycled row may have shown the other kind of
        // message.
        helper.getView(R.id.layout_reply).setVisibility(mine ? View.GONE : View.VISIBLE);
        helper.getView(R.id.tv_mine).setVisibility(mine ? View.VISIBLE : View.GONE);
        if (mine) {
            helper.setText(R.id.tv_mine, item.content);
        } else {
            helper.setText(R.id.tv_replier, item.replier).setText(R.id.tv_reply, item.content);
        }
    }
}
