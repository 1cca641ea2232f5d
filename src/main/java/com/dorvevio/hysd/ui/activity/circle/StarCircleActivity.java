/*
 * Shows a star's circle page: a title bar with a follow toggle, a row of radio tabs and a
 * ViewPager with one fragment per column. Star data is loaded once with a GET. The response
 * listener calls onStarDataLoaded, which sets the title, follow state and item id and builds the
 * tabs and pager. Each tab's view id is its column index, so tab checks and page selections map
 * straight onto each other. Following posts the item id. On finish, a changed followOperate is
 * returned to the caller together with the item id.
 */
package com.dorvevio.hysd.ui.activity.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.StarItemBean;
import com.dorvevio.hysd.common.ApiUrls;
import com.dorvevio.hysd.ui.fragment.circle.EncyclopediaFragment;
import com.dorvevio.hysd.ui.fragment.circle.EventListFragment;
import com.dorvevio.hysd.ui.fragment.circle.ForumListFragment;
import com.dorvevio.hysd.ui.fragment.circle.TravelListFragment;
import com.dorvevio.hysd.util.DimenUtil;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.util.HttpUtils;
import com.dorvevio.hysd.util.NetworkUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.StringUtils;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StarCircleActivity extends SwipeBackActionBarActivity implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener {

    public static final String EXTRA_STAR_ID = "starid";
    public static final String EXTRA_STAR_NAME = "star_name";
    public static final String EXTRA_REQ_TAG = "req_tag";

    /**
     * The context is cast to Activity, so callers must pass an activity. Use createIntent instead
     * when the caller needs the result set in finish.
     */
    public static void start(Context context, String starId, String starName, int reqTag) {
        Intent intent = new Intent(context, StarCircleActivity.class);
        intent.putExtra(EXTRA_STAR_ID, starId);
        intent.putExtra(EXTRA_STAR_NAME, starName);
        intent.putExtra(EXTRA_REQ_TAG, reqTag);
        PageSwitchUtil.startActivity((Activity) context, intent);
    }

    public static Intent createIntent(Context context, String starId, String starName, int reqTag) {
        Intent intent = new Intent(context, StarCircleActivity.class);
        intent.putExtra(EXTRA_STAR_ID, starId);
        intent.putExtra(EXTRA_STAR_NAME, starName);
        intent.putExtra(EXTRA_REQ_TAG, reqTag);
        return intent;
    }

    String starId;
    String starName;
    private int reqTag;

    // Give the package's listeners access to the private bindStarData and updateFollowText.
    static void onStarDataLoaded(StarCircleActivity activity, StarItemBean bean) {
        activity.bindStarData(bean);
    }

    static void onFollowChanged(StarCircleActivity activity, String subscribeState) {
        activity.updateFollowText(subscribeState);
    }

    @ViewInject(R.id.title_bar)
    private TitleBarLayout titleBar;
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.group)
    RadioGroup tabGroup;

    private RadioButton currentTab;
    private List<RadioButton> tabButtons = new ArrayList<>();

    //数据实体相关
    String isSubscribe;
    private String itemId;

    StarPagerAdapter pagerAdapter;
    int followOperate = -1;
    List<StarItemBean.ColumnEntity> columns = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_star);
        ViewUtils.inject(this);

        starId = getIntent().getStringExtra(EXTRA_STAR_ID);
        starName = getIntent().getStringExtra(EXTRA_STAR_NAME);
        // If the caller gives no request tag, 1 is used in building the star circle URL.
        reqTag = getIntent().getIntExtra(EXTRA_REQ_TAG, 1);

        // The load is asynchronous, so the title shows the passed-in starName until bindStarData
        // replaces it with the server name.
        loadStarData();

        setupListeners();
        initTitleBar();
    }

    private void setupListeners() {
        tabGroup.setOnCheckedChangeListener(this);
    }

    private void initTitleBar() {
        titleBar.setTitleTxt(starName);
        titleBar.setClickListeners(new StarCircleBackClickListener(this), new StarCircleFollowClickListener(this));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Works because each tab's id was set to its column index in bindStarData. The divider
        // views have no such id.
        viewPager.setCurrentItem(checkedId);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // tabButtons holds only the radio buttons, not the dividers, so the page index lines up
        // with the list index.
        tabButtons.get(position).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void updateFollowText(String subscribeState) {
        // "0" shows the follow label and any other value shows the followed label. Because equals
        // is called on it, a null state throws.
        if (subscribeState.equals("0")) {
            titleBar.setRightTextString("关注");
        } else {
            titleBar.setRightTextString("已关注");
        }
    }

    final void onFollowClick() {
        if (NetworkUtil.isConnected(this)) {
            // isSubscribe is set only in bindStarData, so follow clicks do nothing until the star
            // data has loaded. Fast repeated taps are dropped as well.
            if (isSubscribe != null && !FastClickUtil.isFastClick()) {
                requestFollow(itemId);
            }
        } else {
            ToastUtil.show(R.string.bad_network);
        }
    }

    private synchronized void loadStarData() {
        String url = ApiUrls.getStarCircleUrl(reqTag, starId);
        HttpUtils.request(Request.Method.GET, url, new StarDataResponseListener(this, url), null);
    }

    private void bindStarData(StarItemBean bean) {
        this.titleBar.setTitleTxt(bean.name);
        updateFollowText(bean.is_subscribe);

        this.isSubscribe = bean.is_subscribe;
        this.itemId = bean.itemId;
        // The columns list is appended to, and it drives both the tabs and the adapter.
        columns.addAll(bean.column);

        int width = DimenUtil.getScreenWidth();
        for (int i = 0; i < columns.size(); i++) {
            // Each tab takes an equal share of the screen width. For example, a 1080px screen with
            // 4 columns gives 270px tabs. With no columns, the loop body never runs.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width / columns.size(), ViewGroup.LayoutParams.MATCH_PARENT);
            currentTab = (RadioButton) LayoutInflater.from(this).inflate(R.layout.layout_radio_button, null);
            currentTab.setId(i);
            currentTab.setGravity(Gravity.CENTER);
            currentTab.setLayoutParams(layoutParams);
            currentTab.setText(columns.get(i).cn);
            tabGroup.addView(currentTab);
            if (i == 0) {
                currentTab.setChecked(true);
            }
            tabButtons.add(currentTab);
            // divider between tabs
            View lineView = new View(this);
            lineView.setBackgroundColor(getResources().getColor(R.color.tab_line));
            RadioGroup.LayoutParams lineParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lineParams.height = DimenUtil.dip2px(17.0F);
            lineParams.width = DimenUtil.dip2px(1.0F);
            // A 1dp × 17dp divider follows every tab, including the last one.
            tabGroup.addView(lineView, lineParams);
        }
        setupPager(bean.itemId, bean.banner, bean.column, bean.user_post);
    }

    public void setupPager(String itemId, String banner, List<StarItemBean.ColumnEntity> columns, String userPost) {
        pagerAdapter = new StarPagerAdapter(getSupportFragmentManager(),
                itemId, banner, columns, userPost);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Keeps up to three pages on each side alive. With four or fewer columns, no fragment is
        // destroyed while paging.
        viewPager.setOffscreenPageLimit(3);
    }

    private void requestFollow(String itemId) {
        String url = ApiUrls.getSubscribeUrl();
        Map<String, String> params = new HashMap<>();
        params.put("item_id", itemId);
        // FollowResponseListener handles the result through onFollowChanged.
        HttpUtils.request(Request.Method.POST, url, new FollowResponseListener(this), params);
    }

    @Override
    public void finish() {
        // -1 means no follow change during this visit, so the caller then gets no result data.
        if(-1 != followOperate) {
            Intent data = new Intent();
            data.putExtra("follow_operate", followOperate);
            data.putExtra("item_id", itemId);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Umeng page and session tracking here is paired with the end calls in onPause.
        MobclickAgent.onPageStart(StarCircleActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(StarCircleActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    public class StarPagerAdapter extends FragmentPagerAdapter {

        List<Fragment> fragments = new ArrayList<>();
        String itemId;
        String banner;
        List<StarItemBean.ColumnEntity> columns;
        String userPost;

        public StarPagerAdapter(FragmentManager fm, String itemId, String banner,
                                List<StarItemBean.ColumnEntity> columns, String userPost) {
            super(fm);
            this.itemId = itemId;
            this.banner = banner;
            this.columns = columns;
            this.userPost = userPost;
        }

        @Override
        public Fragment getItem(int position) {
            // Picks the fragment from the column's en value. "travel" gives TravelListFragment and
            // "topic" gives EventListFragment with userPost. "event" gives EncyclopediaFragment
            // with the banner, and any other value gives ForumListFragment. The new fragment is
            // inserted at index 0 and returned. FragmentPagerAdapter calls this only for positions
            // that have no fragment yet.
            final Fragment fragment;
            if(0 < columns.size()) {
                String currentTitleEn = columns.get(position).en;

                if (StringUtils.isSame("travel", currentTitleEn)) {
                    fragments.add(0, TravelListFragment.newInstance(itemId));
                } else if(StringUtils.isSame("topic", currentTitleEn)) {
                    fragments.add(0, EventListFragment.newInstance(itemId, userPost));
                } else if(StringUtils.isSame("event", currentTitleEn)) {
                    fragments.add(0, EncyclopediaFragment.newInstance(itemId, banner));
                } else {
                    fragments.add(0, ForumListFragment.newInstance(itemId));
                }
                fragment = fragments.get(0);
            } else {
                fragment = fragments.get(0);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count equals the tab count, since both come from the same column list.
            return columns.size();
        }
    }
}
