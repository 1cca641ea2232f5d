package com.dorvevio.hysd.circle;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.TestSupport;
import com.dorvevio.hysd.bean.BillboardBean;
import com.dorvevio.hysd.ui.activity.billboard.StarRankActivity;
import com.dorvevio.hysd.ui.activity.fund.FundRuleActivity;
import com.dorvevio.hysd.ui.activity.mine.MessageDetailActivity;
import com.dorvevio.hysd.ui.activity.mine.MyMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A star's rank card with its vote, the message list and detail, and the fund rules.
 */
@RunWith(RobolectricTestRunner.class)
public class RankAndMessageScreensTest {

    @Test
    public void voteOnTheRankCard() {
        TestSupport.backend().reset();
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        BillboardBean bean = new BillboardBean();
        bean.starid = "2";
        bean.name = "顾北辰";
        bean.plus = "2000";
        bean.wplus = "52";
        bean.mplus = "180";
        bean.wrank = "1";
        bean.mrank = "2";
        bean.rank = "2";
        Intent intent = new Intent().putExtra("BillboardBean", bean);
        StarRankActivity card = Robolectric.buildActivity(StarRankActivity.class, intent).setup().get();
        System.out.println("rank card: " + TestSupport.texts(card));
        assertTrue(TestSupport.hasText(card, "人气 52"));
        int before = TestSupport.backend().state().votesToday("1");
        TestSupport.click(card, R.id.tv_dabang);
        assertEquals(before + 1, TestSupport.backend().state().votesToday("1"));
    }

    @Test
    public void messagesAndRules() {
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        System.out.println("messages: " + TestSupport.texts(messages));
        ListView list = messages.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());

        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class).setup().get();
        assertTrue(TestSupport.hasText(detail, "消息详情"));

        Intent rule = new Intent().putExtra(FundRuleActivity.ruleKey, "每人每个选项最多支持5份");
        FundRuleActivity r = Robolectric.buildActivity(FundRuleActivity.class, rule).setup().get();
        assertTrue(TestSupport.hasText(r, "每人每个选项最多支持5份"));
    }
}
