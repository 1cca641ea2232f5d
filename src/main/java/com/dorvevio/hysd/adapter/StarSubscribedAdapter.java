/*
 * Shows the user's subscribed stars in swipeable rows, where swiping reveals a delete action that
 * cancels the subscription. Delete sends the same toggle request used for subscribing. A status of
 * "2" removes the bean from the list and closes any open row. Every normal response redraws the
 * list, and when no stars remain event 7 is posted. The adapter keeps the caller's list by
 * reference, so the removal and clearData also change that list.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.daimajia.swipe.util.Attributes;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.bean.StarBean;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.SubscribeUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.view.CircleImageView;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StarSubscribedAdapter extends BaseSwipeAdapter{

	private  List<StarBean> mData;
	private  Context mContext;

	public StarSubscribedAdapter(Context context,List<StarBean> data) {
		mContext = context;
		mData = data;
	} 
 
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the StarBean at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override 
	public int getSwipeLayoutResourceId(int position) { 
		// ID of the swipe layout inside each row, which the swipe library uses to find the
		// swipeable part.
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflates without a parent, so layout parameters from the row's root element are not
		// applied at inflation.
		return LayoutInflater.from(mContext).inflate(R.layout.listitem_star_subscribed, null);
	}
	
	@Override
	public void setMode(Attributes.Mode mode) {
		// Whatever mode is passed, Single is what reaches the superclass, so only one row can be
		// open at a time.
		super.setMode(Attributes.Mode.Single);
	}

	@Override
	public void fillValues(final int position, View convertView) {
		final StarBean bean = mData.get(position);
		// A new holder is injected on every bind because the views are not cached in a tag.
		ViewHolder holder = new ViewHolder(convertView);
		
		ImageLoaderUtil.loadAvatar(bean.avatar, holder.civAvatar);
		holder.tvName.setText(bean.name);
		holder.tvSubscribe.setText("粉丝: "+bean.subscribe);
    	holder.tvDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The bean captured at bind time is the one removed later, so removal works by
				// object even if positions shift.
				commitToCancelSubscribed(bean);
			}
		});
	}
	
	private void commitToCancelSubscribed(final StarBean bean) {
		SubscribeUtil.changeSubscibe(bean.starid, new VolleyResponseListener() {
			
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.i("onResponse: "+response);
				if (HttpStateUtil.isNormalState(response)) {
					try {
						JSONObject data = response.getJSONObject("data");
						String type = data.getString("status");
						// Only status "2", meaning unsubscribed, removes the row; closing all rows
						// keeps no swipe open on a row that has moved.
						if ("2".equals(type)) {
							mData.remove(bean);
							closeAllItems();
						}
						notifyDataSetChanged();
						// Event 7 tells listeners the subscribed list has become empty.
						if (mData.size()==0) {
							EventBus.getDefault().post(new EventObject(7,null));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(R.string.bad_network);
				LogUtil.i("onErrorResponse: "+error.toString());
			}
		});
		
	}
	
	/**
	 * 
	 * notifyDataSetChanged
	 */
	public void notifyDataSetChanged(List<StarBean> subscribedList) {
		// Adopts the given list by reference; later removals and clearData act on that same list.
		mData = subscribedList;
		super.notifyDataSetChanged();
	}
	public void clearData() {
		// Clears in place, so the list handed to the constructor or the overload above is emptied
		// too.
		mData.clear();
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		@ViewInject(R.id.tv_delete)
		TextView tvDelete;
		@ViewInject(R.id.tv_name)
		TextView tvName;
		@ViewInject(R.id.tv_content)
		TextView tvSubscribe;
		@ViewInject(R.id.civ_avatar)
		CircleImageView civAvatar;
		
		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
