/*
 * Binds collection rows and turns each item's type code into a localised label shown before its
 * title and time.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.CollectionBean;

import java.util.List;

/**
 * Rows of "my collection": what kind of item it is (news, question, topic), its title and the
 * time it was collected.
 */
public class CollectionAdapter extends QuickAdapter<CollectionBean> {

    public CollectionAdapter(Context context, List<CollectionBean> data) {
        super(context, R.layout.listitem_collection, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CollectionBean item) {
        int type;
        // Only "news" and "question" are matched; any other value, null included, gets the topic
        // label. Calling equals on the literal keeps a null type from throwing.
        if ("news".equals(item.type)) {
            type = R.string.view_collection_news;
        } else if ("question".equals(item.type)) {
            type = R.string.view_collection_question;
        } else {
            type = R.string.view_collection_topic;
        }
        helper.setText(R.id.tv_type, context.getString(type))
                .setText(R.id.tv_title, item.title)
                .setText(R.id.tv_time, item.time);
    }
}
