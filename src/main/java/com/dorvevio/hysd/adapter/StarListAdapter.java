/*
 * Lists stars, each with a subscribe toggle whose state comes from the subscribed-ID list owned by
 * the hosting StarSubscriptionActivity. A tap shows the activity's progress, sends a toggle
 * request and then hides the progress in both the success and the error callback. On a normal
 * response the status decides whether the star's ID is added to or removed from the activity's
 * list. The adapter then adopts the list the activity returns and posts event 4; event 5 is posted
 * on every response before the status is checked.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.bean.StarBean;
import com.dorvevio.hysd.ui.activity.StarSubscriptionActivity;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.SubscribeUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.view.CircleImageView;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StarListAdapter extends BaseAdapter {

	/**
	 * The initial empty list is replaced by the constructor's argument, so mData is the caller's
	 * list itself, not a copy.
	 */
	private List<StarBean> mData = new ArrayList<StarBean>();
	private Context mContext;
	/**
	 * Source of each row's selected state; it is refreshed from the activity after every
	 * successful toggle.
	 */
	private List<String> mSubscribedIds;

	public StarListAdapter(Context context, List<StarBean> data) {
		mContext = context;
		mData = data;
		// The context must be a StarSubscriptionActivity; a null ID list from it becomes an empty
		// list, so contains() below is safe.
		mSubscribedIds = ((StarSubscriptionActivity) context)
				.getSubscribedIds();
		if (mSubscribedIds == null) {
			mSubscribedIds = new ArrayList<String>();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, while getItem and getView still expect a non-null list.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and reused; the holder stored in the tag spares repeated view
		// lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_star_subscription, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final StarBean itemData = mData.get(position);
		ImageLoaderUtil.loadAvatar(itemData.avatar, holder.civAvatar);
		holder.tvName.setText(itemData.name);
		holder.tvFansAmount.setText(itemData.subscribe);
		// The button state is chosen by ID membership, not by the bean's is_subscribe field.
		if (mSubscribedIds.contains(itemData.starid)) {
			holder.cboxSubscribe.setSelected(true);
		} else {
			holder.cboxSubscribe.setSelected(false);
		}
		holder.cboxSubscribe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					((StarSubscriptionActivity) mContext).startProgress();
					changeSubscibe(itemData.starid, position);
			}

		});
		return convertView;
	}

	/**
	 * The server toggles the subscription; status "1" means now subscribed and "2" means now
	 * unsubscribed. position is the index captured at bind time, so it indexes whatever mData
	 * holds when the response arrives.
	 */
	private void changeSubscibe(String starid, final int position) {
		SubscribeUtil.changeSubscibe(starid, new VolleyResponseListener() {
			
			@Override
			public void onResponse(JSONObject response) {
				EventBus.getDefault()
				.post(new EventObject(5, null));
				((StarSubscriptionActivity) mContext).cancelProgress();
				LogUtil.i("onResponse: "+response);
				boolean normalState = HttpStateUtil.isNormalState(response);
				try {
					if (normalState) {
						JSONObject data = response.getJSONObject("data");
						String type = data.getString("status");
						if ("1".equals(type)) {
							mData.get(position).is_subscribe = "1";
							// The activity's setter returns the updated ID list, which the adapter
							// adopts as its own reference.
							mSubscribedIds = ((StarSubscriptionActivity) mContext).setSubsecibedId(mData.get(position).starid);
						}else if("2".equals(type)) {
							mData.get(position).is_subscribe = "0";
							mSubscribedIds = ((StarSubscriptionActivity) mContext).removeSubscribedId(mData.get(position).starid);
						}
						// The adapter does not redraw itself here; event 4 is posted after either
						// status, or when the status matches neither value.
						EventBus.getDefault()
						.post(new EventObject(4, null));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				((StarSubscriptionActivity) mContext).cancelProgress();
				ToastUtil.show(R.string.bad_network);
				LogUtil.i("onErrorResponse: "+error.toString());
			}
		});
	}

	class ViewHolder {
		@ViewInject(R.id.civ_avatar)
		CircleImageView civAvatar;
		@ViewInject(R.id.tv_star_name)
		TextView tvName;
		@ViewInject(R.id.tv_fans_amount)
		TextView tvFansAmount;
		@ViewInject(R.id.btn_subscribe)
		ImageView cboxSubscribe;

		public ViewHolder(View view) {
			// Fills the annotated fields from the row view by their resource IDs.
			ViewUtils.inject(this, view);
		}

	}

	/**
	 * 
	 * update mData
	 */
	public void notifyDataSetChanged(List<StarBean> data) {
		// Stores the given reference rather than copying it, then redraws.
		mData = data;
		this.notifyDataSetChanged();
	}
}
