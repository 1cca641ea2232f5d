/*
 * Robolectric tests for the settings screen and the flows it starts: social bindings, changing the
 * phone and password, a social user adding a phone, the cache, the update check, the about screen
 * and logging out. Each test resets the backend, then logs in directly or through the UI. Screens
 * are driven with TestSupport's helpers, and the checks cover both the shown text and the
 * backend's user records. Every flow that changes a credential must end on the login screen, with
 * the settings chain finished and the local user logged out.
 */
package com.dorvevio.hysd.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvevio.hysd.MainActivity;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.TestSupport;
import com.dorvevio.hysd.ui.activity.mine.AboutActivity;
import com.dorvevio.hysd.ui.activity.mine.SettingActivity;
import com.dorvevio.hysd.ui.activity.user.ChangePwdActivity;
import com.dorvevio.hysd.ui.activity.user.LoginActivity;
import com.dorvevio.hysd.ui.activity.user.PhoneUpdate1Activity;
import com.dorvevio.hysd.ui.activity.user.PhoneUpdate2Activity;
import com.dorvevio.hysd.ui.activity.user.PhoneUpdate3Activity;
import com.dorvevio.hysd.ui.activity.user.ThirdPartyBindPhoneActivity;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.Backend;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings (Mine tab, row 4): account bindings, phone, password, cache, update check, about, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    private static final String NEW_PHONE = "13911112222";

    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        backend.reset();
    }

    @Test
    public void bindAndUnbindQQWeiboAndWeChat() {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The oauth object is fetched once, before any binding. The later containsKey checks pass
        // only if the backend changes this same object instead of replacing it.
        JSONObject oauth = backend.state().user("1").getJSONObject("oauth");
        assertEquals("点击绑定", text(settings, R.id.tv_qq));

        // Binding QQ toasts 绑定成功, flips the label to 取消绑定 and shows the bound account's nickname.
        TestSupport.clickLater(settings, R.id.tv_qq);
        assertEquals("绑定成功", TestSupport.lastToast());
        assertEquals("取消绑定", text(settings, R.id.tv_qq));
        assertEquals("星粉小糖", text(settings, R.id.tv_qq_nick_name));
        TestSupport.clickLater(settings, R.id.tv_weibo);
        assertEquals("取消绑定", text(settings, R.id.tv_weibo));
        // WeChat binding completes only once WXEntryActivity opens.
        TestSupport.clickLater(settings, R.id.tv_weixin);
        TestSupport.open(WXEntryActivity.class);
        assertEquals("取消绑定", text(settings, R.id.tv_weixin));
        assertTrue(oauth.containsKey("qq") && oauth.containsKey("sina") && oauth.containsKey("weixin"));

        // Clicking a bound row unbinds it and removes its key from oauth.
        TestSupport.clickLater(settings, R.id.tv_qq);
        assertEquals("取消绑定成功", TestSupport.lastToast());
        assertEquals("点击绑定", text(settings, R.id.tv_qq));
        assertFalse(oauth.containsKey("qq"));
    }

    @Test
    public void changeTheBoundPhone() {
        TestSupport.login(TestSupport.PHONE_2, TestSupport.PASSWORD_2);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The phone is masked to its first three and last three digits, with five stars between
        // them. The second account shows as 138*****002 here and on the next screen.
        assertEquals("138*****002", text(settings, R.id.tv_phone));
        TestSupport.clickLater(settings, R.id.layout_phone);
        PhoneUpdate1Activity shown = TestSupport.open(PhoneUpdate1Activity.class);
        assertEquals("138*****002", text(shown, R.id.tv_phone_num));
        TestSupport.clickLater(shown, R.id.btn_change_phone);

        PhoneUpdate2Activity check = TestSupport.open(PhoneUpdate2Activity.class);
        // The current phone and password are checked before a new phone can be entered; a wrong
        // password stops at 密码错误.
        TestSupport.type(check, R.id.et_phone, TestSupport.PHONE_2);
        TestSupport.type(check, R.id.et_pwd, "amu00000");
        TestSupport.clickLater(check, R.id.btn_next_step);
        assertEquals("密码错误", TestSupport.lastToast());
        TestSupport.type(check, R.id.et_pwd, TestSupport.PASSWORD_2);
        TestSupport.clickLater(check, R.id.btn_next_step);

        PhoneUpdate3Activity update = TestSupport.open(PhoneUpdate3Activity.class);
        TestSupport.type(update, R.id.et_phone, NEW_PHONE);
        TestSupport.click(update, R.id.btn_get_verify_code);
        TestSupport.type(update, R.id.et_code, TestSupport.smsCode(NEW_PHONE));
        // Completing the change with NEW_PHONE's code logs the user out: all four screens finish,
        // the login screen opens, and user 2's phone on the backend becomes NEW_PHONE.
        TestSupport.clickLater(update, R.id.btn_complete);
        TestSupport.open(LoginActivity.class);
        assertTrue(settings.isFinishing() && shown.isFinishing() && check.isFinishing() && update.isFinishing());
        assertFalse(UserInfoUtil.checkNativeUserOnline(update));
        assertEquals(NEW_PHONE, backend.state().user("2").getString("phone"));
    }

    @Test
    public void changeThePassword() {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestSupport.clickLater(settings, R.id.tv_change_pwd);
        ChangePwdActivity change = TestSupport.open(ChangePwdActivity.class);
        TestSupport.type(change, R.id.et_old_pwd, "sugar000");
        TestSupport.type(change, R.id.et_new_pwd, "sugar456");
        // A wrong old password is refused. With the right one, the change succeeds, the app logs
        // out to the login screen and the backend stores sugar456.
        TestSupport.click(change, R.id.btn_modify);
        assertEquals("原密码错误", TestSupport.lastToast());
        TestSupport.type(change, R.id.et_old_pwd, TestSupport.PASSWORD_1);
        TestSupport.click(change, R.id.btn_modify);

        assertEquals("密码修改完成", TestSupport.lastToast());
        TestSupport.open(LoginActivity.class);
        assertTrue(settings.isFinishing() && change.isFinishing());
        assertFalse(UserInfoUtil.checkNativeUserOnline(change));
        assertEquals("sugar456", backend.state().user("1").getString("password"));
    }

    @Test
    public void socialUserBindsAPhoneAndSetsAPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.click(login, R.id.btn_qq);
        // The user record is fetched right after the QQ sign-in. The phone and password checks at
        // the end read this same object, so they rely on it being updated in place.
        JSONObject user = backend.state().sessionUser(TestSupport.sessionToken());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(TestSupport.hasText(settings, "未绑定"));
        assertEquals("已绑定", text(settings, R.id.tv_qq));
        // With QQ as the account's only way in, its row reads 已绑定 and is disabled. Once a phone is
        // bound, the row reads 取消绑定 again.
        assertFalse("the only way in cannot be unbound", settings.findViewById(R.id.tv_qq).isEnabled());

        // For an account with no phone, the change-password row opens the phone-binding screen
        // instead of the change form.
        TestSupport.clickLater(settings, R.id.tv_change_pwd);
        ThirdPartyBindPhoneActivity bind = TestSupport.open(ThirdPartyBindPhoneActivity.class);
        assertEquals("社交账号登录的需先绑定手机号", text(bind, R.id.tv_bind_hint));
        // A seven-digit number is refused before any code is requested.
        TestSupport.type(bind, R.id.et_phone, "1391111");
        TestSupport.click(bind, R.id.btn_get_verify_code);
        assertEquals("请输入有效的手机号码", TestSupport.lastToast());
        TestSupport.type(bind, R.id.et_phone, NEW_PHONE);
        TestSupport.click(bind, R.id.btn_get_verify_code);
        TestSupport.type(bind, R.id.et_code, TestSupport.smsCode(NEW_PHONE));
        TestSupport.type(bind, R.id.et_pwd, "social88");
        TestSupport.click(bind, R.id.btn_complete);

        assertTrue(bind.isFinishing());
        assertEquals("139*****222", text(settings, R.id.tv_phone));
        assertEquals("取消绑定", text(settings, R.id.tv_qq));
        assertEquals(NEW_PHONE, user.getString("phone"));
        assertEquals("social88", user.getString("password"));
    }

    @Test
    public void clearCacheCheckUpdateAboutAndLogOut() throws IOException {
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        String session = TestSupport.sessionToken();
        Context app = RuntimeEnvironment.getApplication();
        // 4096 zero bytes in the cache directory make the screen report 4.0KB (4096 / 1024 = 4.0).
        // After clearing, the file is gone and the size reads 0MB.
        File cached = new File(app.getCacheDir(), "old_page.json");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        TestSupport.click(main, R.id.main_tab_mine);
        assertTrue(TestSupport.hasText(main, "星粉小糖"));
        ListView rows = main.findViewById(R.id.list_mine);
        TestSupport.resetClickGuard();
        // Position 3 of the Mine list is its fourth row, which opens settings; the same index is
        // passed as view, position and id.
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        SettingActivity settings = TestSupport.open(SettingActivity.class);

        assertEquals("4.0KB", text(settings, R.id.tv_cache_size));
        assertEquals("1.0版本", text(settings, R.id.tv_version_code));
        TestSupport.clickLater(settings, R.id.layout_clear_cache);
        assertFalse(cached.exists());
        assertEquals("0MB", text(settings, R.id.tv_cache_size));
        TestSupport.clickLater(settings, R.id.layout_check_update);
        assertEquals("已经是最新版了", TestSupport.lastToast());
        TestSupport.clickLater(settings, R.id.tv_about);
        AboutActivity about = TestSupport.open(AboutActivity.class);
        assertEquals("版本     1.0", text(about, R.id.tv_version_code));

        TestSupport.clickLater(settings, R.id.btn_logout);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // In this dialog the negative button confirms the log-out, as the checks after it show.
        // The toast appears, the Mine tab returns to 点击登录, the logged-in block hides, and the old
        // token no longer maps to a user.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle();
        assertEquals("已退出登录", TestSupport.lastToast());
        assertTrue(TestSupport.hasText(main, "点击登录"));
        assertFalse(settings.findViewById(R.id.layout_loginned).isShown());
        assertNull(backend.state().sessionUser(session));
    }

    /**
     * Reads a TextView's current text by id; a view of any other type fails with
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
