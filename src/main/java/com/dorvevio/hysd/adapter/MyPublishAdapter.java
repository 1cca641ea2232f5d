/*
 * Holds PublishBean items for a list that uses the listitem_my_comment row layout.
 * notifyDataSetChanged(List) swaps the whole list by clearing the inherited data and refilling it
 * through addAll.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.PublishBean;

import java.util.List;

public class MyPublishAdapter extends QuickAdapter<PublishBean> {

    public MyPublishAdapter(Context context, List<PublishBean> data) {
        super(context, R.layout.listitem_my_comment, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, PublishBean item) {
    }

    public void notifyDataSetChanged(List<PublishBean> data) {
        this.data.clear();
        addAll(data);
    }
}
