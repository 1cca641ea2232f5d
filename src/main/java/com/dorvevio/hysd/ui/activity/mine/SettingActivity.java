/*
 * Settings screen that shows login state, the masked bound phone, third-party binding states,
 * cache size and version, and handles taps for binding, password, cache clearing, rating, update
 * checks, about and logout. Every displayed account value is reread from UserInfoUtil by
 * initSettingStatus, which runs at start, on EventBus events with what 2 or 11, and after a
 * successful logout. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy. Weibo authorisation results come back through onActivityResult to the SsoHandler kept
 * from the Weibo bind flow.
 */
package com.dorvevio.hysd.ui.activity.mine;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.dorvevio.hysd.App;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.net.NetListener;
import com.dorvevio.hysd.net.UserApi;
import com.dorvevio.hysd.social.ThirdPartLogin;
import com.dorvevio.hysd.ui.activity.user.ChangePwdActivity;
import com.dorvevio.hysd.ui.activity.user.PhoneUpdate1Activity;
import com.dorvevio.hysd.ui.activity.user.ThirdPartyBindPhoneActivity;
import com.dorvevio.hysd.util.CacheManager;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.StringUtils;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.util.WXApiUtil;
import com.dorvevio.hysd.view.Titlebar2;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;

import de.greenrobot.event.EventBus;

/**
 * 设置界面
 */
public class SettingActivity extends SwipeBackActionBarActivity {
	@ViewInject(R.id.title_bar) private Titlebar2 mTitlebar2;
	@ViewInject(R.id.tv_qq) private TextView mTvQQ;
	@ViewInject(R.id.tv_weibo) private TextView mTvWeibo;
	@ViewInject(R.id.tv_weixin) private TextView mTvWeiXin;
	@ViewInject(R.id.tv_qq_nick_name) private TextView mTvQQName;
	@ViewInject(R.id.tv_weibo_nick_name) private TextView mTvWeiboName;
	@ViewInject(R.id.tv_weixin_nick_name) private TextView mTvWeixinName;
	@ViewInject(R.id.tv_phone) private TextView mTvPhoneNum;
	@ViewInject(R.id.tv_cache_size) private TextView mTvCacheSize;
	@ViewInject(R.id.tv_version_code) private TextView mTvVersionCode;
	@ViewInject(R.id.btn_logout) private Button mBtnLogout;
	@ViewInject(R.id.tv_hint_no_bind_phone) private TextView mTvHint;

	@ViewInject(R.id.layout_loginned) private View mViewHasLoginned;
	@ViewInject(R.id.loading) private View mViewLoading;

	private SsoHandler mSsoHandler;
	private AlertDialog mLogoutDialog;
	/**
	 * Set in onCreate to the most recently created instance of this activity.
	 */
	public static SettingActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// With this greenrobot EventBus, the onEventMainThread method receives posted EventObject
		// values on the main thread.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_setting2);
		ViewUtils.inject(this);
		// Both calls depend on ViewUtils.inject having filled the view fields on the line before.
		initEvent();
		initView();
	}

	private void initView() {
		mTvCacheSize.setText(new CacheManager(this).getCacheSize());
		String format = "%1$s版本";
		// For a version name of 2.1, the text becomes "2.1版本".
		String versionStr = String.format(format, App.getInstance().getVersionName());
		mTvVersionCode.setText(versionStr);
		initSettingStatus();
	}

	private void initEvent() {
		mTitlebar2.setOnLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				PageSwitchUtil.finish(SettingActivity.this);
			}
		});
	}

	public void onEventMainThread(EventObject eventObject) {
		// Only codes 2 and 11 trigger a refresh; every other code is ignored.
		switch (eventObject.what) {
		case 2:
		case 11:
			initSettingStatus();
			break;
		}
	}
	
	private void initSettingStatus() {
		// 是否登录
		if (UserInfoUtil.checkNativeUserOnline(this)) {
			mViewHasLoginned.setVisibility(View.VISIBLE);
			mBtnLogout.setVisibility(View.VISIBLE);
			// 绑定的手机号
			String phone = UserInfoUtil.getUserValue("phone");
			if (!TextUtils.isEmpty(phone)) {
				mTvHint.setVisibility(View.GONE);
				mTvPhoneNum.setVisibility(View.VISIBLE);
				mTvPhoneNum.setText(StringUtils.replacePhone(phone));
			} else {
				mTvHint.setVisibility(View.VISIBLE);
				mTvPhoneNum.setVisibility(View.GONE);
			}
		} else {
			mViewHasLoginned.setVisibility(View.GONE);
			mBtnLogout.setVisibility(View.GONE);
		}
		setThirdPartTextStatus();
	}

	@OnClick({ R.id.layout_phone,
			   R.id.tv_change_pwd,
			   R.id.layout_clear_cache, 
			   R.id.tv_give_score, 
			   R.id.tv_weibo,
			   R.id.tv_weixin, 
			   R.id.tv_qq, 
			   R.id.layout_check_update, 
			   R.id.tv_about,
			   R.id.btn_logout })
	public void onItemClick(View view) {
		// When FastClickUtil.isFastClick(1000) returns true, the tap is dropped before any action
		// runs.
		if (FastClickUtil.isFastClick(1000))
			return;
		switch (view.getId()) {
		// QQ设置
		case R.id.tv_qq:
			// The stored value decides in operateBind whether the tap unbinds or starts a bind.
			String qqAccount = UserInfoUtil.getUserValue("oauthQQ");
			operateBind("qqApp", qqAccount);
			break;
		// 手机设置
		case R.id.layout_phone:
			bindPhone();
			break;
		// 设置密码
		case R.id.tv_change_pwd:
			modifyPassword();
			break;
		// 新浪微博设置
		case R.id.tv_weibo:
			String weiboAccount = UserInfoUtil.getUserValue("oauthSina");
			operateBind("weiboApp", weiboAccount);
			break;
		// 微信设置
		case R.id.tv_weixin:
			WXApiUtil wxApiUtil = new WXApiUtil(this);
			boolean isInstallWx = wxApiUtil.isWXAppInstalled();
			// Both checks return early with a toast, so no bind is attempted without a usable
			// WeChat app.
			if (!isInstallWx) {
				ToastUtil.show("请先安装微信");
				return ;
			}
			boolean isSupportWx = wxApiUtil.isWXAppSupport();
			if (!isSupportWx) {
				ToastUtil.show("微信版本暂不支持，请先更新");
				return ;
			}
			String weixinAccount = UserInfoUtil.getUserValue("oauthWeiXin");
			operateBind("weixinWeb", weixinAccount);
			break;
		case R.id.tv_give_score:
			giveScore();
			break;
		case R.id.layout_clear_cache:
			new CacheManager(this).clearCache();
			ToastUtil.show("给您清理干净啦~");
			// Shows a fixed 0MB after clearing instead of measuring the cache again.
			mTvCacheSize.setText("0MB");
			break;
		case R.id.layout_check_update:
			umengUpdate();
			break;
		case R.id.tv_about:
			PageSwitchUtil.startActivity(this, AboutActivity.class);
			break;
		case R.id.btn_logout:
			showLogoutDialog();
			break;
		}
	}

	private void bindPhone() {
		String phone = UserInfoUtil.getUserValue("phone");
		// A stored phone leads to the phone-update flow; without one, the tap opens the bind-phone
		// screen.
		if (!TextUtils.isEmpty(phone)) {
			PageSwitchUtil.startActivity(this, new Intent(this, PhoneUpdate1Activity.class));
		} else {
			PageSwitchUtil.startActivity(this, new Intent(this, ThirdPartyBindPhoneActivity.class));
		}
	}

	private void modifyPassword() {
		String phone = UserInfoUtil.getUserValue("phone");
		if (!TextUtils.isEmpty(phone)) {
			PageSwitchUtil.startActivity(this, new Intent(this, ChangePwdActivity.class));
		} else {
			Intent intent = new Intent(this, ThirdPartyBindPhoneActivity.class);
			// The extra tells the bind-phone screen it was opened from the password option.
			intent.putExtra(ThirdPartyBindPhoneActivity.PWD_SETTING_FLAG, true);
			PageSwitchUtil.startActivity(this, intent);
		}
	}

	/**
	 * 设置第三方的文字状态
	 */
	private void setThirdPartTextStatus() {
		String qqName = UserInfoUtil.getUserValue("qqNickname");
		String weiboName = UserInfoUtil.getUserValue("sinaNickname");
		String weixinName = UserInfoUtil.getUserValue("weixinNickname");

		mTvQQName.setText(TextUtils.isEmpty(qqName) ? "" : qqName);
		mTvWeiboName.setText(TextUtils.isEmpty(weiboName) ? "" : weiboName);
		mTvWeixinName.setText(TextUtils.isEmpty(weixinName) ? "" : weixinName);

		// 绑定的QQ 微信 新浪
		String phone = UserInfoUtil.getUserValue("phone");
		String qqStr = UserInfoUtil.getUserValue("oauthQQ");
		String weiboStr = UserInfoUtil.getUserValue("oauthSina");
		String weixinStr = UserInfoUtil.getUserValue("oauthWeiXin");

		// 是否有一个已经绑定
		int phoneCount = TextUtils.isEmpty(phone) ? 0 : 1;
		int count = phoneCount + StringUtils.zeroOrOne(qqStr)
				+ StringUtils.zeroOrOne(weiboStr) + StringUtils.zeroOrOne(weixinStr);

		setPlatformText(mTvQQ, qqStr, count);
		setPlatformText(mTvWeibo, weiboStr, count);
		setPlatformText(mTvWeiXin, weixinStr, count);
	}

	private void setPlatformText(TextView textView, String platform, int count) {
		if (isBandedThirdParty(platform)) {
			// When count is 1, the bound platform is shown greyed and disabled, so its binding
			// cannot be cancelled from here.
			if (count == 1) {
				textView.setText("已绑定");
				textView.setTextColor(getResources().getColor(R.color.text_gray));
				textView.setEnabled(false);
			} else {
				textView.setText("取消绑定");
				textView.setTextColor(getResources().getColor(R.color.text_black));
				textView.setEnabled(true);
			}
		} else {
			textView.setText("点击绑定");
			textView.setTextColor(getResources().getColor(R.color.text_deep_pink));
			textView.setEnabled(true);
		}
	}

	private boolean isBandedThirdParty(String platform) {
		// True only when the trimmed value equals "1": " 1 " gives true, while null, empty, "0" or
		// any other text gives false.
		return !TextUtils.isEmpty(platform) && !"0".equals(platform.trim()) && "1".equals(platform.trim());
	}

	private void logout() {
		if (!UserInfoUtil.checkNativeUserOnline(this)) {
			mBtnLogout.setVisibility(View.GONE);
		} else {
			// The loading overlay is hidden again in both the success and failure callbacks.
			mViewLoading.setVisibility(View.VISIBLE);
			UserApi.loginOut(this, new NetListener() {

				@Override
				public void onSuccess(Object response) {
					mViewLoading.setVisibility(View.GONE);
					initSettingStatus();
				}

				@Override
				public void onFailure(String error) {
					mViewLoading.setVisibility(View.GONE);
				}
			});
		}
	}

	private void umengUpdate() {
		mViewLoading.setVisibility(View.VISIBLE);
		// Checks on any network, suppresses the library's automatic popup and leaves every result
		// to the listener below.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// The listener is registered on the static agent and holds this activity for the dialog
		// and toasts.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				mViewLoading.setVisibility(View.GONE);
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
					break;
				case 1: // has no update
					ToastUtil.show("已经是最新版了");
					break;
				case 2: // none wifi
					ToastUtil.show("没有wifi连接， 只在wifi下更新");
					break;
				case 3: // time out
					ToastUtil.show("超时");
					break;
				}
			}
		});
		UmengUpdateAgent.update(this);
	}

	private void giveScore() {
		// Opens the store page for this app's own package; with no app that can handle market
		// links, startActivity throws ActivityNotFoundException and the catch shows a toast.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			ToastUtil.show("您尚未安装任何应用市场，不能评分哦");
		}
	}

	/**
	 * A bound account is cancelled with UserApi.oauthCancel(type); otherwise the platform login
	 * starts. For QQ and Weibo, a logged-in user gets a ThirdPartToken listener so that the
	 * returned token is bound to the current account.
	 */
	private void operateBind(String type, String platAccount) {
		if (isBandedThirdParty(platAccount)) {
			UserApi.oauthCancel(type);
		} else {
			if (type.equals("qqApp")) {
				ThirdPartLogin thirdPartLogin = new ThirdPartLogin();
				if (UserInfoUtil.checkNativeUserOnline(this)) {
					thirdPartLogin.setIOnTokenListener(new ThirdPartToken());
				}
				thirdPartLogin.loginByQQ(this);
			} else if (type.equals("weiboApp")) {
				AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
						"http://www.app.example/oauth/callback/weibo",
						"follow_app_official_microblog,email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write");
				// Kept in a field so onActivityResult can pass the authorisation result to it.
				mSsoHandler = new SsoHandler(this, authInfo);
				ThirdPartLogin thirdPartLogin = new ThirdPartLogin();
				if (UserInfoUtil.checkNativeUserOnline(this)) {
					thirdPartLogin.setIOnTokenListener(new ThirdPartToken());
				}
				thirdPartLogin.loginBySinaOffice(mSsoHandler);
			} else if (type.equals("weixinWeb")) {
				// WeChat login receives one of two state strings, depending on whether a user is
				// logged in.
				if (!UserInfoUtil.checkNativeUserOnline(this)) {
					ThirdPartLogin.loginByWeiXin(this, "wechat_hanyusudi");
				} else {
					ThirdPartLogin.loginByWeiXin(this, "just_need_token");
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The handler exists only after the Weibo bind flow has run at least once.
		if (null != mSsoHandler) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private class ThirdPartToken implements ThirdPartLogin.IOnTokenListener {

		@Override
		public void onToken(String platform, String token) {
			// Sends the platform and token to UserApi.oauthBind, passing null as its listener.
			UserApi.oauthBind(platform, token, null);
		}
	}

	private void showLogoutDialog() {
		// Nothing is shown while the activity is finishing. The dialog is built once, on first
		// use, and reused after that.
		if (!isFinishing()) {
			if (mLogoutDialog == null) {
				// The positive button, labelled with R.string.cancel, has no action; the negative
				// button, labelled confirm, calls logout.
				mLogoutDialog = new AlertDialog.Builder(this)
						.setMessage("您的确定要登出？")
						.setPositiveButton(R.string.cancel, null)
						.setNegativeButton(R.string.confirm,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										logout();
									}
								}).create();
			}
			mLogoutDialog.show();
		}
	}
}
