/*
 * Second step of sign-up. It shows which number the SMS code went to and runs a 60-second
 * countdown before a new code can be requested. It then posts username, encrypted phone, encrypted
 * password and the typed code to the sign-up URL, using the cookie-saving request. On a normal
 * response it stores the login phone, parses the user info and posts a login event on EventBus. It
 * then shows a success dialog whose buttons finish this, the register and the login screens; the
 * positive button also opens MineActivity. Once the dialog is up, the back key is ignored.
 */
package com.dorvevio.hysd.ui.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.common.BaseActivity;
import com.dorvevio.hysd.net.AccountApi;
import com.dorvevio.hysd.net.NetListener;
import com.dorvevio.hysd.ui.activity.mine.MineActivity;
import com.dorvevio.hysd.util.CommonPrefUtils;
import com.dorvevio.hysd.util.DialogUtils;
import com.dorvevio.hysd.util.EditTextWatcherUtils;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.RSAUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.TitleBar;
import com.dorvevio.hysd.view.ValidateSuccessDialog;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterValidateActivity extends BaseActivity {

    @ViewInject(R.id.loading)
    View mLoadingView;
    @ViewInject(R.id.tv_receive_phone)
    private TextView mReceiveText;
    @ViewInject(R.id.et_verify_num_input)
    private EditText mEtVerifyCode;
    @ViewInject(R.id.btn_complete)
    private Button mBtnComplete;
    @ViewInject(R.id.tv_get_verify_code)
    private TextView mTvGetVerifyCode;
    @ViewInject(R.id.layout_count_down)
    private View mCountDownLayout;
    @ViewInject(R.id.tv_count_down)
    private TextView mCountDownText;
    private String mPhone, mPassWord, mUserName;
    /**
     * Set once the success dialog is shown; from then on onBackPressed does nothing.
     */
    private boolean isDialogShowing = false;
    /**
     * Seconds left. Each tick decrements before displaying, so starting from 60 the first tick
     * shows 59 and the 60th tick reaches 0.
     */
    private int mSecond = 60;
    private static final int mDelayTime = 1000;
    /**
     * Set when a resend fails; the countdown's next tick ends early on it and resets it.
     */
    private boolean mIsGetCodeFailure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_validate);
        ViewUtils.inject(this);
        initEvent();
        initView();
    }

    private void initEvent() {
        TitleBar titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitchUtil.finish(RegisterValidateActivity.this);
            }
        });
        EditTextWatcherUtils watcherUtils = new EditTextWatcherUtils(new MyWatcher());
        watcherUtils.addEditTextWatcher(mEtVerifyCode);
    }

    private void initView() {
        Intent intent = getIntent();
        mPhone = intent.getStringExtra("phone");
        mUserName = intent.getStringExtra("username");
        mPassWord = intent.getStringExtra("password");
        String title = "短信验证已发送到" + mPhone + ",请查收";
        mReceiveText.setText(title);
        mBtnComplete.setTextColor(getResources().getColor(R.color.unable_text_red));
        // Disabled until MyWatcher reports text in the code field.
        mBtnComplete.setEnabled(false);
        // The first code was already requested by RegisterActivity before this screen opened, so
        // the countdown starts at once.
        setCountDown();
    }

    /**
     * 使用 View.postDelayed 实现计时器。
     */
    private void setCountDown() {
        // Each run re-posts itself after mDelayTime ms until it stops, so the text updates once
        // per second.
        mCountDownText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSecond--;
                mCountDownText.setText(mSecond + "秒");
                if (mIsGetCodeFailure || mSecond == 0) { // 通过异步获取验证码的标志位，实现倒计时器的提前结束。
                    mTvGetVerifyCode.setVisibility(View.VISIBLE);
                    mCountDownLayout.setVisibility(View.GONE);
                    // Cleared so the next countdown started by a resend is not cut short by an old
                    // failure.
                    mIsGetCodeFailure = false;
                } else {
                    mCountDownText.postDelayed(this, mDelayTime);
                }
            }
        }, mDelayTime);
    }

    /**
     * 重新获取验证码，并设置了倒计时器。
     */
    @OnClick(R.id.tv_get_verify_code)
    public void getVerifyCode(View view) {
        // Resets to 60 and swaps the link for the countdown before the request, so the timer runs
        // while the request is pending.
        mSecond = 60;
        mCountDownLayout.setVisibility(View.VISIBLE);
        mTvGetVerifyCode.setVisibility(View.GONE);
        mCountDownText.setText(mSecond + "秒");
        setCountDown();
        AccountApi.getVerifyCode(this, mPhone, false, new NetListener() {
            @Override
            public void onSuccess(Object response) {
                ToastUtil.show("已发送");
            }

            @Override
            public void onFailure(String error) {
                // Only sets the flag; the running countdown sees it within a second, hides itself
                // and shows the link again.
                mIsGetCodeFailure = true;
            }
        });
    }

    @OnClick(R.id.btn_complete)
    public void registerWithCode(View view) {
        mLoadingView.setVisibility(View.VISIBLE);
        String url = APIValue.getSignUpUrl();
        // Phone and password are encrypted with the public key; user_name and phone_code are sent
        // as typed.
        String password = RSAUtil.encryptByPublic(this, mPassWord);
        String phone = RSAUtil.encryptByPublic(this, mPhone);
        String phone_code = mEtVerifyCode.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("user_name", mUserName);
        map.put("password", password);
        map.put("phone", phone);
        map.put("phone_code", phone_code);
        // Uses the cookie-saving request variant with the fields as a map; on success the response
        // is treated as a logged-in session.
        VolleyUtil.jsonObjectRequestWithSaveCookie(Request.Method.POST, url, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                mLoadingView.setVisibility(View.GONE);
                // On a non-normal state the overlay is already hidden and nothing else happens, so
                // the user can edit the code and retry.
                if (HttpStateUtil.isNormalState(response)) {
                    CommonPrefUtils.saveLoginPhone(mPhone);
                    UserInfoUtil.parseUserInfo(response);
                    sendLoginBroadcast();
                    // The dialog is shown only while the activity is not finishing; otherwise a
                    // toast reports completion.
                    if (RegisterValidateActivity.this != null && !RegisterValidateActivity.this.isFinishing()) {
                        DialogUtils.showValidateSuccessDialog(RegisterValidateActivity.this,
                                new ValidateSuccessDialog.OnButtonClickListener() {
                                    @Override
                                    public void OnPositiveButtonClickListener() {
                                        finishUnEffectActivity();
                                        Intent intent = new Intent(RegisterValidateActivity.this, MineActivity.class);
                                        PageSwitchUtil.startActivity(RegisterValidateActivity.this, intent);
                                    }

                                    @Override
                                    public void OnNegativeButtonClickListener() {
                                        finishUnEffectActivity();
                                    }
                                });
                        // Blocks the back key from here on, so the dialog's buttons are the only
                        // way out of this screen.
                        isDialogShowing = true;
                    } else {
                        ToastUtil.show("注册完成");
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(R.string.bad_network);
                mLoadingView.setVisibility(View.GONE);
            }
        }, map);
    }

    @Override
    public void onBackPressed() {
        if (!isDialogShowing) {
            super.onBackPressed();
        }
    }

    /**
     * Finishes this screen and the register and login screens, reached through their static
     * instance fields.
     */
    private void finishUnEffectActivity() {
        PageSwitchUtil.finish(this);
        PageSwitchUtil.finish(RegisterActivity.instance);
        PageSwitchUtil.finish(LoginActivity.instance);
    }

    private void sendLoginBroadcast() {
        // Posts an EventObject with code 2 and no payload on the default bus; subscribers
        // elsewhere act on it.
        EventBus.getDefault().post(new EventObject(2, null));
    }

    /**
     * Enables the complete button only while the verification code field is non-empty.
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
