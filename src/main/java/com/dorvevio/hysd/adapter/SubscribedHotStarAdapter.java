/*
 * Reuses MemberAdapter's row binding for hot stars, passing it the listitem_member layout; it adds
 * nothing else.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.StarBean;

import java.util.List;

/**
 * The hot stars offered to a user who subscribes to none: star rows (avatar, name, fans).
 */
public class SubscribedHotStarAdapter extends MemberAdapter {

    public SubscribedHotStarAdapter(Context context, List<StarBean> data) {
        super(context, R.layout.listitem_member, data);
    }
}
