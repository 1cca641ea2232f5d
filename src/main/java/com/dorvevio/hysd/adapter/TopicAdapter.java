/*
 * Binds each TopicBean to one row of the home topic layout through QuickAdapter's convert
 * callback, filling in the title, participant count, user name, end time, avatar, cover image and
 * a type label. notifyDataSetChanged(List) replaces the rows by clearing the inherited data list
 * and then calling addAll.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.TopicBean;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.StringUtils;
import com.dorvevio.hysd.view.CircleImageView;

import java.util.List;

public class TopicAdapter extends QuickAdapter<TopicBean> {

    public TopicAdapter(Context context, List<TopicBean> list) {
        super(context, R.layout.listitem_topic_home, list);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, TopicBean item) {

        helper.setText(R.id.tv_title, item.title);

        // The view count gets the suffix "人参与", so a view of "35" reads "35人参与".
        helper.setText(R.id.tv_hot_value, item.view + "人参与");
        helper.setText(R.id.tv_userName, item.user_name);
        helper.setText(R.id.tv_date, item.endtime);

        CircleImageView mIvAvatar = helper.getView(R.id.iv_avatar);
        ImageView mIvImage = helper.getView(R.id.iv_image);

        // Both images go through ImageLoaderUtil with a fallback drawable: day_topic_ for the
        // avatar and ic_default_pk for the cover.
        ImageLoaderUtil.loadWithDefault(item.avatar,mIvAvatar,R.drawable.day_topic_);
        ImageLoaderUtil.loadWithDefault(item.image,mIvImage,R.drawable.ic_default_pk);

        // Only a type equal to "1" gets the "PK" label, and every other type shows "投票".
        if (StringUtils.isSame(item.type, "1")) {
            helper.setText(R.id.tv_type, "PK");

        } else {
            helper.setText(R.id.tv_type, "投票");
        }
    }

    public void notifyDataSetChanged(List<TopicBean> list) {
        // Clearing first makes this a full replacement, not an append.
        this.data.clear();
        addAll(list);
    }
}
