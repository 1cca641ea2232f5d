package com.dorvevio.hysd.ui;

import android.app.Activity;
import android.content.Intent;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.TestSupport;
import com.dorvevio.hysd.ui.activity.mine.MineActivity;
import com.dorvevio.hysd.ui.activity.user.ChangePwdActivity;
import com.dorvevio.hysd.ui.activity.user.LoginActivity;
import com.dorvevio.hysd.util.CommonPrefUtils;
import com.dorvevio.hysd.util.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UiFlowScratchTest {

    @Test
    public void loginMineChangePwd() {
        TestSupport.backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.type(login, R.id.et_phone, "13800000001");
        TestSupport.type(login, R.id.et_password, "sugar123");
        TestSupport.click(login, R.id.btn_login);
        System.out.println("toast " + TestSupport.lastToast());
        assertTrue(UserInfoUtil.checkNativeUserOnline(RuntimeEnvironment.getApplication()));

        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        TestSupport.settle(3000);
        System.out.println("mine " + TestSupport.texts(mine));

        // something switches the shared preference name to pref_common before the change
        CommonPrefUtils.getLoginPhone();
        ChangePwdActivity cp = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        TestSupport.type(cp, R.id.et_old_pwd, "sugar123");
        TestSupport.type(cp, R.id.et_new_pwd, "sugar456");
        TestSupport.click(cp, R.id.btn_modify);
        System.out.println("toast " + TestSupport.lastToast());
        assertFalse(UserInfoUtil.checkNativeUserOnline(RuntimeEnvironment.getApplication()));
        assertEquals("13800000001", CommonPrefUtils.getLoginPhone());
    }
}
