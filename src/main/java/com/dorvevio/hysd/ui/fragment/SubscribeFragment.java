/*
 * Shows the signed-in user's subscribed stars, and falls back to a hot-star recommendation list,
 * whose header holds a subscribe button, when the user is logged out or has no subscriptions.
 * getSubscribedData is the single reload path: it runs on first visibility, on pull-down, on
 * return from StarSubscriptionActivity and on EventBus events 2, 3 and 5. Each reply replaces
 * mSubscribedList, and isShowHot then toggles the hot list and fetches it whenever that list is
 * shown. Taps on either list open StarDetailActivity with the tapped star's starid.
 */
package com.dorvevio.hysd.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.App;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.StarSubscribedAdapter;
import com.dorvevio.hysd.adapter.SubscribedHotStarAdapter;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.bean.StarBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.ui.activity.StarSubscriptionActivity;
import com.dorvevio.hysd.ui.activity.star.StarDetailActivity;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.ScrollableListView;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private StarSubscribedAdapter mAdapter;

    @ViewInject(R.id.lv_hot_star)
    private ScrollableListView mLvHotStar;
    @ViewInject(R.id.swipe_refresh)
    private SwipeRefreshLayout mSwipeRefresh;
    @ViewInject(R.id.slv_subscribed)
    private ListView mLvSubscribe;

    private TextView mBtnSubscribe;

    /**
     * Both lists are replaced by a newly parsed list on each reply, not refilled in place, so the
     * click handlers always index the latest data.
     */
    private List<StarBean> mSubscribedHotList = new ArrayList<StarBean>();
    private List<StarBean> mSubscribedList = new ArrayList<StarBean>();
    /**
     * Set after the first subscription reply. It gates the lazy load.
     */
    private boolean mHasLoadOnce;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first load happens when the page first becomes visible. On the logged-out path
        // mHasLoadOnce is never set, so each later visit fetches the hot list again.
        if (!mHasLoadOnce && isVisibleToUser) {
            getSubscribedData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_subscribe, container, false);
        ViewUtils.inject(this, rootView);
        // Checked because the view can be created again for the same fragment, and registering an
        // already registered subscriber throws in greenrobot EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initEvent();
        return rootView;
    }

    public static Fragment getInstance() {
        return new SubscribeFragment();

    }

    private void initView() {
        InitViewUtils.initSwipeRefreshLayout(mSwipeRefresh);
        // The inflated layout becomes a header of the hot list, which moves that list's data rows
        // down by one position.
        View headerView = LayoutInflater.from(mLvHotStar.getContext()).inflate(R.layout.layout_empty_subscribe, null, false);
        mBtnSubscribe = (TextView) headerView.findViewById(R.id.btn_add_subscribe);
        mLvHotStar.addHeaderView(headerView);
    }

    private void initEvent() {
        mSwipeRefresh.setOnRefreshListener(this);

        mLvSubscribe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The subscribed list has no header, so the click position indexes mSubscribedList
                // directly; closeAllItems runs on the adapter before the detail screen opens.
                if (FastClickUtil.isFastClick() || mSubscribedList.isEmpty()) {
                    return;
                }
                mAdapter.closeAllItems();

                Intent intent = new Intent(getActivity(), StarDetailActivity.class);
                intent.putExtra("starid", mSubscribedList.get(position).starid);
                PageSwitchUtil.startActivity(getActivity(), intent);
            }
        });
        mLvHotStar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the subscribe header, so data rows map to position - 1; for
                // example, tapping position 3 opens mSubscribedHotList.get(2).
                if (position == 0 || mSubscribedHotList.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), StarDetailActivity.class);
                StarBean starBean = mSubscribedHotList.get(position - 1);
                intent.putExtra("starid", starBean.starid);
                LogUtil.i("starBean: " +starBean);
                PageSwitchUtil.startActivity(getActivity(), intent);

            }
        });

        mBtnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops here when checkAndLogin returns false, so StarSubscriptionActivity is not
                // opened from this button.
                if (!UserInfoUtil.checkAndLogin(getActivity())) {
                    return;
                }
                Intent intent = new Intent(getActivity(), StarSubscriptionActivity.class);
                // Shares request code 10001 with addSubscribe, so returning from either one
                // triggers the reload in onActivityResult.
                startActivityForResult(intent, 10001);
                PageSwitchUtil.pageRight2Left(getActivity());
            }
        });
    }

    /**
     * 添加订阅
     */
    public void addSubscribe() {
        // Returns when FastClickUtil.isFastClick(2000L) reports true; otherwise it collects the
        // starid of every subscribed star, in list order, into the "subscribed" extra.
        if (FastClickUtil.isFastClick(2000L)) {
            return;
        }
        ArrayList<String> subscribedIds = new ArrayList<String>();
        for (int i = 0; i < mSubscribedList.size(); i++) {
            subscribedIds.add(mSubscribedList.get(i).starid);
        }

        Intent starSubscribeIntent = new Intent(getActivity(), StarSubscriptionActivity.class);
        starSubscribeIntent.putStringArrayListExtra("subscribed", subscribedIds);
        startActivityForResult(starSubscribeIntent, 10001);
        PageSwitchUtil.pageRight2Left(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code, including a cancelled screen. The spinner is switched on by
        // hand because setRefreshing(true) does not invoke onRefresh.
        if (requestCode == 10001) {
            mSwipeRefresh.setRefreshing(true);
            getSubscribedData();
        }
    }

    @Override
    public void onRefresh() {
        getSubscribedData();
    }

    /**
     * 获取订阅数据
     */
    private void getSubscribedData() {
        // When logged out, the hot list is shown and fetched, and stale subscribed rows are
        // cleared if an adapter already exists.
        boolean isLogined = UserInfoUtil.checkNativeUserOnline(App.getInstance());
        if (!isLogined) {
            mLvHotStar.setVisibility(View.VISIBLE);
            getHotStarData();
            if (mAdapter != null) {
                mAdapter.clearData();
            }
        } else {
            String urlStr = APIValue.mySubscribe();
            VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, urlStr, new VolleyResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    mSwipeRefresh.setRefreshing(false);
                    LogUtil.i("用户订阅信息response:" + response.toString());

                    if (HttpStateUtil.isNormalStateNoToast(response)) {
                        try {
                            JSONArray dataArr = response.getJSONArray("data");
                            // On any normal reply, even an empty one, the old list is dropped and
                            // replaced by the parsed one.
                            mSubscribedList = JSON.parseArray(dataArr.toString(), StarBean.class);
                            // The adapter is created on the first normal reply to this list. Later
                            // replies only notify it.
                            if (mLvSubscribe.getAdapter() == null) {
                                mAdapter = new StarSubscribedAdapter(getActivity(), mSubscribedList);
                                mLvSubscribe.setAdapter(mAdapter);
                            }
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged(mSubscribedList);
                            }
                            // Runs after the list is replaced, because isShowHot decides
                            // visibility from mSubscribedList's size.
                            isShowHot();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        isShowHot();
                    }
                    // Set only on a reply. An error leaves it false, so the next time the page
                    // becomes visible the load is retried.
                    mHasLoadOnce = true;
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // An error only stops the spinner, so the lists keep whatever they showed
                    // before.
                    mSwipeRefresh.setRefreshing(false);
                    LogUtil.i("error:" + error.toString());
                }
            }, null);
        }
    }

    /**
     * 是否显示热门推荐
     */
    private void isShowHot() {
        LogUtil.e("isShowHot>>>"+mSubscribedList.size());
        // An empty subscription list shows the hot list and fetches it again on every call.
        if (mSubscribedList.size() == 0) {
            LogUtil.e("isShowHot>>true");
            mLvHotStar.setVisibility(View.VISIBLE);
            getHotStarData();
        } else {
            LogUtil.e("isShowHot>>false");
            mLvHotStar.setVisibility(View.GONE);
        }
    }


    /**
     * 获取热门推荐数据
     */
    private void getHotStarData() {
        String url = APIValue.getHotRecommendStar();
        VolleyUtil.jsonObjectRequest(url, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("getHotStarData>>>onResponse:" + response.toString());

                if (HttpStateUtil.isNormalState(response)) {
                    try {
                        JSONArray data = response.getJSONArray("data");
                        mSubscribedHotList = JSON.parseArray(data.toString(), StarBean.class);
                        // A new adapter is set on each successful reply, built over the list that
                        // was just parsed.
                        mLvHotStar.setAdapter(new SubscribedHotStarAdapter(getActivity(), mSubscribedHotList));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mSwipeRefresh.setRefreshing(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the subscription request, a failed hot-list request shows a bad-network
                // toast.
                ToastUtil.show(R.string.bad_network);
                LogUtil.i("onErrorResponse :" + error.toString());
                mSwipeRefresh.setRefreshing(false);
            }
        });
    }

    public void onEventMainThread(EventObject object) {
        // Events 2, 3 and 5 reload the whole subscription state with the spinner showing; event 7
        // only re-evaluates the hot list from the current mSubscribedList.
        switch (object.what) {
            case 2:
            case 3:
            case 5:
                mSwipeRefresh.setRefreshing(true);
                getSubscribedData();
                break;
            case 7:
                isShowHot();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
