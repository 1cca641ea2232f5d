/*
 * Lets a user change their password. Two eye icons switch each field between hidden and plain
 * text. The submit button checks the input, encrypts both passwords with RSAUtil and POSTs them
 * with the stored cookie. A normal-state reply clears the USER_INFO_PREFS store, posts an
 * EventObject with code 3, closes this screen and SettingActivity.instance, and opens login. The
 * loading view is shown for the length of the request.
 */
package com.dorvevio.hysd.ui.activity.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.ui.activity.mine.SettingActivity;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.PreferencesUtils;
import com.dorvevio.hysd.util.RSAUtil;
import com.dorvevio.hysd.util.RegexUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.TitleBar;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.AutoHideInputActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePwdActivity extends AutoHideInputActivity {

	/**
	 * Records which input type and icon the old-password field currently has. Each tap on
	 * iv_flag_old flips it.
	 */
	private boolean mIsOldPwdVisible = false;
	private boolean mIsNewPwdVisible = false;
	@ViewInject(R.id.et_old_pwd)
	private EditText mEtOldPwd;
	@ViewInject(R.id.et_new_pwd)
	private EditText mEtNewPwd;
	@ViewInject(R.id.iv_flag_old)
    ImageView mIvOldFlag;
	@ViewInject(R.id.iv_flag_new)
	ImageView mIvNewFlag;
	@ViewInject(R.id.loading)
    View mLoadingView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ViewUtils.inject(this);
        initTitleBarEvent();
    }
    
    private void initTitleBarEvent() {
		TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageSwitchUtil.finish(ChangePwdActivity.this);
			}
		});
	}
    
    @OnClick({R.id.iv_flag_old,R.id.iv_flag_new})
    public void setOldPwdVisible(View v) {
    	// Both eye icons share this handler. The view id decides which field, flag and icon
    	// change, so the two fields toggle independently.
    	switch (v.getId()) {
		case R.id.iv_flag_old://旧密码中的眼睛
			if(!mIsOldPwdVisible ) {
				// Shows the text and swaps in the form_eye_p icon. The else branch puts back the
				// masked class-plus-password type and form_eye_n.
				mEtOldPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Drawable drawable = getResources().getDrawable(R.drawable.form_eye_p);
				mIvOldFlag.setImageDrawable(drawable);
				mIsOldPwdVisible = true;
			} else {
				mEtOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Drawable drawable = getResources().getDrawable(R.drawable.form_eye_n);
				mIvOldFlag.setImageDrawable(drawable);
				mIsOldPwdVisible = false;
			}
			break;
		case R.id.iv_flag_new://新密码中的眼睛
			if(!mIsNewPwdVisible ) {
				mEtNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Drawable drawable = getResources().getDrawable(R.drawable.form_eye_p);
				mIvNewFlag.setImageDrawable(drawable);
				mIsNewPwdVisible = true;
			} else {
				mEtNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Drawable drawable = getResources().getDrawable(R.drawable.form_eye_n);
				mIvNewFlag.setImageDrawable(drawable);
				mIsNewPwdVisible = false;
			}
			break;
		default:
			break;
		}
    }
    
    /**修改密码*/
    @OnClick(R.id.btn_modify)
    public void btnCommitToChangePWD(View view) {
    	// The old password is taken as typed, without trimming, and is only checked for emptiness.
    	// The new one must pass RegexUtil.checkLength6To20, otherwise the password_limit_desc
    	// toast is shown.
    	String password = mEtOldPwd.getText().toString();
    	String newPassword = mEtNewPwd.getText().toString();
    	if (TextUtils.isEmpty(password)) {
			ToastUtil.show("请输入旧密码");
		}else if(!(RegexUtil.checkLength6To20(newPassword))){
			ToastUtil.show(R.string.password_limit_desc);
		}else{
			// Shown before the request. Both onResponse and onErrorResponse hide it, so it does
			// not stay up after any reply.
			mLoadingView.setVisibility(View.VISIBLE);
			String url = APIValue.getUpdatePassWord();
			Map<String, String> map = new HashMap<String, String>();
			// Each password is encrypted separately with the public key and sent as the form
			// fields password_old and password_new.
			String password_old = RSAUtil.encryptByPublic(this, password);//旧密码加密
			map.put("password_old", password_old);
			String password_new =RSAUtil.encryptByPublic(this, newPassword);//新密码加密
			map.put("password_new", password_new);
			
			VolleyUtil.jsonObjectRequestWithSendCookie(Method.POST, url, new VolleyResponseListener() {
				
				@Override
				public void onResponse(JSONObject response) {
					mLoadingView.setVisibility(View.GONE);
					LogUtil.i(response.toString());
					if(HttpStateUtil.isNormalState(response)) {
						/// 成功
						ToastUtil.show("密码修改完成");
						// PREFERENCE_NAME is a static field. This assignment points the clear
						// below at USER_INFO_PREFS and stays in effect for every later
						// PreferencesUtils call in the process.
						PreferencesUtils.PREFERENCE_NAME = "USER_INFO_PREFS";
						PreferencesUtils.clear(ChangePwdActivity.this);
						// Subscribers elsewhere receive an EventObject with code 3 and no payload.
						// This happens after the stored user info has been cleared.
						EventBus.getDefault().post(new EventObject(3,null));
						// Closes the settings screen through its static instance as well as this
						// screen, then starts login. Both screens are removed before the login
						// page appears.
						PageSwitchUtil.finish(SettingActivity.instance);
						PageSwitchUtil.finish(ChangePwdActivity.this);
						PageSwitchUtil.startLoginActivity(ChangePwdActivity.this);
						
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.show(R.string.bad_network);
					mLoadingView.setVisibility(View.GONE);
				}
			}, map);
		}
    }

    
}
