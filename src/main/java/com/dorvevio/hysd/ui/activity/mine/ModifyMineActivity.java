/*
 * Edits one profile field of the signed-in user. The field is chosen by the int extra under TYPE,
 * with the user name as the default; the text is pre-filled from the "content" extra and the title
 * comes from the "title" extra. initEvent sets the input limit and the title-bar actions, and as
 * the text changes the TextWatcher updates a remaining-characters hint. The right title-bar button
 * checks the text and POSTs it with cookies. On a normal reply the returned value is stored in
 * local preferences, an EventObject is posted on EventBus, and the screen finishes with a result
 * code after a short delay.
 */
package com.dorvevio.hysd.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InputMethodUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.PreferencesUtils;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.TitleBar;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyMineActivity extends SwipeBackActionBarActivity implements TextWatcher{
	public static final int FLAG_USERNAME = 1;//用户昵称
	public static final int FLAG_DESC = 2;//签名
	public static final int FLAG_QQ = 3;//QQ
	public static final int FLAG_EMAIL = 4;//邮箱
	public static final String TYPE = "type";//页面打开类型
	
	/**
	 * Upper bound used by both the LengthFilter and the remaining-characters hint. It is set only
	 * for FLAG_USERNAME (20) and FLAG_DESC (100); for the other types it keeps the int default of
	 * 0.
	 */
	private int mMaxInputLength;
	
	@ViewInject(R.id.title_bar)
	private TitleBar mTitleBar;
	@ViewInject(R.id.et_content)
	private EditText mEtContent;
	@ViewInject(R.id.tv_hint)
	private TextView mTvHint;
	@ViewInject(R.id.loading)
	private View mLoading;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_mine);
		ViewUtils.inject(this);
		initEvent();
	}
	
	
	
	private void initEvent() {
		Intent intent = getIntent();
		// type is final because the submit listener captures it, and so do the response callbacks
		// through commitToNetWork.
		final int type = intent.getIntExtra(TYPE, FLAG_USERNAME);
		//根据传过来的类型,设置不同的最大长度
		switch (type) {
		case FLAG_USERNAME:
			mMaxInputLength = 20;
			// LengthFilter drops typed or pasted characters beyond mMaxInputLength, so the field
			// never holds more than 20 characters here.
			InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(mMaxInputLength)};
			mEtContent.setFilters(inputFilters);//限制最大输入长度
			break;
		case FLAG_DESC:
			mMaxInputLength = 100;
			InputFilter[] inputFilters2 = new InputFilter[]{new InputFilter.LengthFilter(mMaxInputLength)};
			mEtContent.setFilters(inputFilters2);//限制最大输入长度
			break;
		case FLAG_QQ:
			
			break;
		case FLAG_EMAIL:
			
			break;

		default:
			break;
		}
		mTitleBar.setTitle(intent.getStringExtra("title"));
		mTitleBar.setOnBothSideClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//左侧点击返回
				InputMethodUtil.hideInputForced(ModifyMineActivity.this, mEtContent);
				PageSwitchUtil.finish(ModifyMineActivity.this);
			}
		}, new View.OnClickListener() {//右侧点击提交
			@Override
			public void onClick(View v) {
				InputMethodUtil.hideInputForced(ModifyMineActivity.this, mEtContent);
				commitToNetWork(type);
			}
		});
		mEtContent.addTextChangedListener(this);
		// The watcher is registered before this setText, so filling in the initial content fires
		// onTextChanged and the hint shows the real remainder at once; for example, a 5-character
		// name gives 15.
		mEtContent.setText(intent.getStringExtra("content"));
	}
	
	
	/**
	 * 根据传过来的type类型并填写提交到网络
	 */
	private void commitToNetWork(final int type) {
		// Starts empty; each accepted type adds exactly one key before the POST.
		Map<String, String> map = new HashMap<String, String>();
		String url = APIValue.getUpdateUserName();
		String content = mEtContent.getText().toString();
		// Empty text is rejected with a toast before any type check, so nothing is sent.
		if(TextUtils.isEmpty(content)){
			ToastUtil.show("填写内容不能为空");
		}else{
			switch (type) {
			case FLAG_USERNAME:
				String name = mEtContent.getText().toString();
				url = APIValue.getUpdateUserName();
				// Both bounds are inclusive. "ab" (length 2) passes, while a single character gets
				// a toast and an early return, and the loading view is never shown.
				if(name.length() >= 2 && name.length() <= 20){
					map.put("user_name", name);
				}else{
					ToastUtil.show("用户名必须是2-20位");
					return ;
				}
				break;
			case FLAG_DESC:
				String desc = mEtContent.getText().toString();
				url = APIValue.getUpdateDescribe();
				if(desc.length() <= 100){
					map.put("desc", desc);
				}else{
					ToastUtil.show("用户简介不超过100字");
					return ;
				}
				break;
			// These types return before the request, so submitting them sends nothing.
			case FLAG_QQ:
			case FLAG_EMAIL:
				return ;

			default:
				break;
			}
			// The loading view is shown only after validation passes, just before the request; the
			// callbacks below hide it.
			mLoading.setVisibility(View.VISIBLE);
			VolleyUtil.jsonObjectRequestWithSendCookie(Method.POST, url, new VolleyResponseListener() {
				@Override
				public void onResponse(JSONObject response) {
					LogUtil.i(response.toString());
					// On a normal state the new value is saved from the server's reply rather than
					// from the text field.
					if (HttpStateUtil.isNormalState(response)) {
						LogUtil.i(response.toString());
						saveSPData(type,response);
						EventBus.getDefault().post(new EventObject(1, null));
						// The spinner stays up for 500 ms before the screen closes. setResult runs
						// before finish so that the caller receives the 223322 result code.
						mLoading.postDelayed(new Runnable() {
							@Override
							public void run() {
								mLoading.setVisibility(View.GONE);
								setResult(223322);
								PageSwitchUtil.finish(ModifyMineActivity.this);
							}
						}, 500);
					} else {
						// On an abnormal state the server's msg text is shown as a toast.
						try {
							ToastUtil.show(response.getString("msg"));
							mLoading.setVisibility(View.GONE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.show(R.string.bad_network);
					mLoading.setVisibility(View.GONE);
				}

			}, map);
		}
	}
	
	
	
	/**
	 * 保存数据到本地
	 * @param type
	 * @param response
	 */
	private void saveSPData(int type,JSONObject response) {
		// PREFERENCE_NAME is a static field, so this assignment also applies to any code that uses
		// PreferencesUtils afterwards.
		PreferencesUtils.PREFERENCE_NAME = "USER_INFO_PREFS";
		switch (type) {
		case FLAG_USERNAME:
			try {
				// Reads data.name from the reply. If data or name is absent, getString throws, the
				// exception is printed and nothing is stored.
				String name = response.getJSONObject("data").getString("name");
				PreferencesUtils.putString(this, "name", name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case FLAG_DESC:
			try {
				String desc = response.getJSONObject("data").getString("desc");
				PreferencesUtils.putString(this, "desc", desc);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case FLAG_QQ:
			
			break;
		case FLAG_EMAIL:
			
			break;

		default:
			break;
		}
	}



	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}



	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		LogUtil.i("onTextChanged  CharSequence:" + s + " count:" + count);
		LogUtil.i("onTextChanged  CharSequence  length:" + s.length());
		// %1$d formats the first argument as an integer; with the 100-character limit and 30
		// characters typed, the hint shows 70.
		String format = "还可以输入%1$d字";
		String hintTxt = String.format(format, mMaxInputLength - s.length());
		mTvHint.setText(hintTxt);
	}



	@Override
	public void afterTextChanged(Editable s) {		
	}
}
