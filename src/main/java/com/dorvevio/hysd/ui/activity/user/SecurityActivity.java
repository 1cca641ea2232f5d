/*
 * Shows whether a phone number is bound to the account, using the number stored in the user
 * preferences, and offers buttons to change the password, change the bound phone or bind a phone.
 * The stored number is read again in onResume, so a number saved while another screen was on top
 * appears when the user comes back. mPhone carries that number to btnChangePhone.
 */
package com.dorvevio.hysd.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.PreferencesUtils;
import com.dorvevio.hysd.view.TitleBar;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;

public class SecurityActivity extends SwipeBackActionBarActivity {

	/**
	 * Set to the newest screen in onCreate and never cleared here, so it keeps pointing to the
	 * last created instance.
	 */
	public static SecurityActivity instance;
	@ViewInject(R.id.layout_bind)
	private View mBindLayout;
	@ViewInject(R.id.layout_unbind)
	private View mUnBindLayout;
	@ViewInject(R.id.tv_phone)
	private TextView mTextPhone;

	private String mPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security);
		instance = this;
		ViewUtils.inject(this);
		initTitleBarEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setIntentData();
	}

	/**
	 * 初始化标题栏事件
	 */
	private void initTitleBarEvent() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageSwitchUtil.finish(SecurityActivity.this);
			}
		});
	}

	/**
	 * 根据本地保存的手机号显示已绑定或未绑定布局
	 */
	private void setIntentData() {
		// PREFERENCE_NAME is a static field, so this choice of store also applies to any later
		// PreferencesUtils call until something changes it again. It must be set before getString
		// is called.
		PreferencesUtils.PREFERENCE_NAME = "USER_INFO_PREFS";
		mPhone = PreferencesUtils.getString(this, "phone");
		// A missing or empty number shows the unbound layout; anything else shows the bound layout
		// with the number.
		if (!TextUtils.isEmpty(mPhone)) {
			mUnBindLayout.setVisibility(View.GONE);
			mBindLayout.setVisibility(View.VISIBLE);
			mTextPhone.setText(mPhone);
		}else{
			mUnBindLayout.setVisibility(View.VISIBLE);
			mBindLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * 开启修改密码界面
	 * @param view
	 */
	public void btnChangePassWord(View view){
		PageSwitchUtil.startActivity(this, ChangePwdActivity.class);
	}
	/**
	 * 开启换绑界面
	 * @param view
	 */
	public void btnChangePhone(View view){
		
		Intent intent=new Intent(this,ChangePhoneActivity.class);
		// Passes the number read by the latest setIntentData call.
		intent.putExtra("phone", mPhone);
		PageSwitchUtil.startActivity(this, intent);
	}
	/**
	 * 去开启点击绑定手机按钮
	 */
	public void btnStartBindPhoneActivity(View view){
		Intent intent = new Intent(this, BindPhoneActivity.class);
		intent.putExtra("third_part_bind", true);
		PageSwitchUtil.startActivity(this, intent);
	}
}
