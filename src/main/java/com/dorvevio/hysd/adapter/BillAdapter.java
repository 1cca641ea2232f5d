/*
 * Binds coin bill rows through QuickAdapter's convert and makes every shown amount carry a sign.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.CoinBillBean;

import java.util.List;

/**
 * Coin bill rows: what the coins went to or came from, when, and the signed amount.
 */
public class BillAdapter extends QuickAdapter<CoinBillBean> {

    public BillAdapter(Context context, List<CoinBillBean> bills) {
        super(context, R.layout.listitem_coin_bill, bills);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CoinBillBean item) {
        // A null amount becomes "", which then shows as just "+".
        String amount = item.starcoin == null ? "" : item.starcoin;
        // Negative amounts keep their sign and all others get "+"; for example "20" shows "+20"
        // and "-5" stays "-5".
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_desc, item.desc)
                .setText(R.id.tv_time, item.time)
                .setText(R.id.tv_coin, amount.startsWith("-") ? amount : "+" + amount);
    }
}
