/*
 * Binds question posts into listitem_start_chat rows for StarDetailActivity. A row shows the
 * author's name and avatar, the title with emoji codes turned into images, up to three thumbnails,
 * a relative publish time, and the comment and floor counts. setCreateTime shows "minutes ago" or
 * "hours ago" for posts under a day old and the raw created_at text otherwise. setImagesUrl fills
 * a fixed row of three image slots.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.ImageBean;
import com.dorvevio.hysd.bean.QuestionBean;
import com.dorvevio.hysd.ui.activity.star.StarDetailActivity;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.view.emoji.ParseEmojiMsgUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QuestionAdapter extends QuickAdapter<QuestionBean> {

    private StarDetailActivity mActivity;
    /**
     * created_at must follow this pattern to get a relative time; text that fails to parse is
     * shown as it is.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public static final int SECOND = 1000;
    /**
     * These are millisecond units for the time difference: MINUTE is 60,000 and HOUR is 3,600,000.
     */
    public static final int MINUTE = 1000 * 60;
    public static final int HOUR = 1000 * 60 * 60;

    public QuestionAdapter(Context context, List<QuestionBean> data) {
        super(context, R.layout.listitem_start_chat, data);
        // The context must be a StarDetailActivity, or this cast throws ClassCastException.
        this.mActivity = (StarDetailActivity) context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, QuestionBean item) {
        helper.setText(R.id.tv_userName, item.user_name);
        // 适配图文
        SpannableString content = ParseEmojiMsgUtil.getExpressionString(context,
                item.title);
        TextView tvContent = helper.getView(R.id.tv_chat_title);
        tvContent.setText(content);

        helper.setAvatarUrl(R.id.iv_avatar, item.user_avatar);

        setImagesUrl(helper, item.imageList);

        // 设置发布时间
        setCreateTime(helper, item);
        helper.setText(R.id.tv_comment_count, item.commentTotal);
        helper.setText(R.id.tv_floor_count, item.plus);
    }

    private void setCreateTime(BaseAdapterHelper helper, QuestionBean item) {
        String created_at = item.created_at;

        try {
            // 发帖时间
            Date createDate = mFormat.parse(created_at);
            long createDateTime = createDate.getTime();
            // 与当前时间的时间差，距离发帖时已经过去的时间
            long time = System.currentTimeMillis() - createDateTime;
            // Example: a post 90 minutes old gives 5,400,000 ms, which is at least HOUR and under
            // 24 HOUR, so 5,400,000 / 3,600,000 = 1 and the row reads "1 小时前".
            if (time < (24 * HOUR) && time >= HOUR) {
                int publishTime = (int) (time / HOUR);
                helper.setText(R.id.tv_publish_time, publishTime + " 小时前");
            } else if (time < HOUR) {
                int publishTime = (int) (time / MINUTE);
                helper.setText(R.id.tv_publish_time, publishTime + " 分钟前");
            } else { // 24小时前显示具体时间
                helper.setText(R.id.tv_publish_time, created_at);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // A created_at that does not match the pattern falls back to the raw string, so the
            // row still shows a time.
            helper.setText(R.id.tv_publish_time, created_at);
        }
    }

    /**
     * 设置图片
     *
     * @param helper 帮助类
     * @param image  图片集合
     */
    private void setImagesUrl(BaseAdapterHelper helper, List<ImageBean> image) {
        // An empty list hides the whole image strip.
        if (image.size() == 0) {
            helper.getView(R.id.layout_image).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.layout_image).setVisibility(View.VISIBLE);

            ImageView image1 = helper.getView(R.id.iv_image1);
            ImageView image2 = helper.getView(R.id.iv_image2);
            ImageView image3 = helper.getView(R.id.iv_image3);

            // All three slots are reset to visible first, because a recycled row may have hidden
            // some of them for an earlier item.
            image1.setVisibility(View.VISIBLE);
            image2.setVisibility(View.VISIBLE);
            image3.setVisibility(View.VISIBLE);
            int size = image.size();
            if (size == 1) {
                ImageLoaderUtil.loadWithDefault(image.get(0).url, image1, R.drawable.default_new_brief);
                // INVISIBLE keeps the unused slots in the layout, still taking their space, unlike
                // GONE.
                image2.setVisibility(View.INVISIBLE);
                image3.setVisibility(View.INVISIBLE);
            } else if (size == 2) {
                image3.setVisibility(View.INVISIBLE);

                ImageLoaderUtil.loadWithDefault(image.get(0).url, image1, R.drawable.default_new_brief);
                ImageLoaderUtil.loadWithDefault(image.get(1).url, image2, R.drawable.default_new_brief);
            } else {
                ImageLoaderUtil.loadWithDefault(image.get(0).url, image1, R.drawable.default_new_brief);
                ImageLoaderUtil.loadWithDefault(image.get(1).url, image2, R.drawable.default_new_brief);
                ImageLoaderUtil.loadWithDefault(image.get(2).url, image3, R.drawable.default_new_brief);
            }
        }
    }

    /**
     * Clears the inherited data list and refills it through the base class addAll.
     */
    public void notifyDataSetChanged(List<QuestionBean> data) {
        this.data.clear();
        addAll(data);
    }
}
