/*
 * Holds QuestionBean items for listitem_start_chat rows and logs the initial list size when
 * constructed. notifyDataSetChanged(List) replaces the list in place, then calls the base
 * notifyDataSetChanged so the view redraws.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.QuestionBean;
import com.dorvevio.hysd.util.LogUtil;

import java.util.List;

public class QuestionHotAdapter extends QuickAdapter<QuestionBean> {

    public QuestionHotAdapter(Context context, List<QuestionBean> data) {
        super(context, R.layout.listitem_start_chat, data);

        LogUtil.e("SIZE>>> " + data.size());
    }

    @Override
    protected void convert(BaseAdapterHelper helper, QuestionBean item) {


    }

    public void notifyDataSetChanged(List<QuestionBean> data) {
        this.data.clear();
        // This adds straight to the data list, so the notify call that follows is what tells the
        // view to redraw.
        this.data.addAll(data);
        super.notifyDataSetChanged();
    }
}
