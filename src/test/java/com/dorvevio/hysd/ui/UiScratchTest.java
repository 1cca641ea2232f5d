package com.dorvevio.hysd.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.TestSupport;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.ui.activity.MemberActivity;
import com.dorvevio.hysd.ui.activity.mine.OthersHomeActivity;
import com.dorvevio.hysd.ui.activity.mine.RegisterAgreementActivity;
import com.dorvevio.hysd.ui.activity.star.StarDetailActivity;
import com.dorvevio.hysd.ui.fragment.OthersThemeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UiScratchTest {

    @Test
    public void agreement() {
        RegisterAgreementActivity a = Robolectric.buildActivity(RegisterAgreementActivity.class).setup().get();
        System.out.println("texts " + TestSupport.texts(a));
        assertTrue(TestSupport.hasText(a, "用户注册协议"));
        WebView w = a.findViewById(R.id.webview);
        assertEquals(APIValue.REGISTER_AGREEMENT_URL, Shadows.shadowOf(w).getLastLoadedUrl());
        Intent i = new Intent().putExtra("page_switch", 2);
        RegisterAgreementActivity b = Robolectric.buildActivity(RegisterAgreementActivity.class, i).setup().get();
        assertTrue(TestSupport.hasText(b, "用户充值协议"));
    }

    @Test
    public void othersHome() {
        OthersHomeActivity a = Robolectric.buildActivity(OthersHomeActivity.class).setup().get();
        ViewPager vp = a.findViewById(R.id.viewpager);
        vp.setCurrentItem(1);
        TestSupport.settle(3000);
        System.out.println("texts " + TestSupport.texts(a));
        assertTrue(a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OthersThemeFragment));
    }

    @Test
    public void member() {
        TestSupport.backend();
        Intent i = new Intent().putExtra("title", "星河少年团").putExtra("starid", "5");
        MemberActivity a = Robolectric.buildActivity(MemberActivity.class, i).setup().get();
        TestSupport.settle();
        System.out.println("texts " + TestSupport.texts(a));
        ListView lv = a.findViewById(R.id.lv_member);
        assertNotNull(lv);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(StarDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6", next.getStringExtra(StarDetailActivity.STARID));
    }
}
