/*
 * Binds followed stars through MemberAdapter.bindStar, so these rows fill the same listitem_member
 * views as the other star lists, with subscribe shown as the fan count.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.UserFocusStarBean;

import java.util.List;

/**
 * The stars a user follows: star rows (avatar, name, fans). Taps are handled by the screen.
 */
public class FocusStarAdapter extends QuickAdapter<UserFocusStarBean> {

    public FocusStarAdapter(Context context, List<UserFocusStarBean> data) {
        super(context, R.layout.listitem_member, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, UserFocusStarBean item) {
        MemberAdapter.bindStar(helper, item.avatar, item.name, item.subscribe);
    }
}
