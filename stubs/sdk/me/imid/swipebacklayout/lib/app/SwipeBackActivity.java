// Stand-in for the SwipeBackLayout library, which no registry serves: a FragmentActivity that a
// swipe from the left edge finishes.
package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Unlike the library's activity, this stub has no getSwipeBackLayout or setSwipeBackEnable.
 */
public class SwipeBackActivity extends FragmentActivity {

    private final SwipeBackActivityHelper helper = new SwipeBackActivityHelper(this);

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        helper.onPostCreate();
    }
}
