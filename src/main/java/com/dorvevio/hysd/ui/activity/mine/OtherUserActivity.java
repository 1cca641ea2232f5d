/*
 * Shows another user's public profile for the id passed under USERID. onCreate reads the id, and
 * initView sends a GET that carries cookies. On a normal reply, fastjson parses the data object
 * into OtherUserInfo, and fillData writes the name, avatar, signature, star count, registration
 * days and sex to the views. fillData then sets the has-data flags; judgeUserData uses them to
 * switch between values and "nothing" placeholders, and pageSwitch uses the same flags to allow
 * navigation. If the request fails, the error is only logged.
 */
package com.dorvevio.hysd.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.OtherUserInfo;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.StringUtils;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.roundedimageview.RoundedImageView;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人用户中心页
 */
public class OtherUserActivity extends SwipeBackActionBarActivity {
	@ViewInject(R.id.iv_avatar)
	private RoundedImageView mIvAvatar;
	@ViewInject(R.id.tv_userName)
	private TextView mTvUserName;
	@ViewInject(R.id.iv_sex)
	private ImageView mIvSex;
	@ViewInject(R.id.tv_signature)
	private TextView mTvSignature;
	@ViewInject(R.id.tv_date_num)
	private TextView mTvDateNum;
	@ViewInject(R.id.tv_msg_num)
	private TextView mTvMsgNum;
	@ViewInject(R.id.iv_arrow_focus)
	private ImageView mIvArrowFocus;
	@ViewInject(R.id.iv_arrow_post)
	private ImageView mIvArrowPost;
	@ViewInject(R.id.iv_arrow_comment)
	private ImageView mIvArrowComment;

	@ViewInject(R.id.tv_focus_nothing)
	private TextView mFocusNothing;
	@ViewInject(R.id.tv_post_nothing)
	private TextView mPostNothing;
	@ViewInject(R.id.tv_comment_nothing)
	private TextView mCommentNothing;

	private boolean mIsMale = true;
	String mSignature = "";

	/**
	 * These flags start true and are read by judgeUserData and pageSwitch. fillData recomputes
	 * only the signature and star flags.
	 */
	boolean mHasSignature = true;
	boolean mHasFocusStart = true;
	boolean mHasPost = true;
	boolean mHasComment = true;

	OtherUserInfo mUserBean;

	String mUserId;
	/**
	 * Intent extra key for the viewed user's id. It is read here and passed on to
	 * FocusStarActivity and OtherUserCommentActivity.
	 */
	public static final String USERID = "user_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_user);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		mUserId = intent.getStringExtra(USERID);
		initView();
	}

	private void initView() {
		getOtherUserData(mUserId);
	}

	private void fillData(OtherUserInfo userBean) {
		ImageLoaderUtil.loadAvatar(userBean.user_img, mIvAvatar);
		// 用户名
		mTvUserName.setText(userBean.user_name);
		// 签名
		mSignature = userBean.desc;

		mTvSignature.setText(mSignature);
		// 收藏 文章和明星数
		mTvMsgNum.setText(userBean.star_num);
		// 注册天数
		String regDays = String.format(getString(R.string.register_date), userBean.day);
		mTvDateNum.setText(regDays);
		// user_sex is parsed to an int. 0 hides the sex icon, 1 and 2 pick the male or female
		// drawable, and any other value leaves the icon as the layout set it.
		int userSex = StringUtils.parseInt(userBean.user_sex);
		switch (userSex) {
		case 0:
			mIvSex.setVisibility(View.GONE);
			break;
		case 1:// 男
			setSex(true);
			break;
		case 2:// 女

			setSex(false);
			break;
		}
		/******************* 下面是更具数据进行的逻辑判断 ********************/
		if (StringUtils.isEmpty(mSignature)) {
			mHasSignature = false;
		} else {
			mHasSignature = true;
		}
		// star_num drives the collection section: "3" parses to 3 and sets the flag, while "0"
		// clears it.
		if (StringUtils.parseInt(userBean.star_num) > 0) {
			mHasFocusStart = true;
		} else {
			mHasFocusStart = false;
		}
		// mHasPost and mHasComment are passed as they stand, since fillData does not set them.
		judgeUserData(mHasSignature, mHasFocusStart, mHasPost, mHasComment);
	}

	private void setSex(boolean isMale) {
		mIvSex.setVisibility(View.VISIBLE);
		mIvSex.setImageResource(isMale ? R.drawable.icon_sex_1 : R.drawable.icon_sex_2);

	}

	/**
	 * 根据数据判断显示和隐藏空白标签
	 * 
	 * @param hasSignature
	 * @param hasFocusStart
	 * @param hasPost
	 * @param hasComment
	 */
	private void judgeUserData(boolean hasSignature, boolean hasFocusStart, boolean hasPost, boolean hasComment) {
		if (hasSignature) {
			mTvSignature.setText(mSignature);
		} else {
			// An empty signature is replaced by the nothing string resource, overwriting the text
			// fillData set earlier.
			mTvSignature.setText(R.string.nothing);
		}
		// 如果有收藏
		mFocusNothing.setVisibility(hasFocusStart ? View.INVISIBLE : View.VISIBLE);
		// 如果有发帖
		mPostNothing.setVisibility(hasPost ? View.INVISIBLE : View.VISIBLE);
		// 如果有回复
		mCommentNothing.setVisibility(hasComment ? View.INVISIBLE : View.VISIBLE);

		// The placeholders above use INVISIBLE and so keep their space, while the count and arrows
		// use GONE and collapse when a section is empty.
		mTvMsgNum.setVisibility(hasFocusStart ? View.VISIBLE : View.GONE);
		mIvArrowFocus.setVisibility(hasFocusStart ? View.VISIBLE : View.GONE);
		mIvArrowPost.setVisibility(hasPost ? View.VISIBLE : View.GONE);
		mIvArrowComment.setVisibility(hasComment ? View.VISIBLE : View.GONE);
	}

	private void getOtherUserData(String userId) {
		String urlStr = APIValue.otherUser(userId);
		LogUtil.i("urlStr:" + urlStr);
		// null is passed as the parameter map, because the user id is already in the URL built by
		// APIValue.otherUser.
		VolleyUtil.jsonObjectRequestWithSendCookie(Method.GET, urlStr, new VolleyResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.i("他人用户中心 response：" + response.toString());
				if (HttpStateUtil.isNormalState(response)) {
					try {
						JSONObject jsonObj = response.getJSONObject("data");
						// fastjson maps the data object's keys onto OtherUserInfo fields. A
						// JSONException from a missing data key is printed, and the views stay
						// unfilled.
						mUserBean = JSON.parseObject(jsonObj.toString(), OtherUserInfo.class);
						fillData(mUserBean);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.i("error:" + error.toString());
			}

		}, null);
	}

	/**
	 * xUtils binds this method to these four view ids through ViewUtils.inject in onCreate.
	 */
	@OnClick({ R.id.iv_back, R.id.layout_focus_start, R.id.layout_post, R.id.layout_comment })
	private void pageSwitch(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			PageSwitchUtil.finish(this);
			break;
		case R.id.layout_focus_start:
			// mHasFocusStart starts true, so a tap before the profile loads still opens
			// FocusStarActivity. Once the profile has loaded, a zero star count blocks it.
			if (mHasFocusStart) {
				Intent intent = new Intent(this, FocusStarActivity.class);
				// 把用户id传过过去
				intent.putExtra(USERID, mUserId);
				PageSwitchUtil.startActivity(this, intent);
			}

			break;
		case R.id.layout_comment:
			// Comments open only when checkAndLogin returns true and the comment flag is set.
			if (UserInfoUtil.checkAndLogin(this)) {
				if (mHasComment) {
					Intent intent = new Intent(this, OtherUserCommentActivity.class);
					intent.putExtra(USERID, mUserId);
					PageSwitchUtil.startActivity(this, intent);
				}
			}

			break;
		}
	}
}
