/*
 * Collects a phone number, asks the server for a verification code, and opens ValidateActivity in
 * BIND_PHONE mode once the server replies with a normal state. The "third_part_bind" and
 * "forget_pwd" extras read in onCreate are passed on to that next screen unchanged. The
 * forget-password flag also changes the title and switches the requested code type from "new" to
 * "old".
 */
package com.dorvevio.hysd.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.common.BaseActivity;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.RSAUtil;
import com.dorvevio.hysd.util.RegexUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.TitleBar;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity {

	@ViewInject(R.id.et_phone)
	private EditText mPhone;
	
	/**
	 * Only passed on to ValidateActivity; this screen does not otherwise act on it.
	 */
	private boolean mIsThirdPartyBind;
	/**
	 * When true, the title bar shows forget_password and the code request uses type "old" instead
	 * of "new".
	 */
	private boolean mForgetPwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		ViewUtils.inject(this);
		mIsThirdPartyBind = getIntent().getBooleanExtra("third_part_bind", false);
		mForgetPwd = getIntent().getBooleanExtra("forget_pwd", false);
		initTitleBEvent();
	}

	private void initTitleBEvent() {
		TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
		if (mForgetPwd){
			titleBar.setTitle(R.string.forget_password);
		}
		titleBar.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageSwitchUtil.finish(BindPhoneActivity.this);
			}
		});
	}
	
	/**
	 * Reached from the layout. A number that fails RegexUtil.checkPhoneNum stops at a toast, and
	 * no request is sent.
	 */
	public void btnGetValidateCode(View view) {
		final String phone = mPhone.getText().toString().trim();
		if(!RegexUtil.checkPhoneNum(phone)) {
			ToastUtil.show("请输入有效的手机号码");
		} else {
			// The phone goes through RSAUtil.getURLEncoder before it is put into the request URL.
			// The plain trimmed phone is what gets passed to ValidateActivity.
			String phoneSafe = RSAUtil.getURLEncoder(this, phone);
			String type = "new";
			if(mForgetPwd) {
				type = "old";
			}
			final String url = APIValue.getPhoneCode(phoneSafe, type);
			VolleyUtil.jsonObjectRequest(url, new VolleyResponseListener() {
				
				@Override
				public void onResponse(JSONObject response) {
					LogUtil.i("onResponse: " + response.toString());
					// If the reply is not in the normal state, this code does nothing and the user
					// stays on this screen.
					if(HttpStateUtil.isNormalState(response)) {
						Intent intent = new Intent(BindPhoneActivity.this, ValidateActivity.class);
						intent.putExtra("flag", ValidateActivity.BIND_PHONE);
						intent.putExtra("third_part_bind", mIsThirdPartyBind);
						intent.putExtra("forget_pwd", mForgetPwd);
						intent.putExtra("phone", phone);
						PageSwitchUtil.startActivity(BindPhoneActivity.this, intent);
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.show(R.string.bad_network);
					LogUtil.i("onErrorResponse: " + error.toString());
				}
			});
		}
	}
}
