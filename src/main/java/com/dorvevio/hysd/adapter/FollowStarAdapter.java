/*
 * Binds followed stars into listitem_member rows through MemberAdapter.bindStar, and lets the
 * screen empty the list before a reload.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.UserFollowStarBean;

import java.util.List;

/**
 * The stars a user follows: avatar, name, fans. Taps are handled by the screen.
 */
public class FollowStarAdapter extends QuickAdapter<UserFollowStarBean> {

    public FollowStarAdapter(Context context, List<UserFollowStarBean> data) {
        super(context, R.layout.listitem_member, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, UserFollowStarBean item) {
        MemberAdapter.bindStar(helper, item.avatar, item.name, item.subscribe);
    }

    /** Empties the list while a new one loads. */
    public void clearData() {
        // Empties the list the rows are drawn from and redraws at once, so old rows disappear
        // before new ones arrive.
        data.clear();
        notifyDataSetChanged();
    }
}
