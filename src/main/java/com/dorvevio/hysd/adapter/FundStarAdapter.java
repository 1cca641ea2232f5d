/*
 * Binds each fund's star options and builds the supporter text and the percent label from the
 * bean.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.FundStarBean;

import java.util.List;

/**
 * The star options of a fund: avatar, star name, supporters and share of the support.
 */
public class FundStarAdapter extends QuickAdapter<FundStarBean> {

    public FundStarAdapter(Context context, List<FundStarBean> stars) {
        super(context, R.layout.listitem_fund_star, stars);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, FundStarBean item) {
        // percent is shown as given followed by "%" (35 shows "35%"), and support is placed inside
        // the "已有…人支持" text.
        helper.setAvatarUrl(R.id.iv_avatar, item.avatar)
                .setText(R.id.tv_name, item.starName)
                .setText(R.id.tv_support, "已有" + item.support + "人支持")
                .setText(R.id.tv_percent, item.percent + "%");
    }
}
