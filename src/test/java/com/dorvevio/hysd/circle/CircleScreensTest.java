package com.dorvevio.hysd.circle;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.TestSupport;
import com.dorvevio.hysd.ui.activity.billboard.BilloboardDetailActivity;
import com.dorvevio.hysd.ui.activity.billboard.HistoryBillboardActivity;
import com.dorvevio.hysd.ui.activity.circle.PublishPostActivity;
import com.dorvevio.hysd.ui.activity.circle.StarCircleActivity;
import com.dorvevio.hysd.ui.activity.follow.FollowActivity;
import com.dorvevio.hysd.ui.activity.mine.FollowStarActivity;
import com.dorvevio.hysd.ui.activity.mine.MyPostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Follows, star circles, circle posts and rank history.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleScreensTest {

    @Before
    public void setUp() {
        TestSupport.backend().reset();
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
    }

    @Test
    public void followACircleFromItsPage() {
        FollowActivity follow = Robolectric.buildActivity(FollowActivity.class).setup().get();
        TestSupport.settle();
        System.out.println("follow: " + TestSupport.texts(follow));
        assertTrue(TestSupport.hasText(follow, "林星遥"));
        assertTrue(TestSupport.hasText(follow, "男星"));
        RadioGroup tabs = follow.findViewById(R.id.rg_category);
        tabs.getChildAt(1).performClick();
        TestSupport.settle();
        System.out.println("follow tab 1: " + TestSupport.texts(follow));
        assertTrue(TestSupport.hasText(follow, "顾北辰"));

        ListView list = follow.findViewById(R.id.lv_item);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent circleIntent = Shadows.shadowOf(follow).getNextStartedActivity();
        StarCircleActivity circle = Robolectric.buildActivity(StarCircleActivity.class, circleIntent).setup().get();
        TestSupport.settle();
        System.out.println("circle: " + TestSupport.texts(circle));
        assertTrue(TestSupport.hasText(circle, "行程"));
        assertTrue(TestSupport.hasText(circle, "关注"));
        TestSupport.click(circle, R.id.title_bar_right);
        assertTrue(TestSupport.hasText(circle, "已关注"));
        // every column has its page: the encyclopedia lists what is known of the star
        android.support.v4.app.Fragment encyclopedia = circle.getSupportFragmentManager().getFragments().get(2);
        ListView rows = encyclopedia.getView().findViewById(R.id.lv_circle);
        assertTrue(rows.getAdapter().getCount() > 2);
    }

    @Test
    public void publishAPostAndSeeItInMyPosts() {
        Intent intent = new Intent().putExtra(PublishPostActivity.EXTRA_ITEM_ID, "1");
        PublishPostActivity publish = Robolectric.buildActivity(PublishPostActivity.class, intent).setup().get();
        TestSupport.type(publish, R.id.et_title, "南京站见");
        TestSupport.type(publish, R.id.et_content, "一起去南京站应援吧");
        TestSupport.click(publish, R.id.title_bar_right);
        assertTrue(publish.isFinishing());

        MyPostActivity posts = Robolectric.buildActivity(MyPostActivity.class).setup().get();
        TestSupport.settle();
        System.out.println("my posts: " + TestSupport.texts(posts));
        assertTrue(TestSupport.hasText(posts, "南京站见"));

        Intent followed = new Intent().putExtra(FollowStarActivity.USER_ID, "1");
        FollowStarActivity stars = Robolectric.buildActivity(FollowStarActivity.class, followed).setup().get();
        TestSupport.settle();
        System.out.println("followed stars: " + TestSupport.texts(stars));
        assertTrue(TestSupport.hasText(stars, "林星遥"));
    }

    @Test
    public void publishAPostWithAPicture() throws Exception {
        java.io.File picture = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "post_pic.png");
        picture.getParentFile().mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra(PublishPostActivity.EXTRA_ITEM_ID, "2");
        PublishPostActivity publish = Robolectric.buildActivity(PublishPostActivity.class, intent).setup().get();
        TestSupport.click(publish, R.id.iv_show_bottom);
        Intent picker = Shadows.shadowOf(publish).getNextStartedActivityForResult().intent;
        java.util.ArrayList<String> chosen = new java.util.ArrayList<>();
        chosen.add(picture.getAbsolutePath());
        Shadows.shadowOf(publish).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));
        TestSupport.type(publish, R.id.et_content, "机场接机照");
        TestSupport.click(publish, R.id.title_bar_right);
        assertTrue(publish.isFinishing());
        com.alibaba.fastjson.JSONObject post = TestSupport.backend().state().topics.get(TestSupport.backend().state().topics.size() - 1);
        assertEquals("机场接机照", post.getString("title"));
        assertTrue(post.getString("content"), post.getString("content").contains("<img src="));
    }

    @Test
    public void rankHistory() {
        HistoryBillboardActivity history = Robolectric.buildActivity(HistoryBillboardActivity.class).setup().get();
        TestSupport.settle();
        System.out.println("history: " + TestSupport.texts(history));
        ListView weeks = (ListView) history.getSupportFragmentManager().getFragments().get(0).getView();
        weeks.performItemClick(weeks.getChildAt(0), 0, 0);
        Intent next = Shadows.shadowOf(history).getNextStartedActivity();
        assertEquals(BilloboardDetailActivity.class.getName(), next.getComponent().getClassName());
        BilloboardDetailActivity detail = Robolectric.buildActivity(BilloboardDetailActivity.class, next).setup().get();
        TestSupport.settle();
        System.out.println("history detail: " + TestSupport.texts(detail));
        assertTrue(TestSupport.hasText(detail, "周榜"));
    }
}
