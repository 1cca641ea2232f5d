/*
 * Binds circles with a followed mark, checking each row against a separate list of followed ids
 * that the adapter keeps. The screen replaces both circles and ids through updateFollowState, or
 * only the circles through setItems.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.CenterItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The circles of one follow tab: avatar, name and whether the user follows it. Taps are handled
 * by the screen.
 */
public class FollowListAdapter extends QuickAdapter<CenterItemBean> {

    /**
     * Holds a copy, so later changes to the caller's list do not alter the marks until
     * updateFollowState is called.
     */
    private final List<String> followedIds = new ArrayList<>();

    public FollowListAdapter(Context context, List<CenterItemBean> items, List<String> followedIds) {
        super(context, R.layout.listitem_follow_item, items);
        // The followedIds argument must be non-null, since addAll reads it.
        this.followedIds.addAll(followedIds);
    }

    /** Shows these circles instead (null: none). */
    public void setItems(List<CenterItemBean> items) {
        setData(items == null ? new ArrayList<CenterItemBean>() : items);
    }

    /** Shows these circles, marked by the new list of followed ids. */
    public void updateFollowState(List<CenterItemBean> items, List<String> followedIds) {
        // The old ids are cleared first, so an id that is missing from the new list loses its
        // mark.
        this.followedIds.clear();
        this.followedIds.addAll(followedIds);
        setItems(items);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CenterItemBean item) {
        helper.setAvatarUrl(R.id.iv_avatar, item.avatar)
                .setText(R.id.tv_name, item.name)
                .setText(R.id.tv_follow, followedIds.contains(item.item_id) ? "已关注" : "");
    }
}
