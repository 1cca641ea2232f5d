/*
 * Screen for entering and confirming a new password. Each field has an eye icon that switches it
 * between plain and masked text. Each field keeps its own flag for its current mode, and a click
 * on its icon flips that flag. The title bar's left button closes the screen.
 */
package com.dorvevio.hysd.ui.activity.user;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.common.BaseActivity;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.view.TitleBar;

public class SettingPwdActivity extends BaseActivity {
	/********************xUtils注解框架*********************/
	@ViewInject(R.id.et_password)
	private EditText mPassword;

	@ViewInject(R.id.et_confirm_password)
	private EditText mConfirmPassword;

	/******************** 逻辑相关 *********************/
	private boolean isPassWordVisible = false;
	private boolean isConfirmPassWordVisible = false;

	/**
	 * The flag starts false, so the first click shows the text and the next one masks it again.
	 */
	@OnClick(R.id.img_pwd_visiable)
	public void setPassWordVisible(View v){
		if(!isPassWordVisible){
			mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			isPassWordVisible = true;
		}else{
			// Masked mode combines the text class with the password variation.
			mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			isPassWordVisible = false;
		}
	}
	@OnClick(R.id.img_yet_pwd_visiable)
	public void setPassWordVisiable(View v){
		if(!isConfirmPassWordVisible){
			mConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			isConfirmPassWordVisible = true;
		}else{
			mConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			isConfirmPassWordVisible = false;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pwd);
		// inject wires both the field references and the @OnClick icon handlers, so it has to run
		// before any click can arrive.
		ViewUtils.inject(this);
		initTitleBarEvent();
	}
	
	/**
	 * 初始化标题栏事件
	 */
	private void initTitleBarEvent() {
		// The title bar is looked up directly rather than injected.
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageSwitchUtil.finish(SettingPwdActivity.this);
			}
		});
	}

	public void btnCommitToChangePWD(View view){
	}
}
