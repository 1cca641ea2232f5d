/*
 * Walks the phone and password flows of the account screens end to end against the test backend.
 * The flows are changing a bound phone, binding a phone for an account signed in through btn_qq,
 * the forgot-password check, and registration through ValidateActivity with its resend countdown.
 * After each click, TestSupport.open starts the screen that the click asked for, so the chain
 * follows real intents. After each success, the test checks both the backend's user record and
 * UserInfoUtil's local copy.
 */
package com.dorvevio.hysd.idle;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.TestSupport;
import com.dorvevio.hysd.ui.activity.mine.MineActivity;
import com.dorvevio.hysd.ui.activity.user.BindPhoneActivity;
import com.dorvevio.hysd.ui.activity.user.ChangePhoneActivity;
import com.dorvevio.hysd.ui.activity.user.ChangePwdActivity;
import com.dorvevio.hysd.ui.activity.user.LoginActivity;
import com.dorvevio.hysd.ui.activity.user.PwdResetActivity;
import com.dorvevio.hysd.ui.activity.user.SecurityActivity;
import com.dorvevio.hysd.ui.activity.user.ValidateActivity;
import com.dorvevio.hysd.util.UserInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old account chain: SecurityActivity, BindPhoneActivity, ChangePhoneActivity and the
 * all-purpose ValidateActivity (flag 1 register, 2 bind, 3 update), each from its real intent.
 */
@RunWith(RobolectricTestRunner.class)
public class OldAccountChainTest {

    /**
     * The backend has no user with this number after reset, so it can be registered or bound; the
     * forgot-password test relies on it being unregistered.
     */
    private static final String NEW_PHONE = "13900000019";

    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        backend.reset();
    }

    /**
     * Logs in as the first user, confirms the old phone with its SMS code after a wrong code, then
     * binds NEW_PHONE. The change must reach both the backend and the local user info.
     */
    @Test
    public void changeTheBoundPhone() {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        assertTrue(security.findViewById(R.id.layout_bind).isShown());
        assertTrue(TestSupport.hasText(security, TestSupport.PHONE_1));
        // The change-password entry is checked only to open its screen; the flow then continues
        // from the security screen.
        TestSupport.clickText(security, "修改密码");
        TestSupport.open(ChangePwdActivity.class);
        TestSupport.clickText(security, "更换手机号");
        ChangePhoneActivity change = TestSupport.open(ChangePhoneActivity.class);
        assertTrue(TestSupport.hasText(change, TestSupport.PHONE_1));

        TestSupport.clickText(change, "获取验证码");
        ValidateActivity oldCode = TestSupport.open(ValidateActivity.class);
        assertTrue(TestSupport.hasText(oldCode, "下一步"));
        // A wrong code is refused with a toast and the screen stays open, so the right code can be
        // entered next.
        enterCode(oldCode, "000000");
        assertEquals("验证码错误", TestSupport.lastToast());
        enterCode(oldCode, TestSupport.smsCode(TestSupport.PHONE_1));

        BindPhoneActivity bind = TestSupport.open(BindPhoneActivity.class);
        TestSupport.type(bind, R.id.et_phone, NEW_PHONE);
        TestSupport.clickText(bind, "获取验证码");
        ValidateActivity newCode = TestSupport.open(ValidateActivity.class);
        assertTrue(TestSupport.hasText(newCode, "绑定手机号"));
        // For an account that already has a password, the bind step hides the password field.
        assertTrue(!newCode.findViewById(R.id.et_password).isShown());
        enterCode(newCode, TestSupport.smsCode(NEW_PHONE));
        assertEquals("手机号码绑定成功", TestSupport.lastToast());
        assertTrue(TestSupport.hasText(TestSupport.open(SecurityActivity.class), NEW_PHONE));

        assertEquals(NEW_PHONE, backend.state().user("1").getString("phone"));
        assertEquals(NEW_PHONE, UserInfoUtil.getUserInfo().phone);
    }

    /**
     * A user signed in through btn_qq has no phone, so the security screen shows the unbind
     * layout. Binding a phone from there also sets the password.
     */
    @Test
    public void socialUserBindsAPhoneAndSetsAPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.click(login, R.id.btn_qq);
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        assertTrue(security.findViewById(R.id.layout_unbind).isShown());
        TestSupport.clickText(security, "绑定手机号");
        BindPhoneActivity bind = TestSupport.open(BindPhoneActivity.class);
        TestSupport.type(bind, R.id.et_phone, NEW_PHONE);
        TestSupport.clickText(bind, "获取验证码");

        ValidateActivity validate = TestSupport.open(ValidateActivity.class);
        TestSupport.type(validate, R.id.et_password, "qqpass01");
        TestSupport.type(validate, R.id.et_confirm_password, "qqpass02");
        // The request count is taken before the mismatched passwords are submitted and must be
        // unchanged afterwards, so the mismatch is caught on the device with nothing sent.
        int requests = backend.requests().size();
        enterCode(validate, TestSupport.smsCode(NEW_PHONE));
        assertEquals("两次密码输入不同", TestSupport.lastToast());
        assertEquals(requests, backend.requests().size());
        TestSupport.type(validate, R.id.et_confirm_password, "qqpass01");
        enterCode(validate, TestSupport.smsCode(NEW_PHONE));
        assertEquals("手机号码绑定成功", TestSupport.lastToast());

        security = TestSupport.open(SecurityActivity.class);
        assertTrue(security.findViewById(R.id.layout_bind).isShown());
        JSONObject user = State.find(backend.state().users, "phone", NEW_PHONE);
        assertEquals("qqpass01", user.getString("password"));
        assertEquals(user.getString("userid"), UserInfoUtil.getUserInfo().userid);
    }

    /**
     * Tests the forgot-password mode of BindPhoneActivity. A short number is refused locally and
     * an unregistered one by the backend, while a registered one leads on to PwdResetActivity with
     * the phone and the checked code as extras.
     */
    @Test
    public void forgotPasswordModeChecksTheCodeOfARegisteredPhone() {
        Intent intent = new Intent().putExtra("forget_pwd", true);
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        assertTrue(TestSupport.hasText(bind, "忘记密码"));
        TestSupport.type(bind, R.id.et_phone, "1380000");
        TestSupport.clickText(bind, "获取验证码");
        assertEquals("请输入有效的手机号码", TestSupport.lastToast());
        TestSupport.type(bind, R.id.et_phone, NEW_PHONE);
        TestSupport.clickText(bind, "获取验证码");
        assertEquals("该手机号未注册", TestSupport.lastToast());
        TestSupport.type(bind, R.id.et_phone, TestSupport.PHONE_2);
        TestSupport.clickText(bind, "获取验证码");

        ValidateActivity validate = TestSupport.open(ValidateActivity.class);
        String code = TestSupport.smsCode(TestSupport.PHONE_2);
        enterCode(validate, code);
        PwdResetActivity reset = TestSupport.open(PwdResetActivity.class);
        assertEquals(TestSupport.PHONE_2, reset.getIntent().getStringExtra("phone"));
        assertEquals(code, reset.getIntent().getStringExtra("vercode"));
    }

    /**
     * Reaches registration directly through ValidateActivity, with the REGISTER flag and the
     * extras it reads. The code is sent once at start and again by the resend, and smsCode gives
     * the current one.
     */
    @Test
    public void registerWithTheResentCode() {
        Intent intent = new Intent().putExtra("flag", ValidateActivity.REGISTER).putExtra("phone", NEW_PHONE)
                .putExtra("username", "旧版新人").putExtra("password", "oldpass1");
        ValidateActivity validate = Robolectric.buildActivity(ValidateActivity.class, intent).setup().get();
        assertTrue(TestSupport.hasText(validate, "短信验证已发送到" + NEW_PHONE + ",请查收!"));
        // Advances the main looper's clock by 61 seconds, so the countdown runs out and the resend
        // layout takes its place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(validate.findViewById(R.id.layout_resend).isShown());
        TestSupport.clickText(validate, "重新发送");
        assertTrue(validate.findViewById(R.id.layout_count_down).isShown());
        enterCode(validate, TestSupport.smsCode(NEW_PHONE));

        // The registration dialog may appear some time after the click, so the test polls for up
        // to 10 000 ms. The failure message carries the last toast and the request log.
        assertTrue(TestSupport.lastToast() + " " + backend.requests(),
                TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 10_000));
        Dialog success = ShadowDialog.getLatestDialog();
        success.findViewById(R.id.btn_confirm).performClick();
        TestSupport.open(MineActivity.class);
        assertTrue(validate.isFinishing());
        JSONObject user = State.find(backend.state().users, "phone", NEW_PHONE);
        assertEquals("旧版新人", user.getString("name"));
        assertEquals(user.getString("userid"), UserInfoUtil.getUserInfo().userid);
    }

    /**
     * A failed resend must bring the resend layout back. It must also leave no timer behind that
     * ends the next countdown early, so 3 seconds into the new countdown the countdown layout must
     * still be shown.
     */
    @Test
    public void aFailedResendDoesNotCutTheNextCountdown() {
        Intent intent = new Intent().putExtra("flag", ValidateActivity.REGISTER).putExtra("phone", NEW_PHONE)
                .putExtra("username", "旧版新人").putExtra("password", "oldpass1");
        ValidateActivity validate = Robolectric.buildActivity(ValidateActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        backend.setUnavailable(true);
        TestSupport.clickText(validate, "重新发送");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(validate.findViewById(R.id.layout_resend).isShown());

        backend.setUnavailable(false);
        TestSupport.clickText(validate, "重新发送");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(validate.findViewById(R.id.layout_count_down).isShown());
        assertFalse(validate.findViewById(R.id.layout_resend).isShown());
    }

    /**
     * Types the code, presses complete, and then requires the loading view to be gone whether the
     * check succeeded or failed.
     */
    private static void enterCode(ValidateActivity validate, String code) {
        TestSupport.type(validate, R.id.et_verify_num_input, code);
        TestSupport.click(validate, R.id.btn_complete);
        View loading = validate.findViewById(R.id.loading);
        assertTrue("loading left on", !loading.isShown());
    }
}
