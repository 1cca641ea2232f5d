/*
 * Lets a user set a new password once their phone has been verified. The phone number and SMS code
 * arrive as intent extras. The new password is length-checked, then phone and password are
 * encrypted with the public key and posted with the code. The commit button stays disabled and
 * red-tinted until the watcher reports the field non-empty. A loading overlay covers the request,
 * and a normal-state response moves on to the login screen.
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
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.RSAUtil;
import com.dorvevio.hysd.util.RegexUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.TitleBar;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PwdResetActivity extends BaseActivity {

    /**
     * Overlay shown while the reset request is pending; both response callbacks hide it again.
     */
    @ViewInject(R.id.loading)
    View mLoadingView;
    @ViewInject(R.id.et_new_pwd)
    private EditText mEtPwd;
    @ViewInject(R.id.iv_pwd_visible)
    private ImageView mIvPassVisable;
    @ViewInject(R.id.btn_commit)
    private Button mBtnCommit;
    /**
     * Records which input type is active, so each tap on the eye icon flips to the other one.
     */
    private boolean mIsPwdVisible;
    private String mPhone;
    private String mVerCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_pwd);
        // Injection must follow setContentView so the annotated fields find their views; initView
        // below uses them straight away.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitchUtil.finish(PwdResetActivity.this);
            }
        });
        Intent intent = getIntent();
        // Read once here and kept for the commit request; the phone is encrypted before sending,
        // while the code goes out exactly as received.
        mPhone = intent.getStringExtra("phone");
        mVerCode = intent.getStringExtra("vercode");
        // Starts in the disabled look; MyWatcher later switches colour and enabled state together
        // as the text changes.
        mBtnCommit.setTextColor(getResources().getColor(R.color.unable_text_red));
        EditTextWatcherUtils watcherUtils = new EditTextWatcherUtils(new MyWatcher());
        watcherUtils.addEditTextWatcher(mEtPwd);
    }

    @OnClick(R.id.iv_pwd_visible)
    public void setPwdVisible(View v) {
        if (!mIsPwdVisible) {
            // The visible-password variation shows the characters; the other branch restores the
            // masked class-text-plus-password type.
            mEtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            Drawable drawable = getResources().getDrawable(R.drawable.form_eye_p);
            mIvPassVisable.setImageDrawable(drawable);
            mIsPwdVisible = true;
        } else {
            mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Drawable drawable = getResources().getDrawable(R.drawable.form_eye_n);
            mIvPassVisable.setImageDrawable(drawable);
            mIsPwdVisible = false;
        }
    }

    @OnClick(R.id.btn_commit)
    public void completeResetPwd(View view) {
        String newPassword = mEtPwd.getText().toString();
        // Only the length is checked, so a 5-character entry shows the toast and no request is
        // sent.
        if (!RegexUtil.checkLength6To20(newPassword)) {
            ToastUtil.show("请输入6-20位数密码");
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            String url = APIValue.getForgetPwdUrl();
            Map<String, String> params = new HashMap<>();
            // Phone and password are encrypted with the public key, but phone_code is put into the
            // JSON body unchanged.
            String password_new = RSAUtil.encryptByPublic(this, newPassword);
            String phone_new = RSAUtil.encryptByPublic(this, mPhone);
            params.put("password", password_new);
            params.put("phone", phone_new);
            params.put("phone_code", mVerCode);
            VolleyUtil.jsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    LogUtil.i("onResponse: " + response.toString());
                    // On a non-normal state the screen stays open; the body is only logged and the
                    // overlay is hidden below.
                    if (HttpStateUtil.isNormalState(response)) {
                        PageSwitchUtil.startLoginActivity(PwdResetActivity.this);
                    }
                    mLoadingView.setVisibility(View.GONE);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.i("onErrorResponse: " + error.toString());
                    ToastUtil.show(R.string.bad_network);
                    mLoadingView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Receives the watcher's callbacks, onNonEmpty and onHasEmpty, and keeps the commit button's
     * colour and enabled state in step with them.
     */
    private class MyWatcher implements EditTextWatcherUtils.ITextWatcherCallBack {
        @Override
        public void onNonEmpty() {
            mBtnCommit.setTextColor(Color.WHITE);
            mBtnCommit.setEnabled(true);
        }

        @Override
        public void onHasEmpty() {
            mBtnCommit.setTextColor(getResources().getColor(R.color.unable_text_red));
            mBtnCommit.setEnabled(false);
        }
    }
}
