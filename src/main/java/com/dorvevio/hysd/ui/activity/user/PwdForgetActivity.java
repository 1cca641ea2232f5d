/*
 * First step of password recovery: the user enters a phone number, requests a verification code
 * and submits both to be checked. The get-code button starts a 60-second countdown alongside an
 * AccountApi request, and a failed request ends that countdown on its next tick through a shared
 * flag. The next-step click encrypts the phone with the RSA public key and posts it with the plain
 * code as a JSON body. On a normal reply, it opens PwdResetActivity carrying the unencrypted phone
 * and code.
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
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.common.BaseActivity;
import com.dorvevio.hysd.net.AccountApi;
import com.dorvevio.hysd.net.NetListener;
import com.dorvevio.hysd.util.EditTextWatcherUtils;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.RSAUtil;
import com.dorvevio.hysd.util.RegexUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.Titlebar2;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 忘记密码页面
 */
public class PwdForgetActivity extends BaseActivity {

    @ViewInject(R.id.title_bar)
    private Titlebar2   mTitlebar;
    @ViewInject(R.id.et_phone)
    private EditText    mEtPhone;
    @ViewInject(R.id.et_code)
    private EditText    mEtCode;
    @ViewInject(R.id.btn_next_step)
    private Button      mBtnNextStep;
    @ViewInject(R.id.btn_get_verify_code)
    private Button      mBtnGetCode;
    @ViewInject(R.id.loading)
    private View        mLoadingView;
    @ViewInject(R.id.tv_count_down)
    private TextView    mCountDownText;
    @ViewInject(R.id.layout_count_down)
    private View        mCountDownLayout;
    /**
     * Seconds left on the countdown; set to 60 in getVerifyCode and lowered by one on each tick.
     */
    private int         mSecond = 60;
    /**
     * Milliseconds between ticks, and also the delay before the first tick.
     */
    private static final int mDelayTime = 1000;

    /**
     * Set by the AccountApi failure callback; the next tick reads it to end the countdown early,
     * then clears it.
     */
    private boolean mIsGetCodeFailure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_forget);
        ViewUtils.inject(this);

        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        mTitlebar.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitchUtil.finish(PwdForgetActivity.this);
            }
        });

        EditTextWatcherUtils watcherUtils = new EditTextWatcherUtils(new MyWatcher());
        watcherUtils.addEditTextWatcher(mEtPhone);
        watcherUtils.addEditTextWatcher(mEtCode);
    }

    /**
     * 校验手机号和验证码
     */
    @OnClick(R.id.btn_next_step)
    public void checkPassword(View v) {
        // Taps flagged by isFastClick are ignored. The phone format is checked before the code's
        // emptiness, and each failure shows its own toast without sending anything.
        if (!FastClickUtil.isFastClick()) {
            // Declared final so the response listener can put these plain values into the intent
            // for the reset page.
            final String phone = mEtPhone.getText().toString().trim();
            if (!RegexUtil.checkPhoneNum(phone)) {
                ToastUtil.show("请输入有效的手机号码");
            } else {
                final String verifyCode = mEtCode.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.show("验证码不能为空");
                } else {
                    // Shown before the request and hidden in both callbacks, after each has
                    // finished handling its outcome.
                    mLoadingView.setVisibility(View.VISIBLE);

                    // 验证当前手机号
                    String url = APIValue.getPhoneCodeByOldPhoneUrl();
                    Map<String, String> params = new HashMap<>();
                    String phoneEncypt = RSAUtil.encryptByPublic(this, phone);
                    params.put("phone", phoneEncypt);
                    params.put("phone_code", verifyCode);
                    // Uses jsonObjectRequest rather than the cookie-sending variant used on the
                    // phone-change pages, and sends params as a JSON object body.
                    VolleyUtil.jsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new VolleyResponseListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Print log
                            LogUtil.i("onResponse: " + response.toString());

                            if (HttpStateUtil.isNormalState(response)) {
                                // The reset page receives the phone and code unencrypted under the
                                // keys "phone" and "vercode", not the encrypted phone that was
                                // posted.
                                Intent intent = new Intent(PwdForgetActivity.this, PwdResetActivity.class);
                                intent.putExtra("phone", phone);
                                intent.putExtra("vercode", verifyCode);
                                PageSwitchUtil.startActivity(PwdForgetActivity.this, intent);
                            }
                            // Runs whatever the response state, so a non-normal reply also hides
                            // the loading view, with no toast from this page.
                            mLoadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtil.show(R.string.bad_network);

                            // Print log
                            LogUtil.i("onErrorResponse: " + error.toString());
                            mLoadingView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    }

    /**
     * 验证码倒计时
     */
    private void setCountDown() {
        // Each run lowers mSecond, shows it, and reposts itself every mDelayTime until mSecond
        // reaches 0 or the failure flag is set. Example: starting at 60, sixty ticks later the
        // text reads "0秒", the get-code button reappears and the countdown layout hides.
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
                    // Resetting the flag here keeps one failure from cutting short the countdown
                    // of the next code request.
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
        AccountApi.getVerifyCode(this, phone, true, new NetListener() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailure(String msg) {
                mIsGetCodeFailure = true;
            }
        });
    }

    /**
     * Enables the next-step button with white text in onNonEmpty and disables it with
     * unable_text_red in onHasEmpty, as reported by the watcher for the phone and code fields.
     */
    private class MyWatcher implements EditTextWatcherUtils.ITextWatcherCallBack {
        @Override
        public void onNonEmpty() {
            mBtnNextStep.setTextColor(Color.WHITE);
            mBtnNextStep.setEnabled(true);
        }

        @Override
        public void onHasEmpty() {
            mBtnNextStep.setTextColor(getResources().getColor(R.color.unable_text_red));
            mBtnNextStep.setEnabled(false);
        }
    }
}
