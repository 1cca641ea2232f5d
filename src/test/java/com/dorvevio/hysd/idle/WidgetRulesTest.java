/*
 * Exercises app widgets that are built directly in code rather than inflated from a screen, plus
 * two parsing helpers given inputs they cannot read. The cases are a timer started with all-zero
 * times, an input bar whose action button follows its text, a title bar given a background, a
 * non-numeric decimal, and a string too long to encrypt.
 */
package com.dorvevio.hysd.idle;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.util.RSAUtil;
import com.dorvevio.hysd.util.StringUtils;
import com.dorvevio.hysd.view.CommentBottomLayout;
import com.dorvevio.hysd.view.TimerTextView;
import com.dorvevio.hysd.view.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The app's own widgets and helpers at inputs that no screen gives them today.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void widgetsBuiltInCodeOrStartedAtZeroWork() {
        TimerTextView timer = new TimerTextView(app);
        // All four parts are zero, so a single run already shows the ended text.
        timer.setTimes(new long[]{0, 0, 0, 0});
        timer.run();
        assertEquals("已结束", timer.getText().toString());

        CommentBottomLayout bar = new CommentBottomLayout(app);
        View action = bar.findViewById(R.id.tv_action);
        ((EditText) bar.findViewById(R.id.et_input)).setText("好");
        // One character in the input is enough to enable the action button, and the click must
        // reach the publish listener with that same view.
        assertTrue(action.isEnabled());
        View[] clicked = {null};
        bar.setOnPublishClickListener(v -> clicked[0] = v);
        action.performClick();
        assertSame(action, clicked[0]);

        TitleBar titleBar = new TitleBar(app);
        ColorDrawable red = new ColorDrawable(Color.RED);
        titleBar.setBackground(red);
        assertSame(red, titleBar.getBackground());
    }

    @Test
    public void valuesThatCannotBeReadGiveNone() {
        assertFalse(StringUtils.isBigDecimal("abc"));
        assertNull(StringUtils.parseBigDecimal("abc"));
        // compareTo is used because BigDecimal.equals also compares scale, so "12.5" would not
        // equal "12.50"; a result of zero means the same value.
        assertEquals(0, new BigDecimal("12.5").compareTo(StringUtils.parseBigDecimal("12.5")));

        // A 200-character string of '1'; the helper must return null for it.
        char[] tooLong = new char[200];
        Arrays.fill(tooLong, '1');
        assertNull("past one RSA block", RSAUtil.getURLEncoder(app, new String(tooLong)));
    }
}
