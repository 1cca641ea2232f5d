/*
 * Shows star categories as tabs over a ViewPager. The star list comes from ACache under
 * "star_list", or from the server when not cached, and is then cached for a week. parseJSONObject
 * turns each data entry into a page title plus a list of StarBean with a first-letter pinyin. It
 * stores these in mStarListMap keyed by title and only then calls init to build the adapter, the
 * tabs and the search toggle. Public getters expose the parsed lists, and mSubscribed tracks
 * subscribed ids starting from the "subscribed" Intent extra.
 */
package com.dorvevio.hysd.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.StarSubscriptionPagerAdapter;
import com.dorvevio.hysd.bean.StarBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.ui.fragment.SearchFragment;
import com.dorvevio.hysd.util.ACache;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InputMethodUtil;
import com.dorvevio.hysd.util.JSONHelper;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.PinyinUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.PagerSlidingTabStrip;
import com.dorvevio.hysd.view.ProgressWheel;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StarSubscriptionActivity extends SwipeBackActionBarActivity {

	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	@ViewInject(R.id.tv_right)
	private TextView mTvRight;
	@ViewInject(R.id.title)
	private TextView mTvTitle;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip mTabs;
	@ViewInject(R.id.viewpager)
	private ViewPager mViewPager;
	@ViewInject(R.id.loading)
	private ProgressWheel mLoadingView;

	/**
	 * Assigned in getIntentData, which onCreate calls before the cache lookup that uses it.
	 */
	private ACache mACache;
	/**
	 * 网络请求到的标签
	 */
	private String[] mPageTitles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_subscription);
		ViewUtils.inject(this);
		getIntentData();
		if (mACache.getAsJSONObject("star_list") == null) {
			getStarList();
		} else {
			// With a cached copy, parsing runs one second later on the main thread, and the cache
			// is read again at that point.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					parseJSONObject(mACache.getAsJSONObject("star_list"));
				}
			}, 1000);
		}
	}

	private void getIntentData() {
		mACache = ACache.get(this);
		mSubscribed = getIntent().getStringArrayListExtra("subscribed");
		if (mSubscribed == null)
			mSubscribed = new ArrayList<String>();
	}

	private void getStarList() {
		String url = APIValue.getUserSubscribedStarListUrl();
		VolleyUtil.jsonObjectRequest(url, new VolleyResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.i("onResponse:" + response);
				parseJSONObject(response);
				if (HttpStateUtil.isNormalState(response)) {
					// Cached only in normal state, for 7*24*60*60 = 604800 seconds (one week);
					// parsing runs first and checks the state itself.
					mACache.put("star_list", response, 7 * 24 * 60 * 60);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.i("onErrorResponse:" + error.toString());
				ToastUtil.show(R.string.bad_network);
				// On failure only the loading view is hidden; no tabs or adapter are built.
				cancelProgress();
			}
		});
	}

	/**
	 * Converts the org.json object to fastjson through its string form. For data
	 * [{name:"A",info:[3 stars]},{name:"B",info:[…]}], mPageTitles becomes ["A","B"] and the map
	 * holds A→3 beans. A repeated name keeps both titles, but the map keeps only the later list.
	 * Any exception is printed and init is skipped.
	 */
	private void parseJSONObject(JSONObject response) {
		if (HttpStateUtil.isNormalState(response)) {
			try {
				com.alibaba.fastjson.JSONObject json = JSONHelper.parseToJSONObejct(response.toString());
				JSONArray dataArr = json.getJSONArray("data");
				mPageTitles = new String[dataArr.size()];
				for (int i = 0; i < dataArr.size(); i++) {
					com.alibaba.fastjson.JSONObject categary = dataArr.getJSONObject(i);
					mPageTitles[i] = categary.getString("name");
					JSONArray tempArr = categary.getJSONArray("info");
					List<StarBean> temp = new ArrayList<StarBean>();
					for (int j = 0; j < tempArr.size(); j++) {
						com.alibaba.fastjson.JSONObject tempObj = tempArr.getJSONObject(j);
						StarBean bean = JSONHelper.parseToObject(tempObj, StarBean.class);
						// Stores the first-letter pinyin of the star's name on the bean.
						bean.pinyin = PinyinUtil.getFirstSpell(bean.name);
						temp.add(bean);
					}
					mStarListMap.put(mPageTitles[i], temp);
				}
				// Runs only after mPageTitles and the map are filled, since the adapter is built
				// from mPageTitles.
				init();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached on every path, so the loading view hides whether parsing succeeded or not.
		cancelProgress();
	}

	private Map<String, List<StarBean>> mStarListMap = new HashMap<String, List<StarBean>>();
	private SearchFragment mFragment;

	private void init() {
		mIvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示搜索
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				// Each tap creates a new SearchFragment that replaces whatever is in the
				// container.
				mFragment = new SearchFragment();
				ft.replace(R.id.container, mFragment).commit();
				mTvTitle.setText(R.string.search);
				mIvRight.setVisibility(View.GONE);
				mTvRight.setVisibility(View.VISIBLE);
			}
		});

		mTvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏搜索
				InputMethodUtil.hideInputForced(StarSubscriptionActivity.this,
						mTvRight);
				mTvTitle.setText(R.string.star_subscription);
				// The fragment is hidden, not removed; the next search tap replaces it with a
				// fresh one.
				getSupportFragmentManager().beginTransaction().hide(mFragment).commit();
				mIvRight.setVisibility(View.VISIBLE);
				mTvRight.setVisibility(View.GONE);
			}
		});

		StarSubscriptionPagerAdapter adapter = new StarSubscriptionPagerAdapter(
				getSupportFragmentManager(), mPageTitles);
		mViewPager.setAdapter(adapter);
		mTabs.setTextColorResource(R.color.text_tab_gray);
		mTabs.setTextSize((int) getResources().getDimension(
				R.dimen.text_size_16));
		mTabs.setOnPageChangeListener(mPageChangeListener);
		mTabs.setViewPager(mViewPager);
		// The strip's first child is cast to a LinearLayout holding one TextView per tab. The
		// first tab starts pink to match the pager's initial page 0.
		mTabsLinearLayout = (LinearLayout) mTabs.getChildAt(0);
		for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
			TextView tv = (TextView) mTabsLinearLayout.getChildAt(i);
			if (i == 0) {
				tv.setTextColor(getResources().getColor(R.color.text_tab_pink));
			} else {
				tv.setTextColor(getResources().getColor(R.color.text_tab_gray));
			}
		}
	}

	private LinearLayout mTabsLinearLayout;
	/**
	 * Recolors every tab on selection: the selected index pink, all others gray.
	 */
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
				TextView tv = (TextView) mTabsLinearLayout.getChildAt(i);
				if (i == position) {
					tv.setTextColor(getResources().getColor(R.color.text_tab_pink));
				} else {
					tv.setTextColor(getResources().getColor(R.color.text_tab_gray));
				}
			}
		}
	};

	@OnClick(R.id.iv_back)
	public void goBack(View view) {
		PageSwitchUtil.finish(this);
	}

	public List<StarBean> getStarListByTag(String tag) {
		return mStarListMap.get(tag);
	}

	public void cancelProgress() {
		mLoadingView.setVisibility(View.GONE);
	}

	public void startProgress() {
		mLoadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Starts at index 1, so the first category is left out. With titles [A,B,C], only B's and C's
	 * stars are returned, in that order.
	 */
	public List<StarBean> getStarListData() {
		List<StarBean> data = new ArrayList<StarBean>();
		for (int i = 1; i < mPageTitles.length; i++) {
			data.addAll(mStarListMap.get(mPageTitles[i]));
		}
		return data;
	}

	/**
	 * A linear search over getStarListData that returns the first star whose starid matches, or
	 * null when none does.
	 */
	public StarBean getRecommendStar(String starid) {
		StarBean bean = null;
		List<StarBean> data = getStarListData();
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).starid.equals(starid)) {
				bean = data.get(i);
				break;
			}
		}
		return bean;
	}

	private List<String> mSubscribed;

	public List<String> getSubscribedIds() {
		return mSubscribed;
	}

	/**
	 * Appends without checking for duplicates, so adding the same id twice lists it twice.
	 */
	public List<String> setSubsecibedId(String starid) {
		mSubscribed.add(starid);
		return mSubscribed;
	}

	public List<String> removeSubscribedId(String starid) {
		// List.remove(Object) drops only the first occurrence, so one call undoes one add.
		if (mSubscribed.contains(starid))
			mSubscribed.remove(starid);
		return mSubscribed;
	}

}
