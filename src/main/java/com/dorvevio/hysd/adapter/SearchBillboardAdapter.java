/*
 * Shows star search results with avatar, name, vote count and rank, and lets a logged-in user cast
 * a vote on a row. A tap on the vote switcher checks login, plays the vote animation and sends the
 * vote request. On success the item's vote count and selected state are updated in memory and the
 * list is redrawn. When the server reports no votes left, a dialog offers sharing, which is handed
 * to the registered ShareCallback.
 */
package com.dorvevio.hysd.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageSwitcher;

import com.android.volley.VolleyError;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.SearchStarBean;
import com.dorvevio.hysd.ui.activity.billboard.SearchBillboardActivity;
import com.dorvevio.hysd.util.AnimationUtils;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PlusStarUtils;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.view.roundedimageview.RoundedImageView;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchBillboardAdapter extends QuickAdapter<SearchStarBean> {

	/**
	 * Dialog text shown when the server reports that today's votes are used up; it asks the user
	 * to share with friends instead.
	 */
	private final static String message = "今天的投票次数用光了哦，是否分享给更多好友帮你支持~";
	
	/**
	 * Optional listener for the dialog's share button; while null, pressing share does nothing
	 * beyond closing the dialog.
	 */
	private ShareCallback mShareCallback;
	
	public SearchBillboardAdapter(Context context, List<SearchStarBean> data) {
		super(context, R.layout.listitem_search_top, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final SearchStarBean item) {
		ImageLoaderUtil.loadAvatar(item.avatar,
				(RoundedImageView) helper.getView(R.id.iv_avatar));
		helper.setText(R.id.tv_name, item.name);
		helper.setText(R.id.tv_fans_amount, item.plus);
		helper.setText(R.id.tv_rank, item.rank);
		final ImageSwitcher ivPlus = (ImageSwitcher) helper.getView(R.id.is_zan);
		// The switcher's selected state mirrors isPlus, so a row shows as voted once a vote has
		// succeeded.
		if (item.isPlus) {
			ivPlus.setSelected(true);
		} else {
			ivPlus.setSelected(false);
		}
		ivPlus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The cast requires the adapter's context to be a SearchBillboardActivity; any
				// other context throws ClassCastException on tap.
				if (UserInfoUtil.checkAndLogin((SearchBillboardActivity) context)) {
					LogUtil.e("setOnClickListener>>plusStar");
					plusStar(ivPlus, item);
				}
			}
		});
	}

	private void plusStar(final ImageSwitcher ivPlus,final SearchStarBean item) {
		// The animation starts before the request, so it plays even if the vote is later refused
		// or fails.
		AnimationUtils.plusAnimation(ivPlus);
		PlusStarUtils.plusStar(item.starid, new VolleyResponseListener() {
			
			@Override
			public void onResponse(JSONObject response) {
				if (HttpStateUtil.isNormalState(response)) {
					try {
						JSONObject data = response.getJSONObject("data");
						String leavenum = data.getString("leavenum");
						// "-1" is the server's signal that no votes remain; the item is left
						// unchanged and only the share dialog appears.
						if (leavenum.equals("-1")) {
							showShareDialog();
						} else {
							ToastUtil.show("+1，当前剩余"+leavenum+"票~");
							item.isPlus = true;
							// plus must hold a decimal integer string; for example "12" becomes
							// "13" before the redraw.
							item.plus = ""+ (Integer.parseInt(item.plus)+1);
							notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the item's count and voted state stay as they were.
				ToastUtil.show(R.string.bad_network);
				LogUtil.e(""+error.getMessage());
			}
		});
	}

	private void showShareDialog() {
		// The positive button, labelled cancel, only dismisses; the negative button, labelled
		// share, forwards to mShareCallback.
		new AlertDialog.Builder(context)
				.setMessage(
						message)
				.setPositiveButton(R.string.cancel, null)
				.setNegativeButton(R.string.share,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (mShareCallback != null) {
									mShareCallback.onShareBillboard();
								}
							}
						}).show();
	}
	
	public void setShareCallback(ShareCallback shareCallback) {
		this.mShareCallback = shareCallback;
	}

	/**
	 * Replaces the current items with the given list instead of appending to them.
	 */
	public void notifyDataSetChanged(List<SearchStarBean> data) {
		this.data.clear();
		addAll(data);
	}

}
