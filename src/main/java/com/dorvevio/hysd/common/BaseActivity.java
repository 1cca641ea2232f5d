/*
 * Plays the left-to-right page slide when Back actually closes a screen.
 */
package com.dorvevio.hysd.common;

import android.support.v4.app.FragmentActivity;

import com.dorvevio.hysd.util.PageSwitchUtil;

/**
 * Base of the screens without swipe-back. Leaving with the Back key plays the same slide as the
 * screens' own back buttons (PageSwitchUtil.finish).
 */
public class BaseActivity extends FragmentActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed may only pop a fragment back stack, so the slide plays only when the
        // activity is finishing.
        if (isFinishing()) {
            PageSwitchUtil.pageLeft2Right(this);
        }
    }
}
