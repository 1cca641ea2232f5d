/*
 * Adds swipe-from-edge closing to an AppCompat screen through SwipeBackActivityHelper, and plays
 * PageSwitchUtil's left-to-right slide when Back closes it.
 */
package com.dorvevio.hysd.widget;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorvevio.hysd.util.PageSwitchUtil;

import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * An AppCompat screen that a swipe from the left edge closes. Leaving with the Back key plays the
 * same slide as the screens' own back buttons (PageSwitchUtil.finish).
 */
public class SwipeBackActionBarActivity extends AppCompatActivity {

    /**
     * Bound to this activity when it is constructed; onPostCreate then attaches it.
     */
    private final SwipeBackActivityHelper mHelper = new SwipeBackActivityHelper(this);

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // After the subclass's setContentView in onCreate: the content moves into the swipe layout.
        mHelper.onPostCreate();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back does not always finish, e.g. when a fragment is popped; the slide then plays only
        // when the screen is really closing.
        if (isFinishing()) {
            PageSwitchUtil.pageLeft2Right(this);
        }
    }
}
