/*
 * Binds circle post rows and builds one info line from whichever of writer, place and time are
 * present.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.HomeFollowBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a star circle's column (itinerary, topics, encyclopedia, forum): title, text, and who,
 * where and when as far as the row says.
 */
public class CirclePostAdapter extends QuickAdapter<HomeFollowBean> {

    public CirclePostAdapter(Context context, List<HomeFollowBean> rows) {
        super(context, R.layout.listitem_circle_post, rows);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, HomeFollowBean item) {
        List<String> info = new ArrayList<>();
        // Null or empty parts are skipped so no extra gaps appear. For example, name "A", no
        // address and time "10:00" give "A  10:00"; if all three are empty, the line is empty.
        for (String part : new String[]{item.user_name, item.address, item.time}) {
            if (!TextUtils.isEmpty(part)) {
                info.add(part);
            }
        }
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_content, item.content)
                .setText(R.id.tv_info, TextUtils.join("  ", info));
    }
}
