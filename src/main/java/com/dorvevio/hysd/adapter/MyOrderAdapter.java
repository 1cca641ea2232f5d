/*
 * Binds each MyOrderBean to a listitem_my_order row. Every view is set on each bind, so no reused
 * row keeps an older order's values.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.MyOrderBean;
import com.dorvevio.hysd.util.ImageLoaderUtil;

import java.util.List;

/**
 * The user's funding orders: cover, fund title, chosen option, coins paid and both statuses.
 */
public class MyOrderAdapter extends QuickAdapter<MyOrderBean> {

    public MyOrderAdapter(Context context, List<MyOrderBean> orders) {
        super(context, R.layout.listitem_my_order, orders);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, MyOrderBean item) {
        ImageView cover = helper.getView(R.id.iv_pic);
        // The cover loads from item.image, with ic_default_pk as the fallback drawable.
        ImageLoaderUtil.loadWithDefault(item.image, cover, R.drawable.ic_default_pk);
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_options, item.options)
                .setText(R.id.tv_coin, item.starcoin + "星币")
                .setText(R.id.tv_order_status, item.order_status)
                .setText(R.id.tv_project_status, item.fundraiser_status);
    }
}
