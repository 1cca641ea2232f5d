/*
 * Starts a phone-change flow for the number passed in through the "phone" extra. It shows that
 * number and, on tap, requests an "old"-type verification code for it. On a normal-state reply it
 * opens ValidateActivity in UPDATE_PHONE mode with the same number.
 */
package com.dorvevio.hysd.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.TitleBar;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import org.json.JSONObject;

public class ChangePhoneActivity extends BaseActivity {

	@ViewInject(R.id.tv_phone)
	private TextView mPhone;
	
	/**
	 * Set once in onCreate from the intent. It is used both for the display and for the code
	 * request, so the extra must be present for the button to send a real number.
	 */
	private String mPhoneStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		ViewUtils.inject(this);
		
		initTitleBarEvent();
		
		mPhoneStr = getIntent().getStringExtra("phone");
		mPhone.setText(mPhoneStr);
	}

	private void initTitleBarEvent() {
		TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageSwitchUtil.finish(ChangePhoneActivity.this);
			}
		});
	}
	
	public void btnGetValidateCode(View view) {
		// Unlike BindPhoneActivity, there is no format check here. The number is URL-encoded by
		// RSAUtil, and the code type is always "old".
		String url = APIValue.getPhoneCode(RSAUtil.getURLEncoder(this, mPhoneStr), "old");
		VolleyUtil.jsonObjectRequest(url, new VolleyResponseListener() {
			
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.i("onResponse: " + response.toString());
				// A reply that is not in the normal state leaves the screen as it is. Only a
				// normal reply moves on to validation.
				if(HttpStateUtil.isNormalState(response)) {
					Intent intent = new Intent(ChangePhoneActivity.this, ValidateActivity.class);
					intent.putExtra("flag", ValidateActivity.UPDATE_PHONE);
					intent.putExtra("phone", mPhoneStr);
					PageSwitchUtil.startActivity(ChangePhoneActivity.this, intent);
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure only shows the bad_network toast and logs the error. Tapping
				// again sends a new request.
				ToastUtil.show(R.string.bad_network);
				LogUtil.i("onErrorResponse: " + error.toString());
			}
		});
	}
}
