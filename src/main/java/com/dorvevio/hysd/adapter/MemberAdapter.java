/*
 * Binds StarBean rows and holds bindStar, the shared row binder that the followed-star adapters
 * also use, so all star lists fill their views the same way.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.StarBean;
import com.dorvevio.hysd.util.ImageLoaderUtil;

import java.util.List;

/**
 * Star rows: avatar (R.id.civ_avatar), name (R.id.tv_name) and fans (R.id.tv_fans_amount), in
 * the row layout the caller gives (listitem_member). Taps are handled by the screen.
 */
public class MemberAdapter extends QuickAdapter<StarBean> {

    public MemberAdapter(Context context, int layoutResId, List<StarBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, StarBean item) {
        // The star's subscribe value is shown as its fan count.
        bindStar(helper, item.avatar, item.name, item.subscribe);
    }

    /** Fills a star row of listitem_member. */
    static void bindStar(BaseAdapterHelper helper, String avatar, String name, String fans) {
        // The context for the fans string comes from the row view, so this static helper needs no
        // adapter instance; fans is the format argument of view_fans.
        ImageLoaderUtil.loadAvatar(avatar, helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_name, name)
                .setText(R.id.tv_fans_amount, helper.getView().getContext().getString(R.string.view_fans, fans));
    }
}
