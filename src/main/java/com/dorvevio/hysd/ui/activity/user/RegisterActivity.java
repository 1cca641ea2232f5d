/*
 * Collects phone, password and username for a new account, checks them locally, then requests an
 * SMS code for the phone. On a normal response it hands the three raw values to
 * RegisterValidateActivity, which completes the sign-up. The static instance lets later screens
 * close this one; it is set in onCreate and cleared in onDestroy. WeChat, Weibo and QQ sign-in go
 * through ThirdPartLogin and report back through the IOAuthLoginedListener callbacks, which hide
 * the overlay and, on success, close both this screen and the login screen. Weibo additionally
 * needs onActivityResult to forward the SSO result.
 */
package com.dorvevio.hysd.ui.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.common.BaseActivity;
import com.dorvevio.hysd.social.ThirdPartLogin;
import com.dorvevio.hysd.ui.activity.mine.RegisterAgreementActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        ThirdPartLogin.IOAuthLoginedListener {

    /**
     * Read by RegisterValidateActivity to finish this screen after a completed sign-up; null once
     * this screen is destroyed.
     */
    public static RegisterActivity instance;
    @ViewInject(R.id.title_bar)
    private Titlebar2 mTitleBar;
    @ViewInject(R.id.et_username)
    private EditText mEtUserName;
    @ViewInject(R.id.et_phone)
    private EditText mEtPhone;
    @ViewInject(R.id.et_password)
    private EditText mEtPassword;
    @ViewInject(R.id.iv_password_visible)
    private ImageView mIvPassVisable;
    @ViewInject(R.id.loading)
    View mLoadingView;
    @ViewInject(R.id.btn_commit)
    private Button mBtnRegister;
    @ViewInject(R.id.cb_register)
    private CheckBox mAgreement;
    /**
     * Snapshots of the field values taken at commit time and later forwarded to the validation
     * screen.
     */
    private String mPhone, mPassword, mUserName;
    private boolean isPassWordVisible = false;
    /**
     * Only set when the Weibo button is tapped; onActivityResult checks it for null before
     * forwarding.
     */
    private SsoHandler mSsoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ViewUtils.inject(this);
        instance = this;
        initView();
        // getLine1Number can come back empty; the phone field is then left as it was.
        getLocalPhoneNumber();
        initTitleBarEvent();
    }

    private void initView() {
        mBtnRegister.setTextColor(getResources().getColor(R.color.unable_text_red));
        //设置监听文本输入框状态，修改注册按钮
        EditTextWatcherUtils watcherUtils = new EditTextWatcherUtils(new MyWatcher());
        // All three fields share one watcher, whose callbacks set the register button's colour and
        // enabled state.
        watcherUtils.addEditTextWatcher(mEtPhone);
        watcherUtils.addEditTextWatcher(mEtPassword);
        watcherUtils.addEditTextWatcher(mEtUserName);
    }

    /**
     * 获取本机号码并进行显示。
     */
    private void getLocalPhoneNumber() {
        TelephonyManager phoneMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String line1Number = phoneMgr.getLine1Number();
        if (!TextUtils.isEmpty(line1Number)) {
            mEtPhone.setText(line1Number);
        }
    }

    /**
     * 设置密码是否可见功能。
     */
    @OnClick(R.id.iv_password_visible)
    public void setPassWordVisible(View v) {
        if (!isPassWordVisible) {
            mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            Drawable drawable = getResources().getDrawable(R.drawable.form_eye_p);
            mIvPassVisable.setImageDrawable(drawable);
            isPassWordVisible = true;
        } else {
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Drawable drawable = getResources().getDrawable(R.drawable.form_eye_n);
            mIvPassVisable.setImageDrawable(drawable);
            isPassWordVisible = false;
        }
    }

    @OnClick(R.id.btn_commit)
    public void checkToCommit(View v) {
        // Checks run in a fixed order and the first failure shows its toast and stops: phone
        // format, password length 6–20, username length 4–20, then the agreement checkbox.
        boolean isAgreement = mAgreement.isChecked();
        mPhone = mEtPhone.getText().toString();
        mPassword = mEtPassword.getText().toString();
        mUserName = mEtUserName.getText().toString();
        if (!RegexUtil.checkPhoneNum(mPhone)) {
            ToastUtil.show(getString(R.string.input_the_right_phone));
        } else if (!RegexUtil.checkLength6To20(mPassword)) {
            ToastUtil.show("请输入6-20位密码");
        } else if (!RegexUtil.checkLength4To20(mUserName)) {
            ToastUtil.show(getString(R.string.username_4_20));
        } else if (!isAgreement) {
            ToastUtil.show(getString(R.string.do_not_agree_the_agreement));
        } else {
            // The overlay is shown after the request is queued; both response callbacks hide it.
            getPhoneCode();
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private void getPhoneCode() {
        // The phone is passed through RSAUtil.getURLEncoder before going into the URL, together
        // with the "new" argument.
        String url = APIValue.getPhoneCode(RSAUtil.getURLEncoder(this, mPhone), "new");
        VolleyUtil.jsonObjectRequest(url, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                mLoadingView.setVisibility(View.GONE);
                LogUtil.e(response.toString());
                if (HttpStateUtil.isNormalState(response)) {
                    registerSuccessToLaunchValidate();
                } else {
                    try {
                        // Shows the server's "msg" text; if that key is absent, getString throws
                        // and the exception is only printed, so no toast appears.
                        ToastUtil.show(response.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingView.setVisibility(View.GONE);
                ToastUtil.show(R.string.bad_network);
                LogUtil.e("onErrorResponse>>>" + error.getMessage());
                error.printStackTrace();
            }
        });
    }

    /**
     * Sends the unencrypted values; RegisterValidateActivity encrypts phone and password itself
     * before posting.
     */
    private void registerSuccessToLaunchValidate() {
        Intent intent = new Intent(this, RegisterValidateActivity.class);
        intent.putExtra("phone", mPhone);
        intent.putExtra("password", mPassword);
        intent.putExtra("username", mUserName);
        PageSwitchUtil.startActivity(this, intent);
    }

    private void initTitleBarEvent() {
        // Title bar clicks are routed to onClick, which acts only on the left icon.
        mTitleBar.setOnAllClickListener(this);
    }

    public void gotoRegisterAgreement(View view) {
        PageSwitchUtil.startActivity(this, RegisterAgreementActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops other screens from finishing a screen that is
        // already destroyed.
        instance = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                PageSwitchUtil.finish(this);
                break;
            default:
                break;
        }
    }

    /**
     * 通过微信进行登录或注册
     */
    @OnClick(R.id.btn_login_by_wechat)
    public void btnLoginByWechat(View v) {
        // Skips the call when FastClickUtil reports a click within 1200 ms, so repeated taps don't
        // start several WeChat logins.
        if (!FastClickUtil.isFastClick(1200L)) {
            ThirdPartLogin.loginByWeiXin(this, "wechat_hanyusudi");
        }
    }

    /**
     * 通过微博进行登录或注册
     */
    @OnClick(R.id.btn_login_by_weibo)
    public void btnLoginByWeiBo(View v) {
        // The overlay is hidden only by the listener callbacks below.
        mLoadingView.setVisibility(View.VISIBLE);
        AuthInfo authInfo = new AuthInfo(this,
                "YOUR_WEIBO_APP_KEY",
                "http://www.app.example/oauth/callback/weibo",
                "follow_app_official_microblog,email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write");
        // Kept in a field because the Weibo SSO result comes back through onActivityResult.
        mSsoHandler = new SsoHandler(this, authInfo);
        ThirdPartLogin thirdPartLogin = new ThirdPartLogin();
        thirdPartLogin.loginBySinaOffice(mSsoHandler);
        // The callbacks land in onOAuthLoginSuccess, onOAuthLoginCancel or onFailure; each one
        // hides the overlay.
        thirdPartLogin.setIOAuthLoginedListener(this);
    }

    /**
     * 通过QQ进行登录或注册
     */
    @OnClick(R.id.btn_login_by_qq)
    public void btnLoginByQQ(View v) {
        ThirdPartLogin thirdPartLogin = new ThirdPartLogin();
        thirdPartLogin.loginByQQ(this);
        thirdPartLogin.setIOAuthLoginedListener(this);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            // Lets the Weibo SDK finish its authorization with the returned data.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onOAuthLoginSuccess() {
        mLoadingView.setVisibility(View.GONE);
        // Closes the login screen through its static instance as well as this one, since a
        // third-party login ends both flows.
        PageSwitchUtil.finish(LoginActivity.instance);
        PageSwitchUtil.finish(this);
    }

    @Override
    public void onOAuthLoginCancel() {
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onFailure() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Drives the register button from the callbacks for the three watched fields: white and
     * enabled, or red-tinted and disabled.
     */
    private class MyWatcher implements EditTextWatcherUtils.ITextWatcherCallBack {
        @Override
        public void onNonEmpty() {
            mBtnRegister.setTextColor(Color.WHITE);
            mBtnRegister.setEnabled(true);
        }

        @Override
        public void onHasEmpty() {
            mBtnRegister.setTextColor(getResources().getColor(R.color.unable_text_red));
            mBtnRegister.setEnabled(false);
        }
    }
}
