package com.dorvevio.hysd.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvevio.hysd.MainActivity;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.TestSupport;
import com.dorvevio.hysd.ui.activity.star.NewsDetailActivity;
import com.dorvevio.hysd.ui.activity.user.SearchNewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: news, topic and comment jobs, and opening a push notification. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        backend.reset();
    }

    @Test
    public void browseHomeFeed() {
        Activity main = launch();
        ListView list = main.findViewById(R.id.listview);
        View banner = main.findViewById(R.id.auto_viewpager);
        assertTrue("banner has no height", banner.getHeight() > 0);
        assertTrue(TestSupport.texts(main).toString(), TestSupport.hasText(main, "1/3"));
        assertEquals(12, list.getAdapter().getCount()); // header + 10 news + footer

        TestSupport.clickText(main, main.getString(R.string.view_footer_more));
        assertEquals(16, list.getAdapter().getCount());
        assertTrue(TestSupport.hasText(main, main.getString(R.string.view_footer_no_more)));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("14", detail.getStringExtra("newid"));
    }

    @Test
    public void searchNews() {
        Activity main = launch();
        TestSupport.click(main, R.id.iv_right);
        Intent intent = shadowOf(main).getNextStartedActivity();
        SearchNewsActivity search = Robolectric.buildActivity(SearchNewsActivity.class, intent).setup().get();

        search(search, "林星遥");
        assertTrue(TestSupport.texts(search).toString(), TestSupport.hasText(search, "林星遥新专辑封面公开"));
        assertTrue(TestSupport.hasText(search, "林星遥巡演首站圆满结束"));
        search(search, "夏栀");
        assertTrue(TestSupport.texts(search).toString(), TestSupport.hasText(search, "夏栀公益行走进山区学校"));
    }

    private static void search(Activity activity, String word) {
        EditText edit = activity.findViewById(R.id.et_search);
        TestSupport.type(activity, R.id.et_search, word);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.settle();
    }

    private static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        TestSupport.settle();
        return main;
    }
}
