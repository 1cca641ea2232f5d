package com.dorvevio.hysd.ui;

import android.app.Activity;
import android.content.Intent;

import com.dorvevio.hysd.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiSmokeScratchTest {

    private static final String P = "com.dorvevio.hysd.ui.";

    private void run(String cls, Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(P + cls).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(c, intent).setup().get();
            TestSupport.settle(8000);
            System.out.println("OK   " + cls + " " + TestSupport.texts(a));
        } catch (Throwable t) {
            Throwable r = t;
            while (r.getCause() != null) r = r.getCause();
            System.out.println("FAIL " + cls + " " + r);
            for (StackTraceElement e : r.getStackTrace()) {
                if (e.getClassName().startsWith("com.dorvevio")) { System.out.println("     at " + e); }
            }
        }
    }

    @Test
    public void all() {
        TestSupport.backend();
        String[][] list = {
            {"activity.ClipImageActivity"}, {"activity.CollectionActivity"},
            {"activity.CommentDetailActivity", "comment_id", "1"},
            {"activity.CorrectTravelActivity", "starId", "1"}, {"activity.MemberActivity", "starid", "5"},
            {"activity.NoticeActivity"}, {"activity.PublishQuestionActivity", "starid", "1"},
            {"activity.QuestionDetailActivity", "question", "1"}, {"activity.RecommendAvatarActivity"},
            {"activity.StarSubscriptionActivity"}, {"activity.StickerViewActivity"}, {"activity.SubReplyFloorActivity"},
            {"activity.VideoActivity", "video_url", "http://api.starfan.example/v1/x"}, {"activity.WallpaperActivity"},
            {"activity.billboard.RecommendActivity"}, {"activity.billboard.SearchBillboardActivity"},
            {"activity.mine.AboutActivity"}, {"activity.mine.FeedBackActivity"}, {"activity.mine.FocusStarActivity", "user_id", "1"},
            {"activity.mine.MineActivity"}, {"activity.mine.ModifyMineActivity"}, {"activity.mine.MyCommentActivity"},
            {"activity.mine.MyPublishActivity"}, {"activity.mine.OtherUserActivity", "user_id", "2"},
            {"activity.mine.OtherUserCommentActivity", "user_id", "2"}, {"activity.mine.OthersHomeActivity"},
            {"activity.mine.PersonalHomeActivity"}, {"activity.mine.PersonalPostActivity"}, {"activity.mine.SettingActivity"},
            {"activity.mine.RegisterAgreementActivity"},
            {"activity.star.NewsDetailActivity", "newid", "1"}, {"activity.star.StarDetailActivity", "starid", "1"},
            {"activity.topic.TopicDetailActivity", "topic_id", "1"},
            {"activity.user.BindPhoneActivity"}, {"activity.user.ChangePhoneActivity", "phone", "13800000001"},
            {"activity.user.ChangePwdActivity"}, {"activity.user.LoginActivity"}, {"activity.user.PhoneUpdate1Activity"},
            {"activity.user.PhoneUpdate2Activity"}, {"activity.user.PhoneUpdate3Activity"}, {"activity.user.PwdForgetActivity"},
            {"activity.user.PwdResetActivity"}, {"activity.user.RegisterActivity"}, {"activity.user.RegisterValidateActivity", "phone", "13800000009"},
            {"activity.user.SearchNewsActivity"}, {"activity.user.SecurityActivity"}, {"activity.user.SettingPwdActivity"},
            {"activity.user.ThirdPartyBindPhoneActivity"}, {"activity.user.ValidateActivity", "phone", "13800000009"},
        };
        for (String[] e : list) {
            Intent i = new Intent();
            for (int k = 1; k + 1 < e.length; k += 2) i.putExtra(e[k], e[k + 1]);
            run(e[0], i);
        }
    }
}
