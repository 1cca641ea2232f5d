/*
 * Checks the user's current phone number and password before a phone change, and on success opens
 * PhoneUpdate3Activity. onCreate inflates the layout and injects the annotated views through
 * ViewUtils before initView wires the title bar and text watcher, so the views must not be touched
 * before inject runs. Tapping the eye icon toggles password masking. The next-step click validates
 * both fields, RSA-encrypts them with the public key and posts them with the session cookie. The
 * static instance lets PhoneUpdate3Activity finish this page once the new number is saved.
 */
package com.dorvevio.hysd.ui.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.common.BaseActivity;
import com.dorvevio.hysd.util.EditTextWatcherUtils;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InputMethodUtil;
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
 * 手机号修改页面
 */
public class PhoneUpdate2Activity extends BaseActivity {

    /**
     * Set in onCreate and read by PhoneUpdate3Activity to close this page; it keeps pointing at
     * the last created instance even after that page finishes, until another onCreate replaces it.
     */
    public static PhoneUpdate2Activity instance;
    @ViewInject(R.id.title_bar)
    private Titlebar2 mTitlebar;
    @ViewInject(R.id.et_phone)
    private EditText   mEtPhone;
    @ViewInject(R.id.et_pwd)
    private EditText   mEtPwd;
    @ViewInject(R.id.btn_next_step)
    private Button     mBtnNextStep;
    @ViewInject(R.id.loading)
    private View       mLodingView;

    @ViewInject(R.id.iv_password_visible)
    private ImageView mIvPwdVisable;

    /**
     * Decides which branch setPwdVisible takes next; it starts false to match a masked password
     * field.
     */
    private boolean mIsPwdVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_phone_update);
        ViewUtils.inject(this);

        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTitlebar.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitchUtil.finish(PhoneUpdate2Activity.this);
            }
        });

        // A single watcher covers both fields, so the next-step button state reflects the phone
        // and password inputs together through MyWatcher.
        EditTextWatcherUtils watcherUtils = new EditTextWatcherUtils(new MyWatcher());
        watcherUtils.addEditTextWatcher(mEtPhone);
        watcherUtils.addEditTextWatcher(mEtPwd);
    }

    /**
     * 密码可见按钮
     */
    @OnClick(R.id.iv_password_visible)
    public void setPwdVisible(View v) {
        // Each tap flips the flag. From false, the text is shown unmasked with the form_eye_p
        // icon. From true, the class-text plus password variation masks it again and the icon
        // becomes form_eye_n.
        if (!mIsPwdVisible) {
            mEtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            Drawable drawable = getResources().getDrawable(R.drawable.form_eye_p);
            mIvPwdVisable.setImageDrawable(drawable);
            mIsPwdVisible = true;
        } else {
            mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Drawable drawable = getResources().getDrawable(R.drawable.form_eye_n);
            mIvPwdVisable.setImageDrawable(drawable);
            mIsPwdVisible = false;
        }
    }

    /**
     * 下一步
     */
    @OnClick(R.id.btn_next_step)
    public void checkPassword(View v) {
        // Taps that isFastClick flags are dropped silently, so rapid repeated taps send one
        // request rather than several.
        if (!FastClickUtil.isFastClick()) {
            String phone = mEtPhone.getText().toString().trim();

            // 判断手机号是否有效
            if (!RegexUtil.checkPhoneNum(phone)) {
                ToastUtil.show("请输入有效的手机号码");
                return;
            }

            // The trimmed value is the one checked and encrypted, so surrounding spaces are
            // neither counted toward the 6 to 20 limit nor sent.
            String pwd = mEtPwd.getText().toString().trim();

            // 判断密码长度是否合法
            if (!RegexUtil.checkLength6To20(pwd)) {
                ToastUtil.show("密码长度6-20位");
                return;
            }

            // The loading view appears only after both checks pass, and each of the two response
            // callbacks hides it again.
            mLodingView.setVisibility(View.VISIBLE);

            // 加密操作
            String enPhone = RSAUtil.encryptByPublic(this, phone);
            String enPwd = RSAUtil.encryptByPublic(this, pwd);

            Map<String, String> params = new HashMap<>();
            params.put("phone", enPhone);
            params.put("password", enPwd);

            InputMethodUtil.hideInput(this);

            String url = APIValue.checkPassword();
            // Uses the request variant that sends cookies, passing params as the form; exactly one
            // of the two callbacks below handles the outcome.
            VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, url, new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    mLodingView.setVisibility(View.GONE);

                    // Print log
                    LogUtil.i("check password onResponse: " + response.toString());

                    // Only a response that HttpStateUtil treats as normal moves on to the next
                    // step; any other reply leaves the user on this page with the loading view
                    // hidden and no toast from here.
                    if (HttpStateUtil.isNormalState(response)) {
                        PageSwitchUtil.startActivity(PhoneUpdate2Activity.this,
                                new Intent(PhoneUpdate2Activity.this, PhoneUpdate3Activity.class));
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    mLodingView.setVisibility(View.GONE);
                    ToastUtil.show(R.string.bad_network);

                    // Print log
                    LogUtil.i("check password error: " + error.toString());
                }
            }, params);
        }
    }

    /**
     * Enables the next-step button with white text in onNonEmpty and disables it with
     * unable_text_red in onHasEmpty, as the watcher reports on the two watched fields.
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
