/*
 * Hosts the home screen: a bottom RadioGroup picks one of four tab fragments in a ViewPager. The
 * activity keeps references to those fragments so that Back presses and activity results reach
 * whichever tab is shown. On creation it registers on the EventBus for badge updates, shows the
 * stored Mine badge, refreshes the login status and starts the update check. It unregisters in
 * onDestroy. Two static flags let other code ask whether the screen exists and whether it is in
 * the foreground.
 */
package com.dorvevio.hysd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.net.BadgeApi;
import com.dorvevio.hysd.net.UserApi;
import com.dorvevio.hysd.ui.fragment.HomeBillboardFragment;
import com.dorvevio.hysd.ui.fragment.HomeMineFragment;
import com.dorvevio.hysd.ui.fragment.HomeStarFragment;
import com.dorvevio.hysd.ui.fragment.HomeTopicFragment;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

/**
 * The home screen: four tabs (star fans, billboard, topics, mine) switched by the bottom bar.
 * The tabs live in a pager, so a tab that is shown gets setUserVisibleHint(true) and loads then.
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /** True while this screen is in the foreground (between onResume and onPause) */
    public static boolean mIsForeground = false;
    /** True while this screen exists (between onCreate and onDestroy) */
    public static boolean isRunning = false;

    /**
     * A tab that wants the Back key first; true means it used it.
     */
    public interface OnKeyBackPressedListener {
        boolean onBackPressed();
    }

    /**
     * The order must match the pager positions made by HomePagerAdapter.getItem (0 star, 1
     * billboard, 2 topic, 3 mine), because a checked button id is turned into a page by its index
     * here.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_star, R.id.main_tab_billboard, R.id.main_tab_topic,
            R.id.main_tab_mine};

    private ViewPager mViewPager;
    private View mMineBadge;
    /**
     * instantiateItem fills this as the pager creates or restores each tab; an entry stays null
     * until that page has been instantiated.
     */
    private final Fragment[] mFragments = new Fragment[TAB_IDS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRunning = true;
        setContentView(R.layout.activity_main);
        mMineBadge = findViewById(R.id.main_mine_badge);
        mViewPager = (ViewPager) findViewById(R.id.main_pager);
        // All tabs stay alive, so each one's views exist before it is first shown.
        mViewPager.setOffscreenPageLimit(TAB_IDS.length - 1);
        mViewPager.setAdapter(new HomePagerAdapter());
        ((RadioGroup) findViewById(R.id.main_tab_group)).setOnCheckedChangeListener(this);

        // Pairs with the unregister in onDestroy; while registered, EventObject posts reach
        // onEventMainThread on the main thread.
        EventBus.getDefault().register(this);
        // Shows the last known badge state at once, before any refresh arrives.
        showMineBadge(BadgeApi.getMineBadgeState());
        // Refreshes the login state; that also sets the push alias and fetches the badges.
        UserApi.checkUserStatus(null);
        // The settings screen's manual check sets its own listener and no popup; the launch check
        // uses the update dialog.
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateListener(null);
        UmengUpdateAgent.update(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isRunning = false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button to its page by index; false switches without the slide
        // animation. An id not in TAB_IDS leaves the page unchanged.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                mViewPager.setCurrentItem(i, false);
            }
        }
    }

    private Fragment getCurrentFragment() {
        // Can be null when the current page's fragment has not been instantiated yet; both callers
        // allow for that through instanceof or a null check.
        return mFragments[mViewPager.getCurrentItem()];
    }

    @Override
    public void onBackPressed() {
        Fragment current = getCurrentFragment();
        // The shown tab gets the key first; the activity's default Back handling runs only if the
        // tab does not implement the listener or returns false.
        if (current instanceof OnKeyBackPressedListener && ((OnKeyBackPressedListener) current).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Results of requests that a tab's fragment started itself come to it through super. Those
     * started on this activity (as the share SDK's logins do) go to the tab shown, whose
     * onActivityResult hands them on to the share SDK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment current = getCurrentFragment();
        // The support library marks requests started from a fragment with an index in the upper 16
        // bits, and super routes those itself. A code such as 5 has zero upper bits and goes to
        // the shown tab, while 0x10005 is left to super alone, so no result is delivered twice.
        if ((requestCode & 0xffff0000) == 0 && current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Event 112 carries the badge state; "personal" other than "0" shows the dot on the Mine tab.
     */
    public void onEventMainThread(EventObject event) {
        if (event.what == 112 && event.getBundle() != null) {
            String personal = event.getBundle().getString("personal");
            // Because of trim, " 0" also hides the dot, and a missing key (null) hides it too; a
            // value such as "3" shows it.
            showMineBadge(personal != null && !personal.trim().equals("0"));
        }
    }

    private void showMineBadge(boolean show) {
        mMineBadge.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter() {
            // The fragments belong to this activity's support fragment manager, so after a
            // recreate the pager finds them there again.
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return HomeStarFragment.newInstance();
                case 1:
                    return HomeBillboardFragment.newInstance();
                case 2:
                    return HomeTopicFragment.newInstance();
                default:
                    // Every position above 2 gives the Mine tab; getCount keeps positions within
                    // 0..3.
                    return HomeMineFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return TAB_IDS.length;
        }

        /**
         * Keeps the tab's fragment, whether made by getItem or restored by the fragment manager.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super reuses a fragment the manager already holds for this position and calls
            // getItem only when there is none. That is why the reference is stored here and not in
            // getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments[position] = fragment;
            return fragment;
        }
    }
}
