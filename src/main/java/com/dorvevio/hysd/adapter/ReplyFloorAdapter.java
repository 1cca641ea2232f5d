/*
 * Binds each quote entry to a reply-floor row, showing the quoted name followed by " : " and then
 * the quoted comment. The list-taking notifyDataSetChanged overload swaps in a whole new set of
 * quotes.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.QuoteBean;

import java.util.List;

public class ReplyFloorAdapter extends QuickAdapter<QuoteBean> {

    public ReplyFloorAdapter(Context context, List<QuoteBean> data) {
        super(context, R.layout.listitem_reply_floor, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, QuoteBean item) {
        helper.setText(R.id.tv_reply_userName, item.name + " : ");
        helper.setText(R.id.tv_reply_content, item.comment);
    }

    public void notifyDataSetChanged(List<QuoteBean> quote) {
        // Clearing first makes the passed list replace the current rows instead of appending to
        // them.
        data.clear();
        addAll(quote);
    }
}
