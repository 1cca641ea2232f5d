/*
 * Hosts a two-tab pager with a news page first and a subscription page second, linked to a
 * SmartTabLayout. A single right-hand title icon changes meaning with the selected tab. On the
 * first tab it shows a search icon and opens the news search. On the second tab it shows a mark
 * icon and asks the subscription page to add a subscription. The page-change listener keeps
 * currentItem in sync, and the click handler reads it.
 */
package com.dorvevio.hysd.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.FragmentMainStarAdapter;
import com.dorvevio.hysd.ui.activity.user.SearchNewsActivity;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.view.DisScrollViewPager;

/**
 * 星粉
 */
public class HomeStarFragment extends Fragment {

    @ViewInject(R.id.viewpagertab)
    private SmartTabLayout mSmartTabLayout;
    @ViewInject(R.id.viewpager)
    private DisScrollViewPager mViewPager;
    FragmentMainStarAdapter mPagerAdapter;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;

    /**
     * Starts at 0 to match the first page shown, and the click dispatch depends on it; only
     * onPageSelected changes it.
     */
    int currentItem = 0;

    public static HomeStarFragment newInstance() {
        return new HomeStarFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_star, container, false);
        ViewUtils.inject(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {
        FragmentPagerItems pages = new FragmentPagerItems(getActivity());
        pages.add(FragmentPagerItem.of("资讯", InformationFragment.class));
        pages.add(FragmentPagerItem.of(getString(R.string.subscribe), SubscribeFragment.class));
        mPagerAdapter = new FragmentMainStarAdapter(getChildFragmentManager(), pages);
        mViewPager.setAdapter(mPagerAdapter);
        mSmartTabLayout.setViewPager(mViewPager);

        mSmartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 is treated as the subscription tab, which holds
                // because initView adds exactly two pages.
                if (position == 0) {
                    mIvRight.setImageResource(R.drawable.selector_top_search);
                    currentItem = 0;
                } else {
                    mIvRight.setImageResource(R.drawable.selector_top_mark);
                    currentItem = 1;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(R.id.iv_right)
    private void onRightClick(View v) {
        // Values other than 0 and 1 do nothing, but onPageSelected only ever stores those two.
        switch (currentItem) {
            case 0:
                search();
                break;
            case 1:
                subscribeAdd();
                break;
        }
    }

    /**
     * 搜索
     */
    private void search() {
        PageSwitchUtil.startActivity(getActivity(), SearchNewsActivity.class);
    }

    /**
     * 订阅
     */
    private void subscribeAdd() {
        // The cast relies on SubscribeFragment being the second page added in initView. The add
        // action runs only when checkAndLogin returns true.
        if (UserInfoUtil.checkAndLogin(getActivity())) {
            ((SubscribeFragment) mPagerAdapter.getPage(1)).addSubscribe();
        }
    }
}
