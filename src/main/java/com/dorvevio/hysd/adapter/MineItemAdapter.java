/*
 * Binds each MineItem to a listitem_mine_item row through QuickAdapter's convert hook. That hook
 * runs on every bind, including when a scrolled-off row view is reused for another item.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;
import android.view.View;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.MineItem;

import java.util.List;

/**
 * The rows of the "mine" tab: icon, title, an optional count and a red dot while the item has
 * something new.
 */
public class MineItemAdapter extends QuickAdapter<MineItem> {

    public MineItemAdapter(Context context, List<MineItem> data) {
        super(context, R.layout.listitem_mine_item, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, MineItem item) {
        helper.setImageResource(R.id.iv_icon, item.icon)
                .setText(R.id.tv_title, item.title)
                .setText(R.id.tv_count, item.getCount() == null ? "" : item.getCount());
        // Visibility is set both ways on every bind, because a reused row may still carry the
        // badge state of its previous item.
        helper.getView(R.id.v_badge).setVisibility(item.isShowBadge() ? View.VISIBLE : View.GONE);
    }
}
