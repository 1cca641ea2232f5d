/*
 * Binds star news summaries into listitem_star_news rows: a picture loaded with a default
 * drawable, the title, the click count and an optional badge. The bean's type field decides the
 * badge: a TOP or HOT label, each with its own background shape, or no badge at all.
 * notifyDataSetChanged(List) swaps the whole list through the base class addAll.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.NewsBriefBean;
import com.dorvevio.hysd.util.ImageLoaderUtil;

import java.util.List;

public class NewsBriefAdapter extends QuickAdapter<NewsBriefBean> {

	private Context mContext;

    public NewsBriefAdapter(Context context, List<NewsBriefBean> data) {
        super(context, R.layout.listitem_star_news, data);
        this.mContext = context;
    }

	@Override
	protected void convert(BaseAdapterHelper helper, NewsBriefBean item) {
		ImageView imageView = (ImageView) helper.getView(R.id.iv_pic);
		ImageLoaderUtil.loadWithDefault(item.image, imageView, R.drawable.default_new_brief);
		helper.setText(R.id.tv_title, item.title);
		helper.setText(R.id.tv_click, item.click);
		
		TextView tvFlag = (TextView) helper.getView(R.id.tv_hot_or_top);
		if (TextUtils.isEmpty(item.type)) {
			tvFlag.setVisibility(View.GONE);
		} else {
			// type must be empty or a whole number, since parseInt throws on anything else. For
			// example, " 2 " trims to 2 and shows HOT.
			int newType = Integer.parseInt(item.type.trim());
			switch (newType) {
			case 1:
				tvFlag.setVisibility(View.VISIBLE);
				tvFlag.setText("TOP");
				tvFlag.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.shape_top_text_bg));
				break;
			case 2:
				tvFlag.setVisibility(View.VISIBLE);
				tvFlag.setText("HOT");
				tvFlag.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.shape_hot_text_bg));
				break;
			// Any other number, such as 0 or 3, hides the badge, so a recycled row drops the flag
			// it showed before.
			default:
				tvFlag.setVisibility(View.GONE);
				break;
			}
		}
	}

    public void notifyDataSetChanged(List<NewsBriefBean> data) {
        this.data.clear();
        addAll(data);
    }
}
