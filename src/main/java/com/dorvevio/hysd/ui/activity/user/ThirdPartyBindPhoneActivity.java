/*
 * Binds a phone number to the account, or sets a password, depending on a boolean intent extra;
 * the extra only changes the title and hint text. The user requests a verification code, which
 * swaps the request button for a countdown, then fills in phone, password and code. The complete
 * button is enabled only while all three fields are non-empty. On submit, the phone and password
 * are RSA-encrypted and posted with the code. A normal reply stores the returned user info, posts
 * an EventBus event and closes the screen. mSecond and mIsGetCodeFailure are shared by the click
 * handler, the countdown runnable and the code request's failure callback.
 */
package com.dorvevio.hysd.ui.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.common.BaseActivity;
import com.dorvevio.hysd.net.AccountApi;
import com.dorvevio.hysd.net.NetListener;
import com.dorvevio.hysd.util.EditTextWatcherUtils;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.RSAUtil;
import com.dorvevio.hysd.util.RegexUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.Titlebar2;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 第三方绑定手机号界面
 */
public class ThirdPartyBindPhoneActivity extends BaseActivity {

	// 等待时长
	private static final int mDelayTime = 1000;
	/**
	 * Seconds left on the countdown; each code request resets it to 60.
	 */
	private int mSecond = 60;
	// 是否获取验证码失败
	private boolean mIsGetCodeFailure;

	@ViewInject(R.id.loading)
	private View mLoadingView;
	@ViewInject(R.id.title_bar)
	private Titlebar2 mTitlebar;
	@ViewInject(R.id.et_phone)
	private EditText mEtPhone;
	@ViewInject(R.id.et_pwd)
	private EditText mEtPwd;
	@ViewInject(R.id.et_code)
	private EditText mEtCode;
	@ViewInject(R.id.btn_complete)
	private Button mBtnComplete;
	@ViewInject(R.id.btn_get_verify_code)
	private Button mBtnGetCode;
	// 倒计时中显示的布局
	@ViewInject(R.id.layout_count_down)
	private View mCountDownLayout;
	@ViewInject(R.id.tv_count_down)
	private TextView mCountDownText;
	@ViewInject(R.id.tv_bind_hint)
	private TextView mTvBindHint;

	/**
	 * Intent extra key that callers use to choose password-setting mode; when it is absent, the
	 * mode defaults to phone binding.
	 */
	public static String PWD_SETTING_FLAG = "PWD_SETTING_FLAG";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_party_bind_phone);
		ViewUtils.inject(this);
		getIntentData();
		initView();
		initEvent();
	}

	/**
	 * 得到标志：密码设置/绑定手机
	 */
	private void getIntentData() {
		//isPwdSetting用来判断是 绑定手机 还是 密码设置
		boolean isPwdSetting = getIntent().getBooleanExtra(PWD_SETTING_FLAG, false);
		// Only password-setting mode changes the title; in binding mode the title stays as the
		// layout defines it.
		if (isPwdSetting) {
			mTitlebar.setTitle("密码设置");
			mTvBindHint.setText("社交账号登录的需先绑定手机号");
		}else{
			mTvBindHint.setText("绑定手机后，可直接用手机号登录");
		}
	}


	/**
	 * 初始化控件
	 */
	private void initView() {
		// One watcher covers all three fields, so its callbacks reflect the state of the whole
		// form rather than a single field.
		EditTextWatcherUtils watcherUtils = new EditTextWatcherUtils(new MyWatcher());
		watcherUtils.addEditTextWatcher(mEtPhone);
		watcherUtils.addEditTextWatcher(mEtPwd);
		watcherUtils.addEditTextWatcher(mEtCode);
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		mTitlebar.setOnLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageSwitchUtil.finish(ThirdPartyBindPhoneActivity.this);
			}
		});
	}

	/**
	 * 监听EditText事件
	 */
	private class MyWatcher implements EditTextWatcherUtils.ITextWatcherCallBack {
		@Override
		public void onNonEmpty() {
			mBtnComplete.setTextColor(Color.WHITE);
			mBtnComplete.setEnabled(true);
		}
		@Override
		public void onHasEmpty() {
			mBtnComplete.setTextColor(getResources().getColor(R.color.unable_text_red));
			mBtnComplete.setEnabled(false);
		}
	}

	/**
	 * 倒计时功能
	 */
	private void setCountDown() {
		// Each tick schedules the next one a second later. Example: starting at 60, the first tick
		// shows 59, and the sixtieth tick reaches 0 and brings the button back, about 60 seconds
		// after the request.
		mCountDownText.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSecond--;
				mCountDownText.setText(mSecond + "秒");
				// 倒计时 60s后
				if (mIsGetCodeFailure || mSecond == 0) {
					mBtnGetCode.setVisibility(View.VISIBLE);
					mCountDownLayout.setVisibility(View.GONE);
					mIsGetCodeFailure = false;
				} else {
					// 60s内
					mCountDownText.postDelayed(this, mDelayTime);
				}
			}
		}, mDelayTime);
	}

	/**
	 * 获取验证码
	 * @param view
	 */
	@OnClick(R.id.btn_get_verify_code)
	public void getVerifyCode(View view) {
		final String phone = mEtPhone.getText().toString().trim();
		// 检测手机号是否有效
		if (!RegexUtil.checkPhoneNum(phone)) {
			ToastUtil.show("请输入有效的手机号码");
			return;
		}
		// Resetting mSecond before the countdown starts makes every request count down from 60
		// again.
		mSecond = 60;
		// 显示倒计时布局
		mCountDownLayout.setVisibility(View.VISIBLE);
		mBtnGetCode.setVisibility(View.GONE);
		mCountDownText.setText(mSecond + "秒");
		// The countdown starts before the request is sent. onSuccess does nothing, so after a
		// successful request the countdown simply runs out.
		setCountDown();
		AccountApi.getVerifyCode(this, phone, false, new NetListener() {
			@Override
			public void onSuccess(Object response) {

			}
			@Override
			public void onFailure(String error) {
				LogUtil.i("getVerifyCode onFailure");
				mIsGetCodeFailure = true;
			}
		});
	}

	/**
	 * 完成绑定
	 * @param view
	 */
	@OnClick(R.id.btn_complete)
	public void commpleteBind (View view) {
		//验证手机号是否合法
		final String phoneStr = mEtPhone.getText().toString().trim();
		// The checks run in this order (phone, then password length, then code), and the first
		// failure shows its toast and stops.
		if (!RegexUtil.checkPhoneNum(phoneStr)) {
			ToastUtil.show("请输入有效的手机号码");
			return;
		}
		String password = mEtPwd.getText().toString().trim();
		if (!RegexUtil.checkLength6To20(password)) {
			ToastUtil.show("密码长度6-20位");
			return;
		}
		String verCode = mEtCode.getText().toString().trim();
		if (TextUtils.isEmpty(verCode)) {
			ToastUtil.show("验证码不能为空");
			return;
		}
		mLoadingView.setVisibility(View.VISIBLE);
		String url = APIValue.getPasswordSetUrl();
		// The phone and password are encrypted with the public key, but the verification code is
		// sent as typed.
		String phone = RSAUtil.encryptByPublic(ThirdPartyBindPhoneActivity.this, phoneStr);
		Map<String, String> params = new HashMap<String, String>();
		password = RSAUtil.encryptByPublic(ThirdPartyBindPhoneActivity.this, password);
		params.put("phone", phone);
		params.put("password", password);
		params.put("phone_code", verCode);
		VolleyUtil.jsonObjectRequestWithSendCookie(Method.POST, url, new VolleyResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.i("onResponse: " + response.toString());
				mLoadingView.setVisibility(View.GONE);
				// For a reply that is not normal, the loading view is hidden but no message is
				// shown and the screen stays open.
				if (HttpStateUtil.isNormalState(response)) {
					UserInfoUtil.parseUserInfo(response);
					ToastUtil.show("手机号码绑定成功");
					// An EventObject is posted on the default EventBus so subscribers elsewhere
					// can react to the bind.
					EventBus.getDefault().post(new EventObject(11, null));
					PageSwitchUtil.finish(ThirdPartyBindPhoneActivity.this);
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error shows a toast and hides the loading view; the entered values
				// stay in place for another try.
				ToastUtil.show(R.string.bad_network);
				mLoadingView.setVisibility(View.GONE);
			}
		}, params);
	}

}
