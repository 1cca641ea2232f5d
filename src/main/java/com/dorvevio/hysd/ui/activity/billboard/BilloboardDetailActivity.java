/*
 * Shows one chosen ranking period in detail. A ViewFlipper steps through the periods passed in by
 * intent, and a five-page ViewPager, kept in step with a RadioGroup, holds one RankFragment per
 * tab. The selected tab sets category and period, and the flipper position sets dateUrl;
 * buildPageKey joins these with initialPage into the key each fragment loads. initTabs must run
 * before initTitle, because initTitle builds the adapter and the flipper, and the flipper's first
 * updateNavigation reads reversedData and asks the adapter for the current tab's fragment. Tab
 * changes and flipper moves each reload only the current tab's fragment, at page 1.
 */
package com.dorvevio.hysd.ui.activity.billboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.HistoryBillboardBean;
import com.dorvevio.hysd.ui.fragment.billboard.RankFragment;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own page-change and checked-change listener so that the pager and the radio tabs can
 * drive each other.
 */
public class BilloboardDetailActivity extends SwipeBackActionBarActivity
        implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Intent keys read in onCreate: the period list, the chosen index in it, the page that picks
     * the title, and a starting date suffix for the page key.
     */
    public static final String EXTRA_CHOOSE_DATA = "choose_data";
    public static final String EXTRA_CHOOSE_POSITION = "choose_position";
    public static final String EXTRA_CURRENT_PAGE = "current_page";
    public static final String EXTRA_DATE_URL = "date_url";

    /**
     * Bundle key under which onSaveInstanceState keeps currentTab for onCreate to restore.
     */
    private static final String CURRENT_TAB_POS_KEY = "CURRENT_TAB_POS";

    @ViewInject(R.id.title_bar) private TitleBarLayout titleBar;
    @ViewInject(R.id.viewpager) private ViewPager viewPager;
    @ViewInject(R.id.group) private RadioGroup tabGroup;
    @ViewInject(R.id.viewflipper) private ViewFlipper viewFlipper;
    @ViewInject(R.id.iv_previous) private ImageView previousButton;
    @ViewInject(R.id.iv_next) private ImageView nextButton;

    /**
     * Built once in setupViewPager; its getItem returns cached fragments, so repeated loadData
     * calls for a tab reach the same RankFragment instance.
     */
    DetailPagerAdapter pagerAdapter;

    /**
     * Periods in the order the intent passed them; reversedData holds the same entries back to
     * front and is what the flipper and dateUrl use.
     */
    List<HistoryBillboardBean.ContentEntity> chooseData = new ArrayList<>();
    List<HistoryBillboardBean.ContentEntity> reversedData = new ArrayList<>();
    private List<RadioButton> radioButtons = new ArrayList<>();

    private String dateUrl;
    private int category = 0; // Category: 0, 1, 2
    /**
     * Set together with category by selectTab; takes 0, 1 or 2.
     */
    private int period = 0;
    /**
     * Index into reversedData of the period to show first, converted from the intent position in
     * onCreate.
     */
    private int displayIndex;
    /**
     * Intent page: 0, 1 or 2 picks the title, and the value is also part of every page key.
     */
    private int initialPage = 0;
    /**
     * Tab shown by the pager, 0 to 4; it is saved across recreation, and updateNavigation uses it
     * to pick the fragment to reload.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pager's fragments are not restored: the adapter makes and reloads its own, below.
        super.onCreate(null);
        setContentView(R.layout.activity_billoboard_detail);
        ViewUtils.inject(this);

        initialPage = getIntent().getIntExtra(EXTRA_CURRENT_PAGE, 0);
        dateUrl = getIntent().getStringExtra(EXTRA_DATE_URL);
        chooseData = getIntent().getParcelableArrayListExtra(EXTRA_CHOOSE_DATA);
        displayIndex = getIntent().getIntExtra(EXTRA_CHOOSE_POSITION, 0);
        // Mirrors the position into reversedData: with 5 entries and chosen position 1,
        // displayIndex is 5 - 1 - 1 = 3, and reversedData.get(3) is chooseData.get(1).
        displayIndex = chooseData.size() - displayIndex - 1;

        initTabs();
        initTitle();

        // The tabs and the pager must exist before the saved tab can be restored
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt(CURRENT_TAB_POS_KEY);
            // Checking the saved button fires onCheckedChanged, which moves the pager and reloads
            // that tab; the index must be below the number of radio buttons, or get throws.
            RadioButton button = radioButtons.get(currentTab);
            if (button != null) {
                button.setChecked(true);
            }
        }
    }

    private void initTabs() {
        // Only RadioButton children are collected, in layout order, so radioButtons index i must
        // match pager page i for onPageSelected and for the restore in onCreate.
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            if (tabGroup.getChildAt(i) instanceof RadioButton) {
                radioButtons.add((RadioButton) tabGroup.getChildAt(i));
            }
        }

        // Copies chooseData back to front; entries A, B, C become C, B, A.
        for (int i = chooseData.size() - 1; i >= 0; i--) {
            reversedData.add(chooseData.get(i));
        }

        // Set listeners
        tabGroup.setOnCheckedChangeListener(this);
    }

    private void initTitle() {
        // Any other initialPage value leaves the title unchanged.
        switch (initialPage) {
            case 0:
                titleBar.setTitleTxt("周榜");
                break;
            case 1:
                titleBar.setTitleTxt("月榜");
                break;
            case 2:
                titleBar.setTitleTxt("年榜");
                break;
        }

        titleBar.setOnBothSideClickListener(new TitleBarLayout.OnBothSideClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {}
        });

        // The adapter must exist before initViewFlipper runs, because its updateNavigation fetches
        // the current tab's fragment from the adapter.
        setupViewPager();
        initViewFlipper();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each radio id maps to a pager page 0 to 4, shown without scroll animation, and is
        // recorded as currentTab before selectTab reloads it; other ids are ignored.
        switch (checkedId) {
            case R.id.radio_all:
                viewPager.setCurrentItem(0, false);
                currentTab = 0;
                selectTab(currentTab);
                break;
            case R.id.radio_man:
                viewPager.setCurrentItem(1, false);
                currentTab = 1;
                selectTab(currentTab);
                break;
            case R.id.radio_woman:
                viewPager.setCurrentItem(2, false);
                currentTab = 2;
                selectTab(currentTab);
                break;
            case R.id.radio_personal:
                viewPager.setCurrentItem(3, false);
                currentTab = 3;
                selectTab(currentTab);
                break;
            case R.id.radio_group:
                viewPager.setCurrentItem(4, false);
                currentTab = 4;
                selectTab(currentTab);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // A swiped page checks its matching button, which fires onCheckedChanged and so updates
        // currentTab; selectTab then reloads with this page's category and period.
        radioButtons.get(i).setChecked(true);
        selectTab(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    // 初始化频道
    public void setupViewPager() {
        // The key uses the fields as they are at this moment, so every fragment is created with
        // the starting category, the starting period and the intent dateUrl.
        String pageKey = buildPageKey();
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager(), pageKey);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // A limit of 5 keeps all five tab pages alive once they are created.
        viewPager.setOffscreenPageLimit(5);
    }

    private String buildPageKey() {
        // No separator is added before dateUrl; with category 1, period 0, initialPage 2 and a
        // dateUrl of "/12/3/9" as updateNavigation builds it, the key is "1/0/2/12/3/9".
        return category + "/" + period + "/" + initialPage + dateUrl;
    }

    @OnClick({ R.id.iv_previous, R.id.iv_next })
    private void onNavClick(android.view.View button) {
        // Clicks are ignored whenever FastClickUtil.isFastClick returns true.
        if (!FastClickUtil.isFastClick()) {
            switch (button.getId()) {
                case R.id.iv_previous:
                    showPreviousPage();
                    break;
                case R.id.iv_next:
                    showNextPage();
                    break;
            }
        }
    }

    private void initViewFlipper() {
        // Populate the ViewFlipper
        for (int i = 0; i < reversedData.size(); i++) {
            android.view.View childView = LayoutInflater.from(this)
                    .inflate(R.layout.layout_billboard_det_viewflipper, null);
            TextView primaryTxt = (TextView) childView.findViewById(R.id.tv_big_text);
            TextView secondaryTxt = (TextView) childView.findViewById(R.id.tv_small_text);

            primaryTxt.setText(reversedData.get(i).t_content);
            secondaryTxt.setText(" / " + reversedData.get(i).content);
            viewFlipper.addView(childView);
        }

        // Shows the period the caller chose, then brings dateUrl, the arrow buttons and the
        // current tab's data in line with it.
        viewFlipper.setDisplayedChild(displayIndex);

        updateNavigation();
    }

    private void showPreviousPage() {
        // Going back slides the views toward the right; showNextPage uses the left-slide pair.
        // Both then resync through updateNavigation.
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_out));
        viewFlipper.showPrevious();
        updateNavigation();
    }

    private void showNextPage() {
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_out));
        viewFlipper.showNext();
        updateNavigation();
    }

    private void updateNavigation() {
        // reversedData must not be empty here, because get(currentPosition) throws on an empty
        // list.
        int currentPosition = viewFlipper.getDisplayedChild();

        // dateUrl becomes "/w/m/y" of the shown period and replaces the intent value in every
        // later page key.
        dateUrl = "/" + reversedData.get(currentPosition).w + "/"
                + reversedData.get(currentPosition).m
                + "/" + reversedData.get(currentPosition).y;

        // The previous arrow is hidden on the first period and the next arrow on the last, so the
        // user can only step the flipper within the list.
        previousButton.setVisibility(currentPosition == 0 ? android.view.View.INVISIBLE
                : android.view.View.VISIBLE);
        nextButton.setVisibility(viewFlipper.getDisplayedChild() != reversedData.size() - 1
                ? android.view.View.VISIBLE
                : android.view.View.INVISIBLE
        );

        // RankFragment load data
        RankFragment fragment = (RankFragment) pagerAdapter.getItem(currentTab);
        // Only the current tab reloads here; the other tabs pick up the new dateUrl when selectTab
        // runs for them.
        fragment.loadData(buildPageKey(), 1);
    }

    private void selectTab(int tabPos) {
        // Tabs map to (category, period) as follows: 0 to (0,0), 1 to (1,0), 2 to (2,0), 3 to
        // (0,2) and 4 to (0,1); any other value leaves both unchanged.
        switch (tabPos) {
            case 0:
                category = 0;
                period = 0;
                break;
            case 1:
                category = 1;
                period = 0;
                break;
            case 2:
                category = 2;
                period = 0;
                break;
            case 3:
                category = 0;
                period = 2;
                break;
            case 4:
                category = 0;
                period = 1;
                break;
        }

        // RankFragment load data
        RankFragment fragment = (RankFragment) pagerAdapter.getItem(tabPos);
        fragment.loadData(buildPageKey(), 1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the tab index is saved; the flipper position and the fragments come back from the
        // intent and a fresh adapter in onCreate.
        outState.putInt(CURRENT_TAB_POS_KEY, currentTab);
        super.onSaveInstanceState(outState);
    }

    /**
     * Holds one lazily created RankFragment per tab, so the activity can reach those same
     * instances through getItem.
     */
    public class DetailPagerAdapter extends FragmentPagerAdapter {

        Fragment allFragment;
        Fragment manFragment;
        Fragment womanFragment;
        Fragment personalFragment;
        Fragment groupFragment;
        private final int pageCount = 5;
        private String queryKey;

        public DetailPagerAdapter(FragmentManager fm, String url) {
            super(fm);
            // queryKey is fixed at construction; later key changes reach the fragments only
            // through loadData.
            queryKey = url;
        }

        @Override
        public Fragment getItem(int position) {
            // Each position creates its fragment on the first request and returns the cached one
            // afterwards; any position outside 0 to 4 falls back to the position 0 fragment.
            switch (position) {
                case 0:
                    if (allFragment == null) {
                        allFragment = RankFragment.newInstance(queryKey);
                        return allFragment;
                    }
                    return allFragment;
                case 1:
                    if (manFragment == null) {
                        manFragment = RankFragment.newInstance(queryKey);
                        return manFragment;
                    }
                    return manFragment;
                case 2:
                    if (womanFragment == null) {
                        womanFragment = RankFragment.newInstance(queryKey);
                        return womanFragment;
                    }
                    return womanFragment;
                case 3:
                    if (personalFragment == null) {
                        personalFragment = RankFragment.newInstance(queryKey);
                        return personalFragment;
                    }
                    return personalFragment;
                case 4:
                    if (groupFragment == null) {
                        groupFragment = RankFragment.newInstance(queryKey);
                        return groupFragment;
                    }
                    return groupFragment;
                default:
                    if (allFragment == null) {
                        allFragment = RankFragment.newInstance(queryKey);
                        return allFragment;
                    }
                    return allFragment;
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }
}
