/*
 * Shows comments with avatar, name, time, text and a praise count whose icon reflects whether the
 * user has praised the comment. A tap by a logged-in user sends a praise toggle. On a normal
 * response the count is raised or lowered and the status flipped, after which the list is redrawn.
 * The single isPraiseOk flag allows one outstanding praise request across all rows. It is reset on
 * success, on error, or by the 5-second timer.
 */
package com.dorvevio.hysd.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.CommentBean;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PlusCommentUtils;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import java.util.List;

import org.json.JSONObject;

public class SubNewCommentAdapter extends QuickAdapter<CommentBean> {

	/**
	 * Shared by every row, so while one request is pending, taps on any comment are ignored.
	 */
	private boolean isPraiseOk = true;

	public SubNewCommentAdapter(Context context, List data) {
		super(context, R.layout.listitem_comment_sub_new, data);
	}

	/**
	 * Lets a subclass bind the same fields with a different row layout.
	 */
	protected SubNewCommentAdapter(Context context, int layoutResId, List data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final CommentBean item) {
		ImageView ivAvatar = (ImageView) helper.getView(R.id.iv_avatar);
		TextView tvName = (TextView) helper.getView(R.id.tv_name);
		TextView tvTime = (TextView) helper.getView(R.id.tv_time);
		TextView tvCommentContent = (TextView) helper
				.getView(R.id.tv_content);
		TextView tvPlus = (TextView) helper
				.getView(R.id.tv_plus);

		ImageLoaderUtil.loadAvatar(item.user_avatar, ivAvatar);

		tvName.setText(item.user_name);
		tvTime.setText(item.time);
		tvCommentContent.setText(item.comment);

		Drawable drawable;
		// Status "0" means not praised; any other value shows the pressed icon.
		if (item.plusStatus.equals("0")) {
			drawable = context.getResources().getDrawable(
					R.drawable.icon_zan);
		} else {
			drawable = context.getResources().getDrawable(
					R.drawable.icon_zan_pressed);
		}
		// setCompoundDrawables draws using the drawable's bounds, so they must be set or the icon
		// would not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
				.getMinimumHeight());
		tvPlus.setCompoundDrawables(drawable, null, null,
				null);
		tvPlus.setText(item.plus);
		tvPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The context must be an Activity for the login check.
				if (UserInfoUtil.checkAndLogin((Activity) context)) {
					if (isPraiseOk) {
						isPraiseOk = false;
						commitToAddPlus(item, v);
						// re-enable praising after a timeout in case no response arrives
						v.postDelayed(new Runnable() {

							@Override
							public void run() {
								isPraiseOk = true;
							}
						}, 5000);
					}
				}
			}
		});
	}

	private void commitToAddPlus(final CommentBean item, final View v) {
		PlusCommentUtils.commitToPlusComment(item.id,
				new VolleyResponseListener() {

					@Override
					public void onResponse(JSONObject response) {
						// When the response is not normal, the flag stays false until the timer
						// resets it, and the count is left unchanged.
						boolean state = HttpStateUtil
								.isNormalStateNoToast(response);
						if (state) {
							String plus = item.plus;
							// Toggles both fields together; for example plus "4" with status "0"
							// becomes "5" with status "1", and the reverse tap gives back "4" and
							// "0".
							if (item.plusStatus.equals("0")) {
								item.plus = ""
										+ (Integer.parseInt(plus) + 1);
								item.plusStatus = "1";
							} else {
								item.plus = ""
										+ (Integer.parseInt(plus) - 1);
								item.plusStatus = "0";
							}
							notifyDataSetChanged();
							isPraiseOk = true;
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(R.string.bad_network);
						LogUtil.e(error.getMessage());
						isPraiseOk = true;
					}
				}, v);
	}

	public void setNotifyDataChange(List<CommentBean> data) {
		// Copies the items into the existing list, so the caller's list is not kept by reference.
		this.data.clear();
		this.data.addAll(data);
		this.notifyDataSetChanged();
	}

	public void add(int position, CommentBean commentBean) {
		// position must be between 0 and the current size, or List.add throws
		// IndexOutOfBoundsException.
		data.add(position, commentBean);
		notifyDataSetChanged();
	}

}
