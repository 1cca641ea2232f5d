/*
 * Launches the app the way the launcher would and checks its first screen. The manifest's launch
 * intent must resolve to MainActivity, the home feed must come from the test backend, and each
 * bottom tab must bring up its own fragment. After each tab click, shownTab reads the support
 * fragment manager to name the one tab fragment on screen.
 */
package com.dorvevio.hysd.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dorvevio.hysd.MainActivity;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.TestSupport;
import com.dorvevio.hysd.ui.fragment.HomeBillboardFragment;
import com.dorvevio.hysd.ui.fragment.HomeMineFragment;
import com.dorvevio.hysd.ui.fragment.HomeStarFragment;
import com.dorvevio.hysd.ui.fragment.HomeTopicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher: its four tabs, and the home feed from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsTheFeedAndEachTabShowsItsFragment() {
        // Called only for its effect, before the activity is built, so the requests made at launch
        // reach the test backend.
        TestSupport.backend();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        TestSupport.settle();

        assertTrue(MainActivity.isRunning);
        assertTrue(TestSupport.texts(activity).toString(), TestSupport.texts(activity).contains("年度人气榜单投票开启"));
        assertEquals(HomeStarFragment.class, shownTab(activity));

        // Tabs and fragments are parallel arrays paired by index. The star tab comes last, so the
        // loop also proves that switching back to the tab shown at launch works.
        int[] tabs = {R.id.main_tab_billboard, R.id.main_tab_topic, R.id.main_tab_mine, R.id.main_tab_star};
        Class<?>[] fragments = {HomeBillboardFragment.class, HomeTopicFragment.class, HomeMineFragment.class,
                HomeStarFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            TestSupport.click(activity, tabs[i]);
            assertEquals(fragments[i], shownTab(activity));
        }
    }

    /**
     * Returns the first added fragment that both has the user-visible hint and is visible, since a
     * tab that is hidden or off-screen fails one of the two checks. Null comes back when no
     * fragment passes, and that fails the equality assert in the caller.
     */
    private static Class<?> shownTab(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint() && fragment.isVisible()) {
                return fragment.getClass();
            }
        }
        return null;
    }
}
