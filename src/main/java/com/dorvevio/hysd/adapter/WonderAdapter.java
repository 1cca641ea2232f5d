/*
 * Binds each RelativeReadBean to a listitem_wonder row, showing only its title.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.RelativeReadBean;

import java.util.List;

/**
 * "精彩阅读": the titles of related news or topics. Taps are handled by the screen.
 */
public class WonderAdapter extends QuickAdapter<RelativeReadBean> {

    public WonderAdapter(Context context, List<RelativeReadBean> data) {
        super(context, R.layout.listitem_wonder, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, RelativeReadBean item) {
        // The title is set on every bind, so a reused row never shows another item's title.
        helper.setText(R.id.tv_title, item.title);
    }
}
