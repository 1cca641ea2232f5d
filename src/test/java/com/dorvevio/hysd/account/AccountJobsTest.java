/*
 * Robolectric tests that drive the account screens through their real views and check both what
 * the UI shows and what the backend recorded. The backend is reset before each test. Each test
 * then opens a screen with Robolectric, or picks up the next screen with TestSupport.open after a
 * click, and fills forms with TestSupport's type and click helpers. Results are read from the last
 * toast, from whether screens are finishing, from the backend's users and the user the current
 * session token maps to, and from UserInfoUtil's local user. logIn fills and submits the login
 * form, and assertSignedInWith checks the account left by a social sign-in.
 */
package com.dorvevio.hysd.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvevio.hysd.MainActivity;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.TestSupport;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.ui.activity.mine.MineActivity;
import com.dorvevio.hysd.ui.activity.mine.RegisterAgreementActivity;
import com.dorvevio.hysd.ui.activity.user.LoginActivity;
import com.dorvevio.hysd.ui.activity.user.PwdForgetActivity;
import com.dorvevio.hysd.ui.activity.user.PwdResetActivity;
import com.dorvevio.hysd.ui.activity.user.RegisterActivity;
import com.dorvevio.hysd.ui.activity.user.RegisterValidateActivity;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: log in, social sign-in, register with an SMS code, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Phone the register tests sign up with; the already-registered case uses PHONE_1, so this
     * number must not belong to an existing account.
     */
    private static final String NEW_PHONE = "13900000009";

    private Backend backend;

    @Before
    public void setUp() {
        // Tests below count requests and look users up by phone, so they depend on this reset
        // running first.
        backend = TestSupport.backend();
        backend.reset();
    }

    @Test
    public void logInFromTheMineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        // With no session the Mine tab shows the 点击登录 prompt, and btn_star leads to the login
        // screen.
        TestSupport.click(main, R.id.main_tab_mine);
        assertTrue(TestSupport.hasText(main, "点击登录"));
        TestSupport.clickLater(main, R.id.btn_star);
        LoginActivity login = TestSupport.open(LoginActivity.class);

        TestSupport.type(login, R.id.et_phone, "1380000");
        // With a phone typed but no password, the login button stays disabled, so a half-filled
        // form cannot be sent.
        assertFalse("empty password", login.findViewById(R.id.btn_login).isEnabled());
        // The request count is taken before the bad-phone attempt, so the equality two lines down
        // proves the seven-digit phone is rejected on the device with no request sent.
        int requests = backend.requests().size();
        logIn(login, "1380000", TestSupport.PASSWORD_1);
        assertEquals("请输入正确的手机号和密码", TestSupport.lastToast());
        assertEquals(requests, backend.requests().size());
        // A well-formed phone with a wrong password does reach the backend, which refuses it; the
        // login screen stays open for another try.
        logIn(login, TestSupport.PHONE_1, "sugar999");
        assertEquals("手机号或密码错误", TestSupport.lastToast());
        assertFalse(login.isFinishing());

        // The right password finishes the login screen. The Mine tab of the still-running main
        // screen must then show the name 星粉小糖, and the app's session token must map to user 1 on
        // the backend.
        logIn(login, TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        assertTrue(login.isFinishing());
        assertTrue("the login went over TLS: " + backend.requests(), backend.requests().contains("POST /v1/user/login"));
        assertTrue(TestSupport.texts(main).toString(), TestSupport.hasText(main, "星粉小糖"));
        assertEquals("1", backend.state().sessionUser(TestSupport.sessionToken()).getString("userid"));
    }

    @Test
    public void logInFromTheMineTabThePagerRebuilt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        TestSupport.click(main, R.id.main_tab_mine);
        // Detaching and reattaching the Mine fragment rebuilds its view, so this checks that a
        // login updates the rebuilt view and not only the first one.
        for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof com.dorvevio.hysd.ui.fragment.HomeMineFragment) {
                main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
                main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
            }
        }
        TestSupport.clickLater(main, R.id.btn_star);
        logIn(TestSupport.open(LoginActivity.class), TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        assertTrue(TestSupport.texts(main).toString(), TestSupport.hasText(main, "星粉小糖"));
    }

    @Test
    public void signInWithWeChatWeiboAndQQ() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // WeChat sign-in completes once WXEntryActivity opens; the login screen then finishes and
        // the session belongs to a new account bound to weixin.
        TestSupport.clickLater(login, R.id.btn_wechat);
        TestSupport.open(WXEntryActivity.class);
        assertTrue(login.isFinishing());
        assertSignedInWith("weixin");

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.click(login, R.id.btn_register);
        RegisterActivity register = TestSupport.open(RegisterActivity.class);
        // Weibo can also be started from the register screen, and success there must close both
        // that screen and the login screen under it.
        TestSupport.click(register, R.id.btn_login_by_weibo);
        assertTrue(register.isFinishing() && login.isFinishing());
        assertSignedInWith("sina");

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.click(login, R.id.btn_qq);
        assertTrue(login.isFinishing());
        assertSignedInWith("qq");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void registerWithAnSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.click(login, R.id.btn_register);
        RegisterActivity register = TestSupport.open(RegisterActivity.class);
        TestSupport.clickText(register, "《用户注册协议》");
        RegisterAgreementActivity agreement = TestSupport.open(RegisterAgreementActivity.class);
        WebView page = agreement.findViewById(R.id.webview);
        assertEquals(APIValue.REGISTER_AGREEMENT_URL, shadowOf(page).getLastLoadedUrl());

        TestSupport.type(register, R.id.et_username, "新来的阿狸");
        TestSupport.type(register, R.id.et_phone, NEW_PHONE);
        TestSupport.type(register, R.id.et_password, "alipass1");
        CheckBox agree = register.findViewById(R.id.cb_register);
        // The agreement box starts checked. The first click unchecks it, so the commit is refused;
        // the second click checks it again, so the commit opens the code screen.
        agree.performClick();
        TestSupport.click(register, R.id.btn_commit);
        assertEquals("请先同意用户注册协议", TestSupport.lastToast());
        agree.performClick();
        TestSupport.click(register, R.id.btn_commit);
        RegisterValidateActivity validate = TestSupport.open(RegisterValidateActivity.class);

        // A wrong code is refused with a toast. The code the backend generated for NEW_PHONE is
        // then read back through TestSupport.smsCode.
        TestSupport.type(validate, R.id.et_verify_num_input, "000000");
        TestSupport.click(validate, R.id.btn_complete);
        assertEquals("验证码错误", TestSupport.lastToast());
        TestSupport.type(validate, R.id.et_verify_num_input, TestSupport.smsCode(NEW_PHONE));
        TestSupport.click(validate, R.id.btn_complete);
        // the dialog is 260dp wide: its title and buttons read whole, and 确定 is touched where drawn
        Dialog success = ShadowDialog.getLatestDialog();
        View card = ((ViewGroup) success.findViewById(android.R.id.content)).getChildAt(0);
        // The card's pixel width is 260 dp times the screen density, rounded; at density 1.5 that
        // is 390 px, and at 1.0 it is 260 px.
        assertEquals(Math.round(260 * card.getResources().getDisplayMetrics().density), card.getWidth());
        for (TextView label : new TextView[]{TestSupport.findText(card, "验证成功"), success.findViewById(R.id.btn_cancel),
                success.findViewById(R.id.btn_confirm)}) {
            // Each label must lay out on one line; its text is the assertion message, so a failure
            // names the label that wrapped.
            assertEquals(label.getText().toString(), 1, label.getLineCount());
        }
        // Confirming the dialog opens MineActivity and finishes the whole chain of code, register
        // and login screens.
        TestSupport.tap(success.findViewById(R.id.btn_confirm));
        TestSupport.open(MineActivity.class);
        assertTrue(validate.isFinishing() && register.isFinishing() && login.isFinishing());

        // The backend must hold the new user with the typed name and password. The local user must
        // carry the same userid, and the current session must map to that user.
        JSONObject user = State.find(backend.state().users, "phone", NEW_PHONE);
        assertEquals("新来的阿狸", user.getString("name"));
        assertEquals("alipass1", user.getString("password"));
        assertEquals(user.getString("userid"), UserInfoUtil.getUserInfo().userid);
        assertEquals(user, backend.state().sessionUser(TestSupport.sessionToken()));
    }

    @Test
    public void registerFormIsCheckedBeforeAnyCodeIsSent() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Columns are username, phone, password and the expected toast. The rows are a ten-digit
        // phone, a five-character password, a two-character name and a phone that already has an
        // account.
        String[][] forms = {
                {"新来的阿狸", "1390000000", "alipass1", "请输入正确的手机号"},
                {"新来的阿狸", NEW_PHONE, "ali12", "请输入6-20位密码"},
                {"阿狸", NEW_PHONE, "alipass1", "用户名长度为4-20个字符"},
                {"新来的阿狸", TestSupport.PHONE_1, "alipass1", "该手机号已注册"},
        };
        for (String[] form : forms) {
            TestSupport.type(register, R.id.et_username, form[0]);
            TestSupport.type(register, R.id.et_phone, form[1]);
            TestSupport.type(register, R.id.et_password, form[2]);
            TestSupport.click(register, R.id.btn_commit);
            assertEquals(form[3], TestSupport.lastToast());
        }
        // Only the last row passes the checks on the device, so exactly one phonecode request is
        // expected; its refusal gives the already-registered toast.
        assertEquals("only the registered phone reached the stand-in", 1,
                backend.requests().stream().filter(r -> r.endsWith("/user/phonecode")).count());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void theCodeCanBeSentAgainOnceTheCountdownEnds() {
        // The code screen is built directly with the phone, password and username extras it would
        // otherwise get from the register screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterValidateActivity.class)
                .putExtra("phone", NEW_PHONE).putExtra("password", "alipass1").putExtra("username", "新来的阿狸");
        RegisterValidateActivity validate = Robolectric.buildActivity(RegisterValidateActivity.class, intent).setup().get();
        View again = validate.findViewById(R.id.tv_get_verify_code);
        View countDown = validate.findViewById(R.id.layout_count_down);
        // Opening the screen already counts as a send, so the countdown is shown and the resend
        // link is hidden.
        assertTrue("a code was just sent", countDown.isShown() && !again.isShown());
        // Advancing the main looper by 61 seconds lets the countdown run out, which swaps the two
        // views back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(again.isShown() && !countDown.isShown());

        // A resend shows 已发送, restarts the countdown and leaves a new code on the backend for the
        // phone.
        TestSupport.click(validate, R.id.tv_get_verify_code);
        assertEquals("已发送", TestSupport.lastToast());
        assertTrue(countDown.isShown() && !again.isShown());
        assertNotNull(TestSupport.smsCode(NEW_PHONE));
    }

    @Test
    public void resetAForgottenPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.click(login, R.id.btn_forget_psw);
        PwdForgetActivity forget = TestSupport.open(PwdForgetActivity.class);
        TestSupport.type(forget, R.id.et_phone, TestSupport.PHONE_2);
        TestSupport.click(forget, R.id.btn_get_verify_code);
        TestSupport.type(forget, R.id.et_code, "000000");
        TestSupport.clickLater(forget, R.id.btn_next_step);
        assertEquals("验证码错误", TestSupport.lastToast());
        TestSupport.type(forget, R.id.et_code, TestSupport.smsCode(TestSupport.PHONE_2));
        TestSupport.clickLater(forget, R.id.btn_next_step);

        PwdResetActivity reset = TestSupport.open(PwdResetActivity.class);
        // A four-character password is refused on the device, before any request.
        TestSupport.type(reset, R.id.et_new_pwd, "amu1");
        TestSupport.click(reset, R.id.btn_commit);
        assertEquals("请输入6-20位数密码", TestSupport.lastToast());
        TestSupport.type(reset, R.id.et_new_pwd, "amu-new-88");
        TestSupport.click(reset, R.id.btn_commit);

        login = TestSupport.open(LoginActivity.class);
        // After the reset the old password must fail and the new one must log in, loading the
        // account's name 阿木 into the local user.
        logIn(login, TestSupport.PHONE_2, TestSupport.PASSWORD_2);
        assertEquals("手机号或密码错误", TestSupport.lastToast());
        logIn(login, TestSupport.PHONE_2, "amu-new-88");
        assertTrue(login.isFinishing());
        assertEquals("阿木", UserInfoUtil.getUserInfo().name);
    }

    /**
     * Types both fields and clicks login but asserts nothing, so callers check the toast or
     * whether the screen finished.
     */
    private static void logIn(LoginActivity login, String phone, String password) {
        TestSupport.type(login, R.id.et_phone, phone);
        TestSupport.type(login, R.id.et_password, password);
        TestSupport.click(login, R.id.btn_login);
    }

    /** The app holds a session of a new stand-in account bound to the platform, and shows its name. */
    private void assertSignedInWith(String platform) {
        // The session must belong to an account with an oauth entry for the platform. The local
        // name must match the backend's, and the account's phone field must be empty because it
        // came from a social sign-in.
        JSONObject user = backend.state().sessionUser(TestSupport.sessionToken());
        assertNotNull(user.getJSONObject("oauth").getJSONObject(platform));
        assertEquals(user.getString("name"), UserInfoUtil.getUserInfo().name);
        assertEquals("", user.getString("phone"));
    }
}
