/*
 * Runs the SMS verification step for several phone-number flows, chosen by the "flag",
 * "forget_pwd" and "third_part_bind" intent extras read in onCreate. A 60-second countdown runs
 * from onCreate, and resending restarts it and asks the server for a new code. The complete
 * handler checks that a code was entered, shows the loading view and dispatches to one of four
 * request methods; each one hides the loading view on its error path and moves to the next screen
 * on a normal response. Two fields link the asynchronous parts: isComplete lets a failed code
 * request stop the countdown, and isDialogShowing lets the registration dialog block the back key.
 */
package com.dorvevio.hysd.ui.activity.user;

import android.content.Intent;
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
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.common.BaseActivity;
import com.dorvevio.hysd.ui.activity.mine.MineActivity;
import com.dorvevio.hysd.util.DialogUtils;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.RSAUtil;
import com.dorvevio.hysd.util.RegexUtil;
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

public class ValidateActivity extends BaseActivity {
    /**
     * Flow selectors read from the "flag" extra, which defaults to REGISTER; initIntentData and
     * btnComplete switch on them, and neither switch has a FORGET_PASSWORD case.
     */
    public static final int REGISTER = 1;
    public static final int BIND_PHONE = 2;
    public static final int UPDATE_PHONE = 3;
    public static final int FORGET_PASSWORD = 4;
    /**
     * Countdown tick interval in milliseconds.
     */
    private static final int SECOND  = 1000;
    /**
     * Set once the registration success dialog is shown and never cleared in this class, so from
     * then on onBackPressed ignores the back key.
     */
    private boolean isDialogShowing = false;
    /**
     * Shown in the countdown text; each tick subtracts one, and btnResend sets it back to 60.
     */
    private int secondsLeft = 60;
    private int mFlag;
    private String mPhone;
    /**
     * Set only in the REGISTER branch of initIntentData and sent by registerWithCode.
     */
    private String mUserName;
    private String mPassWord;
    /**
     * Makes getPhoneCode request the "old" code type, and under BIND_PHONE without a third-party
     * bind it routes completion to checkOldPhone.
     */
    private boolean mForgetPwd;
    /**
     * Shows the two password fields and routes completion to thirdPartyBindPhone, which also sets
     * a password.
     */
    private boolean mIsThirdPartyBind;
    /**
     * Set when a code request fails, so the running countdown stops on its next tick, which
     * clears it for the next countdown.
     */
    private boolean isComplete;
    @ViewInject(R.id.title_bar)
    private TitleBar mTitleBar;
    @ViewInject(R.id.et_verify_num_input)
    private EditText mVerifyNumber;
    @ViewInject(R.id.tv_count_down)
    private TextView mCountDownText;
    @ViewInject(R.id.tv_receive_phone)
    private TextView mReceiveText;
    @ViewInject(R.id.btn_complete)
    private Button mComplete;
    @ViewInject(R.id.layout_resend)
    private View mResendLayout;
    @ViewInject(R.id.layout_count_down)
    private View mCountDownLayout;
    @ViewInject(R.id.loading)
    View mLoadingView;
    @ViewInject(R.id.et_password)
    private EditText mEtPassword;                //密码
    @ViewInject(R.id.et_confirm_password)
    private EditText mEtConfirmPassword;         //确认密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must come before ViewUtils.inject so the annotated views exist, and
        // inject must come before initIntentData, which writes to mReceiveText, mTitleBar and
        // mComplete.
        setContentView(R.layout.activity_validate);
        ViewUtils.inject(this);

        initTitleEvent();
        initIntentData();
        // Only the countdown starts here; this screen requests a code only when the resend link is
        // tapped.
        setCountDown();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        mPhone = intent.getStringExtra("phone");
        String title = "短信验证已发送到" + mPhone + ",请查收!";
        mReceiveText.setText(title);
        mForgetPwd = intent.getBooleanExtra("forget_pwd",false);
        mFlag = intent.getIntExtra("flag", REGISTER);
        mIsThirdPartyBind = intent.getBooleanExtra("third_part_bind",false);

        // Flag values without a case, such as FORGET_PASSWORD, keep the layout's default title and
        // button text.
        switch (mFlag) {
            case REGISTER:
                mUserName = intent.getStringExtra("username");
                mPassWord = intent.getStringExtra("password");
                break;
            case BIND_PHONE:
                // The password and confirm fields are made visible only for a third-party bind,
                // since only thirdPartyBindPhone reads them.
                if (mIsThirdPartyBind ){
                    findViewById(R.id.layout_password).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_confirm_password).setVisibility(View.VISIBLE);
                }
                mTitleBar.setTitle(R.string.bind_phone);
                break;
            case UPDATE_PHONE:
                mTitleBar.setTitle(R.string.change_phone);
                mComplete.setText(getString(R.string.next_step));
                break;
        }
    }


    private void getPhoneCode() {
        // The phone is URL-encoded through RSAUtil because it goes into the request URL rather
        // than a body.
        String phone = RSAUtil.getURLEncoder(this,mPhone);
        LogUtil.e(phone + "");
        String url = null;
        // The code type is "old" when the existing number is being verified (phone update or
        // forgotten password) and "new" for every other flow.
        if (mFlag == UPDATE_PHONE || mForgetPwd){
             url = APIValue.getPhoneCode(phone,"old");
        }else {
             url = APIValue.getPhoneCode(phone,"new");
        }
        LogUtil.e(url + "");
        VolleyUtil.jsonObjectRequest(url, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // A successful send is only logged; the countdown that btnResend started keeps
                // running.
                LogUtil.e(response.toString());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(R.string.bad_network);
              LogUtil.e("onErrorResponse>>>" + error.getMessage());
                // A failed send shows the resend link at once, and isComplete makes the
                // countdown's next tick stop instead of rescheduling itself.
                mResendLayout.setVisibility(View.VISIBLE);
                mCountDownLayout.setVisibility(View.GONE);
                isComplete = true;
                error.printStackTrace();
            }
        });
    }


    private void initTitleEvent() {
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitchUtil.finish(ValidateActivity.this);
            }
        });
    }

    /**
     * Each tick fires one second after the previous one, lowers secondsLeft, shows it, and then
     * either stops or posts itself again. Starting from 60, the first tick shows "59秒" and the
     * sixtieth tick shows "0秒" and swaps the countdown for the resend link.
     */
    private void setCountDown() {
        mCountDownText.postDelayed(new Runnable() {
            @Override
            public void run() {
                secondsLeft--;
                mCountDownText.setText(secondsLeft + "秒");
                if(secondsLeft == 0 || isComplete) {
                    // The flag is cleared as the countdown stops so the next countdown does not
                    // end on its first tick.
                    isComplete = false;
                    mResendLayout.setVisibility(View.VISIBLE);
                    mCountDownLayout.setVisibility(View.GONE);
                } else {
                    mCountDownText.postDelayed(this, SECOND);
                }
            }
        }, SECOND);
    }

    @OnClick(R.id.tv_resend)
    public void btnResend(View v) {
            // Resets the display to 60 seconds and swaps the layouts before the first tick, so the
            // user never sees the old value.
            secondsLeft = 60;
            mCountDownText.setText(secondsLeft + "秒");
            mCountDownLayout.setVisibility(View.VISIBLE);
            mResendLayout.setVisibility(View.GONE);
            // The countdown is started before the request, so if the request fails its error
            // handler stops this new countdown.
            setCountDown();
            getPhoneCode();
    }
      /**
       * A blank code (after trimming) only shows a toast. Otherwise the loading view is shown
       * here, and each request method must hide it on its error path.
       */
      public void btnComplete(View view){
          final String verCode = mVerifyNumber.getText().toString().trim();
          if (TextUtils.isEmpty(verCode)){
              ToastUtil.show(R.string.input_verification_code);
        }else {
              mLoadingView.setVisibility(View.VISIBLE);
              // REGISTER goes to registerWithCode, and UPDATE_PHONE to updatePhone(false).
              // BIND_PHONE goes to thirdPartyBindPhone for a third-party bind, then to
              // checkOldPhone when forget_pwd is set, and otherwise to updatePhone(true).
              switch (mFlag){
                  case REGISTER:

                      // registerWithCode reads the input field again itself, untrimmed, rather
                      // than taking verCode.
                      registerWithCode(); //完成注册发起请求
                      break;

                  case BIND_PHONE:
                      if (mIsThirdPartyBind){
                         thirdPartyBindPhone(verCode);  //第三方登录绑定接口
                      }else {
                          if (mForgetPwd){  //没绑定登录后，中忘记密码流程
                              checkOldPhone(verCode);
                          }else {  //旧手机绑定流程
                              updatePhone(verCode, true);
                          }
                      }

                      break;
                  case UPDATE_PHONE:  //旧手机绑定新手机绑定，验证码验证，旧手机
                      updatePhone(verCode, false);
                      break;
              }
        }
    }

    /**
     *  验证码验证（忘记密码时，验证码验证，跳转重置密码界面）
     * @param verCode
     */
    private void checkOldPhone(final String verCode) {
        String url = APIValue.getPhoneCodeByOldPhoneUrl();
        Map<String, String> params = new HashMap<>();
        // The phone is RSA-encrypted with the public key and sent in a JSON POST body, with none
        // of the cookie handling used by the other requests.
        String phoneEncypt = RSAUtil.encryptByPublic(this, mPhone);
        params.put("phone", phoneEncypt);
        params.put("phone_code", verCode);
        VolleyUtil.jsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("onResponse: " + response.toString());
                // On a normal state, the plain phone and code are passed on to PwdResetActivity;
                // the loading view is hidden whatever the state.
                if (HttpStateUtil.isNormalState(response)){
                    Intent intent = new Intent(ValidateActivity.this,PwdResetActivity.class);
                    intent.putExtra("phone",mPhone);
                    intent.putExtra("vercode",verCode);
                    PageSwitchUtil.startActivity(ValidateActivity.this,intent);
                }
                mLoadingView.setVisibility(View.GONE);
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(R.string.bad_network);
                LogUtil.i("onErrorResponse: "+ error.toString());
                mLoadingView.setVisibility(View.GONE);
            }
        } );
    }


    /**
     * 第三方登录后，点击绑定手机及设置密码
     * @param verCode
     */

    private void thirdPartyBindPhone(String verCode) {
        String password = mEtPassword.getText().toString().trim();
        String pwsConfirm = mEtConfirmPassword.getText().toString().trim();
        // Both entries must pass the 6–20 length check before they are compared; if either fails,
        // the length toast is shown and no request is made.
        if (RegexUtil.checkLength6To20(password) && RegexUtil.checkLength6To20(pwsConfirm)){
          // Mismatched passwords stop here and hide the loading view that btnComplete showed.
          if (!password.equals(pwsConfirm)){
              ToastUtil.show("两次密码输入不同");
              mLoadingView.setVisibility(View.GONE);
          }else {
              String url = APIValue.getPasswordSetUrl();
              String phone = RSAUtil.encryptByPublic(this, mPhone);
              Map<String, String> params = new HashMap<>();
              // The password is encrypted only after the checks, because the checks need the plain
              // text.
              password = RSAUtil.encryptByPublic(ValidateActivity.this, password);
              params.put("password", password);
              params.put("phone", phone);
              params.put("phone_code", verCode);
              // This request sends the stored cookie, so it needs the session from the third-party
              // login, and its params map is passed separately from the listener.
              VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, url, new VolleyResponseListener() {
                  @Override
                  public void onResponse(JSONObject response) {
                  LogUtil.i("onResponse: " + response.toString());
                  // The loading view is hidden before the state check, so it goes away on both
                  // success and a non-normal response.
                  mLoadingView.setVisibility(View.GONE);
                      if (HttpStateUtil.isNormalState(response)) {
                          // The returned user info is stored before opening SecurityActivity, so
                          // that screen can show the newly bound number.
                          UserInfoUtil.parseUserInfo(response);
                          ToastUtil.show("手机号码绑定成功");
                          Intent intent = new Intent(ValidateActivity.this, SecurityActivity.class);
                          PageSwitchUtil.startActivity(ValidateActivity.this, intent);
                      }
                  }

                  @Override
                  public void onErrorResponse(VolleyError error) {
                      ToastUtil.show(R.string.bad_network);
                      LogUtil.i("onErrorResponse: " + error.toString());
                      mLoadingView.setVisibility(View.GONE);
                  }
              }, params);
          }
        }else {
            ToastUtil.show("密码长度6-20位");
            mLoadingView.setVisibility(View.GONE);
        }
    }



    /******************************************************************************************************
     更换手机号及验证码验证 第一步 方法
     *******************************************************************************************************/
    private void updatePhone(final String verCode, boolean bindToAccount) {

        Map<String, String> params = new HashMap<>();
        String phone = RSAUtil.encryptByPublic(ValidateActivity.this, mPhone);
        String url = null;
        params.put("phone", phone);
        params.put("phone_code", verCode);
       // When true, the verified phone is bound to the logged-in account through the
       // cookie-sending update URL. When false, the code is only checked against the current
       // phone, which is the first step of changing numbers.
       if (bindToAccount){
            url = APIValue.getUpdatePhoneUrl();
            VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, url, new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    LogUtil.i("onResponse: " + response.toString());
                    if (HttpStateUtil.isNormalState(response)) {
                        // The user info is stored before SecurityActivity opens, as in the
                        // third-party path.
                        UserInfoUtil.parseUserInfo(response);
                        ToastUtil.show("手机号码绑定成功");
                        Intent intent = new Intent(ValidateActivity.this, SecurityActivity.class);

                        PageSwitchUtil.startActivity(ValidateActivity.this, intent);
                    }
                  mLoadingView.setVisibility(View.GONE);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadingView.setVisibility(View.GONE);
                  ToastUtil.show(R.string.bad_network);
                    LogUtil.i("onErrorResponse: "+ error.toString());
                }
            }, params);
        }else {//更换手机号时 验证码验证的url（第一步）
            // This is the same verify endpoint and body that checkOldPhone uses.
            url = APIValue.getPhoneCodeByOldPhoneUrl();

            VolleyUtil.jsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    LogUtil.i("onResponse: " + response.toString());
                    if (HttpStateUtil.isNormalState(response)){
                        // Success leads to BindPhoneActivity with third_part_bind set to false,
                        // where the new number is entered.
                        Intent intent = new Intent(ValidateActivity.this, BindPhoneActivity.class);
                        intent.putExtra("third_part_bind",false);
                        PageSwitchUtil.startActivity(ValidateActivity.this,intent);
                    }
                    mLoadingView.setVisibility(View.GONE);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.show(R.string.bad_network);
                    LogUtil.i("onErrorResponse: "+ error.toString());
                    mLoadingView.setVisibility(View.GONE);
                }
            });
        }
    }



    /*****************************************************************************************************
     注册发起请求
     *******************************************************************************************************/
    private void registerWithCode() {
        String url = APIValue.getSignUpUrl();
        Map<String, String> map = new HashMap<>();
        map.put("user_name", mUserName);
        // The password and phone are RSA-encrypted; the username is sent as given.
        String password = RSAUtil.encryptByPublic(ValidateActivity.this, mPassWord);
        map.put("password", password);
        String phone = RSAUtil.encryptByPublic(ValidateActivity.this, mPhone);
        map.put("phone", phone);
        // This reads the raw field text, so unlike verCode in btnComplete it is not trimmed.
        String phone_code = mVerifyNumber.getText().toString();
        map.put("phone_code", phone_code);

        // The save-cookie variant keeps the session created by signup for later cookie-sending
        // requests.
        VolleyUtil.jsonObjectRequestWithSaveCookie(Request.Method.POST, url, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The loading view is hidden first so it is gone before the toast and dialog
                // appear.
                mLoadingView.setVisibility(View.GONE);
                if (HttpStateUtil.isNormalState(response)) {
                    ToastUtil.show("注册完成!");
                    UserInfoUtil.parseUserInfo(response);
                    // The login event is posted before the dialog opens so that subscribers can
                    // refresh while it is showing.
                    sendLoginBroadcast();
                    DialogUtils.showValidateSuccessDialog(ValidateActivity.this,
                            new ValidateSuccessDialog.OnButtonClickListener() {
                        @Override
                        public void OnPositiveButtonClickListener() {
                            // The positive button opens MineActivity and then closes the
                            // registration chain, while the negative button only closes it.
                            Intent intent = new Intent(ValidateActivity.this, MineActivity.class);
                            PageSwitchUtil.startActivity(ValidateActivity.this, intent);
                            closeAllActivity();
                        }
                        @Override
                        public void OnNegativeButtonClickListener() {
                            closeAllActivity();
                        }
                    });
                    // Set only after the dialog is requested, so an error or non-normal response
                    // leaves the back key working.
                    isDialogShowing = true;
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(R.string.bad_network);
                mLoadingView.setVisibility(View.GONE);
            }
        },map);
    }

    /*****************************************************************************************************
     关闭注册登录Activity
     *******************************************************************************************************/

    private void closeAllActivity() {
        // Finishes this screen and the static instance fields of RegisterActivity and
        // LoginActivity, which ends the register/login stack.
        PageSwitchUtil.finish(this);;
        PageSwitchUtil.finish(RegisterActivity.instance);
        PageSwitchUtil.finish(LoginActivity.instance);
    }

    // back is ignored while the registration success dialog is showing
    @Override
    public void onBackPressed() {
        if (!isDialogShowing){
            super.onBackPressed();
        }
    }

    /*****************************************************************************************************
     注册后发送广播，更新界面
     *******************************************************************************************************/

    private void sendLoginBroadcast() {
        // Posts an EventObject with code 2 and no payload on the default bus; subscribers
        // elsewhere treat it as the login notice.
        EventBus.getDefault().post(new EventObject(2, null));
    }

}
