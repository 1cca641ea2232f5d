/*
 * Second step of a phone change: the user enters a new number, requests a verification code and
 * submits both. getVerifyCode starts a 60-second countdown that hides the get-code button while
 * AccountApi requests the code, and a failure callback sets a flag that ends the countdown early.
 * Submitting RSA-encrypts the phone and sends it with the plain code and the session cookie. On a
 * normal reply, it finishes the settings and phone-change pages, clears the USER_INFO_PREFS store,
 * posts an EventBus event and opens LoginActivity.
 */
package com.dorvevio.hysd.ui.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.App;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.common.BaseActivity;
import com.dorvevio.hysd.net.AccountApi;
import com.dorvevio.hysd.net.NetListener;
import com.dorvevio.hysd.ui.activity.mine.SettingActivity;
import com.dorvevio.hysd.util.EditTextWatcherUtils;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.PreferencesUtils;
import com.dorvevio.hysd.util.RSAUtil;
import com.dorvevio.hysd.util.RegexUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.Titlebar2;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 手机号修改页面
 */
public class PhoneUpdate3Activity extends BaseActivity {

    @ViewInject(R.id.title_bar)
    private Titlebar2   mTitlebar;
    @ViewInject(R.id.et_phone)
    private EditText    mEtPhone;
    @ViewInject(R.id.et_code)
    private EditText    mEtCode;
    @ViewInject(R.id.btn_complete)
    private Button      mBtnComplete;
    @ViewInject(R.id.btn_get_verify_code)
    private Button      mBtnGetCode;
    @ViewInject(R.id.tv_count_down)
    private TextView    mCountDownText;
    @ViewInject(R.id.layout_count_down)
    private View        mCountDownLayout;
    /**
     * Seconds left on the countdown; reset to 60 each time a code is requested and lowered once
     * per tick in setCountDown.
     */
    private int         mSecond = 60;
    /**
     * Milliseconds between countdown ticks, and also the delay before the first tick.
     */
    private static final int mDelayTime = 1000;

    /**
     * Written by the AccountApi failure callback and read by the next countdown tick, which then
     * stops the countdown and resets the flag to false.
     */
    private boolean mIsGetCodeFailure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_code_check);
        ViewUtils.inject(this);

        initView();
    }

    /**
     * Initial the view
     */
    private void initView() {
        mTitlebar.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitchUtil.finish(PhoneUpdate3Activity.this);
            }
        });

        EditTextWatcherUtils watcherUtils = new EditTextWatcherUtils(new MyWatcher());
        watcherUtils.addEditTextWatcher(mEtPhone);
        watcherUtils.addEditTextWatcher(mEtCode);
    }

    @OnClick(R.id.btn_complete)
    public void checkPassword(View v) {
        // Taps flagged by isFastClick are ignored. Validation checks the phone format first and
        // then that the code is non-empty; each failure shows its own toast and sends nothing.
        if (!FastClickUtil.isFastClick()) {
            String phone = mEtPhone.getText().toString().trim();
            if (!RegexUtil.checkPhoneNum(phone)) {
                ToastUtil.show("请输入有效的手机号码");
            } else {
                // Unlike the phone, the code is not trimmed and is sent exactly as typed,
                // unencrypted.
                String verifyCode = mEtCode.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.show("验证码不能为空");
                } else {
                    String enPhone = RSAUtil.encryptByPublic(this, phone);
                    Map<String, String> params = new HashMap<>();
                    params.put("phone", enPhone);
                    params.put("phone_code", verifyCode);
                    String url = APIValue.getUpdatePhoneUrl();
                    VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, url, new VolleyResponseListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Print log
                            LogUtil.i("onResponse: " + response.toString());

                            // On a normal reply, the flow's pages are closed through their static
                            // instance fields before the login page starts, so each finish call
                            // targets the most recently created page of that class.
                            if (HttpStateUtil.isNormalState(response)) {
                                // 关闭其他页面
                                PageSwitchUtil.finish(SettingActivity.instance);
                                PageSwitchUtil.finish(PhoneUpdate1Activity.instance);
                                PageSwitchUtil.finish(PhoneUpdate2Activity.instance);
                                PageSwitchUtil.finish(PhoneUpdate3Activity.this);

                                // 清除用户登录数据
                                PreferencesUtils.PREFERENCE_NAME = "USER_INFO_PREFS";
                                PreferencesUtils.clear(App.getInstance().getApplicationContext());

                                // 通知退出登录
                                EventBus.getDefault().post(new EventObject(3, null));

                                // 跳转登录页面
                                startActivity(new Intent(PhoneUpdate3Activity.this, LoginActivity.class));
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtil.show(R.string.bad_network);

                            // Print log
                            LogUtil.i("onErrorResponse: " + error.toString());
                        }
                    }, params);
                }
            }
        }
    }

    /**
     * 验证码倒计时
     */
    private void setCountDown() {
        // Each run lowers mSecond, shows it, and reposts itself after mDelayTime until mSecond
        // reaches 0 or the failure flag is seen. Example: from 60, the first tick after 1000 ms
        // shows "59秒" and the 60th shows "0秒"; the else branch then brings back the get-code
        // button and hides the countdown layout.
        mCountDownText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSecond--;
                mCountDownText.setText(mSecond + "秒");
                if (!mIsGetCodeFailure && mSecond != 0) {
                    mCountDownText.postDelayed(this, mDelayTime);
                } else {
                    mBtnGetCode.setVisibility(View.VISIBLE);
                    mCountDownLayout.setVisibility(View.GONE);
                    // Clearing the flag here means a failure ends only the countdown that was
                    // running when it arrived, and the next request starts with the flag false.
                    mIsGetCodeFailure = false;
                }
            }
        }, mDelayTime);
    }

    /**
     * 获取验证码
     */
    @OnClick(R.id.btn_get_verify_code)
    public void getVerifyCode(View view) {
        String phone = mEtPhone.getText().toString().trim();
        if (!RegexUtil.checkPhoneNum(phone)) {
            ToastUtil.show("请输入有效的手机号码");
            return;
        }

        // 倒计时开始
        mSecond = 60;
        mCountDownLayout.setVisibility(View.VISIBLE);
        mBtnGetCode.setVisibility(View.GONE);
        mCountDownText.setText(mSecond + "秒");
        setCountDown();

        // 获取验证码
        AccountApi.getVerifyCode(this, phone, false, new NetListener() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.i("getVerifyCode onFailure");
                mIsGetCodeFailure = true;
            }
        });
    }

    /**
     * Enables the complete button with white text in onNonEmpty and disables it with
     * unable_text_red in onHasEmpty, driven by the watcher over the phone and code fields.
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
}
