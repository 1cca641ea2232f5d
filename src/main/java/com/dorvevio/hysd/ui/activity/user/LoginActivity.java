/*
 * Signs a user in either with phone and password or through WeChat, Weibo or QQ. Phone login
 * checks the input, RSA-encrypts both values and POSTs them with cookie saving. On a normal-state
 * reply it stores the phone for next time, passes the response to UserCenterManager.afterLogin,
 * closes the screen and posts an EventObject with code 2. Third-party logins go through
 * ThirdPartLogin, which reports back through the IOAuthLoginedListener callbacks; the Weibo path
 * also needs onActivityResult forwarded to its SsoHandler. A static instance points to the live
 * screen.
 */
package com.dorvevio.hysd.ui.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.common.BaseActivity;
import com.dorvevio.hysd.net.UserCenterManager;
import com.dorvevio.hysd.social.ThirdPartLogin;
import com.dorvevio.hysd.util.CommonPrefUtils;
import com.dorvevio.hysd.util.EditTextWatcherUtils;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InputMethodUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.RSAUtil;
import com.dorvevio.hysd.util.RegexUtil;
import com.dorvevio.hysd.util.SoftKeyBoardVisibleUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.Titlebar2;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements ThirdPartLogin.IOAuthLoginedListener, SoftKeyBoardVisibleUtil.OnSoftKeyBoardListener {
	@ViewInject(R.id.title_bar)
	private Titlebar2 mTitlebar;
	@ViewInject(R.id.et_phone)
	private EditText mEtPhone;
	@ViewInject(R.id.et_password)
	private EditText mEtPwd;
	/** 登陆按钮*/
	@ViewInject(R.id.btn_login)
	private Button mBtnLogin;
	@ViewInject(R.id.loading)
	View mLoadingView;
	/** 顶部*/
	@ViewInject(R.id.fill_view)
	private View mFillView;
	
	/**新浪微博登陆框架*/
	private SsoHandler mSsoHandler;
	/**
	 * Holds the listener of the latest phone-login request. onDestroy sets it to null.
	 */
	private VolleyResponseListener mListener;
	
	/** 处理软键盘显示与隐藏事件*/
    SoftKeyBoardVisibleUtil mSoftKeyBoardUtil;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen exists.
	 */
	public static LoginActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		instance = this;
		ViewUtils.inject(this);
		initView();
		initEvent();
	}
 
	private void initView(){
		// The back action hides the keyboard first and finishes 200 ms later through a Handler, so
		// the screen closes after the hide request instead of in the same tap.
		mTitlebar.setOnLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodUtil.hideInput(LoginActivity.this);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						PageSwitchUtil.finish(LoginActivity.this);
					}
				}, 200);
			}
		});
		// Fills in the phone saved by the last successful phone login, if there is one.
		setDefaultPhone();
		//登陆按钮初始化为不可用颜色
        mBtnLogin.setTextColor(getResources().getColor(R.color.unable_text_red));

        EditTextWatcherUtils watcherUtils = new EditTextWatcherUtils(new MyWatcher());
        watcherUtils.addEditTextWatcher(mEtPhone);
        watcherUtils.addEditTextWatcher(mEtPwd);
	}
	
	private void setDefaultPhone() {
		String phone = CommonPrefUtils.getLoginPhone();
		if(!TextUtils.isEmpty(phone)) {
			mEtPhone.setText(phone);
		}
	}
	
	private void initEvent(){
		// onOpen hides mFillView and onClose shows it again, so the top filler takes no space
		// while the soft keyboard is up.
		mSoftKeyBoardUtil = new SoftKeyBoardVisibleUtil(this);
        mSoftKeyBoardUtil.addOnSoftKeyBoardVisibleListener();
        mSoftKeyBoardUtil.setOnSoftKeyBoardListener(this);
	}

	@Override
	public void onOpen() {
		mFillView.setVisibility(View.GONE);
	}

	@Override
	public void onClose() {
		mFillView.setVisibility(View.VISIBLE);
	}
	
	@OnClick(R.id.btn_register)
	public void btnRegister(View v){
		InputMethodUtil.hideInput(LoginActivity.this);
		
		Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
		PageSwitchUtil.startActivity(LoginActivity.this, intent);
	}
	
	@OnClick(R.id.btn_login)
	public void btnLogin(View v){
		InputMethodUtil.hideInput(LoginActivity.this);
		final String phone=mEtPhone.getText().toString().trim();
		final String passWordStr=mEtPwd.getText().toString().trim();
		// An invalid phone and an empty trimmed password both give the same login_limit_desc toast
		// and return before any request is sent.
		if(!RegexUtil.checkPhoneNum(phone)||TextUtils.isEmpty(passWordStr)){
			ToastUtil.show(getString(R.string.login_limit_desc));
			return;
		}
		// The label is set back to its normal text in every outcome: success, a reply that is not
		// normal, and a network error.
		mBtnLogin.setText("登录中...");
		String enPhone = RSAUtil.encryptByPublic(this,phone);
		String password = RSAUtil.encryptByPublic(this,passWordStr);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", enPhone);
		params.put("password", password);
		String loginUrl = APIValue.getUserLoginUrl();
		mListener=new VolleyResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.i("onResponse: " + response.toString());
				if(HttpStateUtil.isNormalState(response)) {
					ToastUtil.show("登录成功");
					
					/// 保存当前用户的手机号
					CommonPrefUtils.saveLoginPhone(phone);
					
					UserCenterManager.afterLogin(response);
					PageSwitchUtil.finish(LoginActivity.this);
					// Subscribers receive code 2 only after UserCenterManager.afterLogin has
					// handled the successful response.
					EventBus.getDefault().post(new EventObject(2, null));
					//登录按钮恢复
					mBtnLogin.setText("登录");
				}else{
					//登录按钮恢复
					mBtnLogin.setText("登录");
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(R.string.bad_network);
				LogUtil.i("onErrorResponse: " + error.toString());
				//登录按钮恢复
				mBtnLogin.setText("登录");
			}
		};
		VolleyUtil.jsonObjectRequestWithSaveCookie(Method.POST, loginUrl, mListener, params);
	}
 
	@OnClick(R.id.btn_wechat)
	public void btnLoginByWechat(View v){
		// Returns early when FastClickUtil, called with 1200, reports a repeated tap, so quick
		// double taps do not start two WeChat logins.
		if(FastClickUtil.isFastClick(1200)){
			return;
		}
		ThirdPartLogin.loginByWeiXin(this, "wechat_hanyusudi");
	}
	
	@OnClick(R.id.btn_weibo)
	public void btnLoginByWeiBo(View v){
		//登录提示
		mLoadingView.setVisibility(View.VISIBLE);
		AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.app.example/oauth/callback/weibo",
				"follow_app_official_microblog,email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write");
		// Kept in a field because onActivityResult must pass the authorization result back to this
		// same handler.
		mSsoHandler = new SsoHandler(this, authInfo);
		ThirdPartLogin thirdPartLogin= new ThirdPartLogin();
		thirdPartLogin.loginBySinaOffice(mSsoHandler);
		thirdPartLogin.setIOAuthLoginedListener(this);
	}
	
	@OnClick(R.id.btn_qq)
	public void btnLoginByQQ(View v){
		ThirdPartLogin thirdPartLogin= new ThirdPartLogin();
		// The listener is attached after the QQ login starts. Its result arrives through the same
		// three callbacks as the Weibo path.
		thirdPartLogin.loginByQQ(this);
		thirdPartLogin.setIOAuthLoginedListener(this);
		//登录提示
		mLoadingView.setVisibility(View.VISIBLE);
	}
	
	
	@OnClick(R.id.btn_forget_psw)
	public void doForgetPassword(View v){
		
		InputMethodUtil.hideInput(LoginActivity.this);
		Intent intent = new Intent(LoginActivity.this, PwdForgetActivity.class);
		PageSwitchUtil.startActivity(LoginActivity.this, intent); 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null) {
			// Only reached after the Weibo button has created mSsoHandler. Until then the null
			// check skips this call for any activity result.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onOAuthLoginSuccess() {
		mLoadingView.setVisibility(View.GONE);
		// A successful third-party login only hides the loading view and closes the screen. The
		// EventObject and the saved phone are left to the phone-login path.
		PageSwitchUtil.finish(LoginActivity.this);
	}

	@Override
	public void onOAuthLoginCancel() {
		//停止loading
		mLoadingView.setVisibility(View.GONE);
	}

	@Override
	public void onFailure() {
		mLoadingView.setVisibility(View.GONE);   
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		mListener=null;
	}
	
	@Override
	public void finish() {
		// Overrides finish so that every way of closing this screen forces the keyboard shut for
		// both fields. This includes the delayed back action and a successful login.
		InputMethodUtil.hideInputForced(this, mEtPhone);
		InputMethodUtil.hideInputForced(this, mEtPwd);
		super.finish();
	}

	/** 监听输入框的事件 */
    private class MyWatcher implements EditTextWatcherUtils.ITextWatcherCallBack {

        @Override
        public void onNonEmpty() {
        	// Called when the watcher reports no empty field. The button becomes white and
        	// enabled.
        	mBtnLogin.setTextColor(Color.WHITE);
        	mBtnLogin.setEnabled(true);
        }

		@Override
		public void onHasEmpty() {
			// Disables the button and restores the unable_text_red colour. btnLogin still checks
			// the input itself, because it trims, so a password of only spaces is rejected there.
			mBtnLogin.setTextColor(getResources().getColor(R.color.unable_text_red));
			mBtnLogin.setEnabled(false);
		}
    }
    
}
