/*
 * Fills a listitem_notice row from each NoticeBean's title, action and time; the bean's type is
 * not read here.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.NoticeBean;

import java.util.List;

/**
 * Notice rows: the post's title, what was done on it and when.
 */
public class NoticeAdapter extends QuickAdapter<NoticeBean> {

    public NoticeAdapter(Context context, List<NoticeBean> data) {
        super(context, R.layout.listitem_notice, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, NoticeBean item) {
        // All three texts are set on every bind, so a reused row shows only this notice.
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_action, item.getAction())
                .setText(R.id.tv_time, item.getTime());
    }
}
