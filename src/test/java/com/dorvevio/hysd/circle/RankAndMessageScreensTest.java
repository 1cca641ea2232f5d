/*
 * Drives the star rank card and the message screens under Robolectric, acting through TestSupport
 * helpers or by calling list listeners directly, then asserting on view visibility, dialogs and
 * the activities a screen starts. The rank test resets the shared backend, logs in and reads its
 * bean over HTTP from the same backend the card then talks to. The message tests neither reset nor
 * log in. chooseFromMenu is shared by both message tests: it long-presses row 0 and picks a menu
 * entry by position.
 */
package com.dorvevio.hysd.circle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.TestSupport;
import com.dorvevio.hysd.bean.BillboardBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.ui.activity.billboard.StarRankActivity;
import com.dorvevio.hysd.ui.activity.mine.MessageDetailActivity;
import com.dorvevio.hysd.ui.activity.mine.MyMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A star's rank card with its vote and share, and the message list.
 */
@RunWith(RobolectricTestRunner.class)
public class RankAndMessageScreensTest {

    @Test
    public void voteAndShareOnTheRankCard() throws Exception {
        // Reset first: the vote counts asserted below depend on the backend holding no votes left
        // by other tests.
        TestSupport.backend().reset();
        TestSupport.login(TestSupport.PHONE_1, TestSupport.PASSWORD_1);
        // the billboard's top row, as a billboard list hands it to the card
        BillboardBean bean;
        // Builds the bean from the same top-star URL the app uses, so the card gets exactly what a
        // billboard list would pass it.
        try (InputStream in = new URL(APIValue.getTopStarUrl(1)).openStream()) {
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Only element 0 of the reply's data array is bound to BillboardBean.
            bean = JSON.parseObject(reply).getJSONArray("data").getObject(0, BillboardBean.class);
        }
        StarRankActivity card = Robolectric.buildActivity(StarRankActivity.class,
                new Intent().putExtra("BillboardBean", bean)).setup().get();
        // The assertion message dumps every text on the card, so a failure shows what was rendered
        // instead.
        assertTrue(TestSupport.texts(card).toString(), TestSupport.hasText(card, "人气 " + bean.wplus));
        assertTrue(TestSupport.hasText(card, "人气 " + bean.mplus));
        // Catches a bean field that is missing and gets rendered as the literal text null.
        assertFalse(TestSupport.texts(card).toString(), TestSupport.texts(card).toString().contains("null"));

        // one vote left today: it counts; the next does not, and no +1 rises for it
        State state = TestSupport.backend().state();
        // Stores DAILY_STAR_VOTES - 1 votes dated today, leaving exactly one vote in today's
        // allowance: the first tap uses it and the second is over the limit.
        state.addVote("1", "1", State.today(), State.DAILY_STAR_VOTES - 1);
        // The predicate accepts every date, so this counts all of the star's votes, not only
        // today's.
        int before = state.votes(bean.starid, d -> true);
        View plus = card.findViewById(R.id.tv_plus_anim);
        // animation frames held, so that the +1 stays up once shown
        ShadowChoreographer.setPaused(true);
        TestSupport.click(card, R.id.tv_dabang);
        assertEquals(before + 1, state.votes(bean.starid, d -> true));
        assertEquals(View.VISIBLE, plus.getVisibility());
        // Hidden by hand so the next check can tell whether the refused vote shows the +1 again.
        plus.setVisibility(View.GONE);
        TestSupport.click(card, R.id.tv_dabang);
        // The count is still before + 1: the over-limit tap stored nothing.
        assertEquals(before + 1, state.votes(bean.starid, d -> true));
        assertEquals(View.GONE, plus.getVisibility());

        TestSupport.click(card, R.id.title_bar_right);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs posted work so the dialog opened by the positive button exists before it is
        // checked.
        TestSupport.settle();
        // A different dialog must now be showing: confirming the prompt opens a second dialog
        // rather than only closing the first.
        assertNotSame(prompt, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void readMarkAndDeleteMessages() {
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.listView);
        // No settle is needed: the list must already be loaded, with its refresh indicator off,
        // once setup returns.
        assertFalse(((SwipeRefreshLayout) messages.findViewById(R.id.swipeLayout)).isRefreshing());
        // Footer views are subtracted so that only message rows are counted.
        assertEquals(20, list.getCount() - list.getFooterViewsCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent read = Shadows.shadowOf(messages).getNextStartedActivity();
        // The started intent is replayed into a fresh detail activity to prove it carries enough
        // to show the detail title.
        assertTrue(TestSupport.hasText(Robolectric.buildActivity(MessageDetailActivity.class, read).setup().get(), "消息详情"));

        // the long-press menu: edit; a tap then checks no detail, and the checked message goes
        chooseFromMenu(messages, list, 0);
        // In edit mode a tap starts nothing. The earlier detail intent was already taken off the
        // queue, so null here means only that this tap started nothing.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertNull(Shadows.shadowOf(messages).getNextStartedActivity());
        // Ticks row 0 only, so the delete removes one row: 20 becomes 19.
        list.getChildAt(0).findViewById(R.id.cb_select).performClick();
        TestSupport.click(messages, R.id.btn_delete);
        assertEquals(19, list.getCount() - list.getFooterViewsCount());

        // the menu's mark-all-read: no unread dot is left
        chooseFromMenu(messages, list, 1);
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            // getView with a null convertView inflates every row afresh, so rows scrolled off
            // screen are checked as well as the visible children.
            assertEquals(View.INVISIBLE, list.getAdapter().getView(i, null, list).findViewById(R.id.iv_unread).getVisibility());
        }
    }

    /** A finger held on a message opens the menu, and its release opens no detail over it. */
    @Test
    public void aLongPressOpensTheMenuAlone() {
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        View row = ((ListView) messages.findViewById(R.id.listView)).getChildAt(0);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The centre of row 0 in window coordinates, so events sent to the decor view are routed
        // to that row.
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        View decor = messages.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second with the finger still down passes the long-press timeout, so the menu opens
        // before the release arrives.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Sharing downTime t with the DOWN event keeps the release in the same gesture.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        TestSupport.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Shadows.shadowOf(messages).getNextStartedActivity());
    }

    private static void chooseFromMenu(MyMessageActivity messages, ListView list, int option) {
        // Calls the listener directly instead of simulating a touch, always on row 0.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        TestSupport.settle();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Entry positions as used above: 0 enters edit mode and 1 marks all messages read.
        menu.performItemClick(menu.getChildAt(option), option, option);
        TestSupport.settle();
    }
}
