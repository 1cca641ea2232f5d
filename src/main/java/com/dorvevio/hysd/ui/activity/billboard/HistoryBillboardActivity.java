/*
 * Shows the history rankings as three pages, for week, month and year, each a HistoryListFragment
 * listing the content of one entry fetched from ApiUrls.getBillboardHistoryUrl(). The RadioGroup
 * and the ViewPager drive each other through the two listener callbacks. The pager adapter is
 * created only when the first successful response reaches initPager. Later responses replace the
 * adapter's data instead of building a new adapter.
 */
package com.dorvevio.hysd.ui.activity.billboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.HistoryBillboardBean;
import com.dorvevio.hysd.common.ApiUrls;
import com.dorvevio.hysd.ui.fragment.billboard.HistoryListFragment;
import com.dorvevio.hysd.util.HttpUtils;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.util.ResponseHandler;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

// 历史榜单
public class HistoryBillboardActivity extends SwipeBackActionBarActivity
        implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.title_bar) private TitleBarLayout titleBar;
    @ViewInject(R.id.viewpager) private ViewPager viewPager;
    @ViewInject(R.id.group) private RadioGroup tabGroup;
    @ViewInject(R.id.swipe_refresh) SwipeRefreshLayout swipeRefresh;

    /**
     * Null until the first successful load; initPager uses this to choose between creating the
     * adapter and updating it.
     */
    HistoryPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_billboard);
        ViewUtils.inject(this);

        setupRefresh();
        setupTabs();

        // First load data
        loadBillboards(null);
    }

    private void setupRefresh() {
        // Pull-to-refresh is off; the view is still passed through
        // InitViewUtils.initSwipeRefreshLayout.
        swipeRefresh.setEnabled(false);
        InitViewUtils.initSwipeRefreshLayout(swipeRefresh);
    }

    private void setupTabs() {
        // Set Listeners
        tabGroup.setOnCheckedChangeListener(this);

        // Checking week fires onCheckedChanged right away, but the pager has no adapter until data
        // arrives; page 0 is where it starts once one is set.
        tabGroup.check(R.id.radio_week);

        titleBar.setOnLeftClickListener(new TitleBarLayout.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio ids map to pages 0, 1 and 2, shown without scroll animation; other ids are
        // ignored.
        switch (checkedId) {
            case R.id.radio_week:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.radio_month:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.radio_year:
                viewPager.setCurrentItem(2, false);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the radio group in step after a swipe; RadioGroup does nothing when the id is
        // already checked, so the two listeners don't call each other in a loop.
        switch (i) {
            case 0:
                tabGroup.check(R.id.radio_week);
                break;
            case 1:
                tabGroup.check(R.id.radio_month);
                break;
            case 2:
                tabGroup.check(R.id.radio_year);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void initPager(List<HistoryBillboardBean> dataItems) {
        // The first result builds the adapter and adds the page listener once; reloads only swap
        // the data, so the listener is never added a second time.
        if (pagerAdapter == null) {
            pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager(), dataItems);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(this);
            // A limit of 3 keeps all three pages alive.
            viewPager.setOffscreenPageLimit(3);
        } else {
            pagerAdapter.updateData(dataItems);
        }
    }

    public void loadBillboards(final SwipeRefreshLayout target) {
        // target is handed to ResponseHandler, and onCreate passes null; the pager is set up from
        // onSuccess with the returned list.
        HttpUtils.request(0, ApiUrls.getBillboardHistoryUrl(),
                new ResponseHandler<HistoryBillboardBean>(target) {
                @Override
                public boolean onSuccess(int statusCode, List<HistoryBillboardBean> dataItems) {
                    initPager(dataItems);
                    return true;
                }
            });
    }

    public class HistoryPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fixed at 3; getItem reads billboards at indexes 0 to 2, so each response list needs at
         * least three entries.
         */
        private final int pageCount = 3;
        List<HistoryBillboardBean> billboards = new ArrayList<>();

        public HistoryPagerAdapter(FragmentManager fm, List<HistoryBillboardBean> items) {
            super(fm);
            billboards = items;
        }

        @Override
        public Fragment getItem(int position) {
            // Page i shows the content of billboards.get(i), and the position is also passed to
            // the fragment; positions above 2 return null, but getCount keeps requests within 0 to
            // 2.
            switch (position) {
                case 0:
                    return HistoryListFragment.newInstance(position,
                            (ArrayList)billboards.get(0).content);
                case 1:
                    return HistoryListFragment.newInstance(position,
                            (ArrayList)billboards.get(1).content);
                case 2:
                    return HistoryListFragment.newInstance(position,
                            (ArrayList)billboards.get(2).content);
            }
            return null;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        public void updateData(List<HistoryBillboardBean> dataItems) {
            // Swaps the list and notifies the pager; getItem reads billboards, so any page it
            // builds after this call uses the new data.
            this.billboards = dataItems;
            super.notifyDataSetChanged();
        }
    }
}
