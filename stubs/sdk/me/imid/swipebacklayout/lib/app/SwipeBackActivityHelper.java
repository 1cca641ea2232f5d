// Stand-in for the SwipeBackLayout library, which no registry serves: gives any activity the
// swipe-back behaviour. Call onPostCreate from the activity's onPostCreate, after setContentView.
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivityHelper {

    private final Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The library's helper needs onActivityCreate to be called first; this stub has no such step.
     */
    public void onPostCreate() {
        getSwipeBackLayout().attachToActivity(activity);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        if (swipeBackLayout == null) {
            swipeBackLayout = new SwipeBackLayout(activity);
        }
        return swipeBackLayout;
    }
}
