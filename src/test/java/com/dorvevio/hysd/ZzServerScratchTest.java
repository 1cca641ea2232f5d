package com.dorvevio.hysd;

import android.app.Activity;
import android.content.Intent;
import com.alibaba.fastjson.JSONObject;
import com.dorvevio.hysd.ui.activity.star.NewsDetailActivity;
import com.dorvevio.hysd.ui.activity.user.LoginActivity;
import com.dorvevio.hysd.util.UserInfoUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import backend.Backend;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ZzServerScratchTest {
    @Test
    public void loginScreen() {
        Backend b = TestSupport.backend();
        b.reset();
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.type(a, R.id.et_phone, TestSupport.PHONE_1);
        TestSupport.type(a, R.id.et_password, "wrongpass");
        TestSupport.click(a, R.id.btn_login);
        System.out.println("toast after wrong password: " + TestSupport.lastToast());
        TestSupport.type(a, R.id.et_password, TestSupport.PASSWORD_1);
        TestSupport.click(a, R.id.btn_login);
        System.out.println("toast: " + TestSupport.lastToast() + " finishing=" + a.isFinishing() + " user=" + UserInfoUtil.getUserValue("name"));
        System.out.println(b.requests());
        assertEquals("星粉小糖", UserInfoUtil.getUserValue("name"));
    }

    @Test
    public void commentOnNews() {
        Backend b = TestSupport.backend();
        b.reset();
        TestSupport.login(TestSupport.PHONE_2, TestSupport.PASSWORD_2);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("newid", "14");
        Activity a = Robolectric.buildActivity(NewsDetailActivity.class, i).setup().get();
        TestSupport.settle();
        System.out.println("texts: " + TestSupport.texts(a));
        TestSupport.type(a, R.id.et_input, "测试评论一条");
        TestSupport.click(a, R.id.btn_send);
        System.out.println("toast: " + TestSupport.lastToast());
        System.out.println("texts: " + TestSupport.texts(a));
        System.out.println(b.requests());
        JSONObject last = b.state().comments.get(b.state().comments.size() - 1);
        assertEquals("测试评论一条", last.getString("comment"));
        assertEquals("2", last.getString("user_id"));
    }
}
