/*
 * Shows a paged, pull-to-refresh list of topics, loaded the first time the fragment becomes
 * visible to the user. mId is a cursor holding the id of the last loaded topic. The value "0"
 * requests the first page, which replaces the list, and any other value requests a page that is
 * appended. Refresh resets the cursor. Scrolling to the bottom fetches the next page unless a
 * refresh is running, and a short page turns further loading off. Network state drives the
 * OverlapLayout, and its empty-state retry routes back through refresh. The title bar's right
 * button opens a share board.
 */
package com.dorvevio.hysd.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.TopicAdapter;
import com.dorvevio.hysd.bean.TopicBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.social.ShareManager;
import com.dorvevio.hysd.ui.activity.topic.TopicDetailActivity;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.OverlapLayout;
import com.dorvevio.hysd.view.Titlebar2;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTopicFragment extends Fragment implements OnLoadMoreDataListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, OverlapLayout.OnEmptyRefreshListener {
    private TopicAdapter mAdapter;
    @ViewInject(R.id.swipe_refresh)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.lv_topic)
    private AutoLoadMoreListView mListView;

    private List<TopicBean> mData;
    private boolean mHasLoadOnce; // 标志只加载一次
    @ViewInject(R.id.title_bar)
    private Titlebar2 mTitleBar;
    @ViewInject(R.id.iv_title_left)
    ImageView mIvTitleLeft;
    @ViewInject(R.id.overlap_container)
    private OverlapLayout mVGContainer;

    public static Fragment newInstance() {
        return new HomeTopicFragment();
    }

    private String mId = "0"; // 已加载的最后一条话题ID，"0" 表示第一页

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mHasLoadOnce becomes true only after a response that HttpStateUtil accepts, so a failed
        // or rejected first load is tried again the next time the page becomes visible.
        if (!mHasLoadOnce && isVisibleToUser) {
            getTopicList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_home_topic, container, false);
        ViewUtils.inject(this, layout);
        initTitleBarEvent();
        initView();
        return layout;
    }

    private void initView() {
        InitViewUtils.initSwipeRefreshLayout(mSwipeRefreshLayout);
        mData = new ArrayList<>();
        mAdapter = new TopicAdapter(getActivity(), mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnLoadMoreDataListener(this);
        mListView.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * 初始化标题按钮事件
     */
    private void initTitleBarEvent() {
        mIvTitleLeft.setVisibility(View.GONE);
        mTitleBar.setRightDrawable(R.drawable.selector_top_share);
        mTitleBar.setOnRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initShare();
            }
        });
        mVGContainer.setOnEmptyRefreshListener(this);
    }

    private void initShare() {
        ShareManager.configPlatforms(getActivity(), null);
        // The summary is passed as null, and the same share URL is handed to both the common
        // content and the share board.
        String title = "每日精彩话题等你来参与";
        String shareUrl = "http://m.app.example/topic/list";
        String summary = null;
        String shareContent = "随时随地了解oppa和女神的最新动态";
        ShareManager.setCommonShareContent(title, summary, shareContent, shareUrl);
        ShareManager.openShareBoard(getActivity(), shareUrl, false);
    }

    @Override
    public void onRefresh() {
        // More-loading is re-enabled, the old rows are dropped and the cursor is reset before the
        // request, so the response goes down the first-page path.
        mListView.setHasMore(true);
        mData.clear();
        mId = "0";
        getTopicList();
    }

    @Override
    public void loadMoreData() {
        // No page is fetched while a refresh is running, because the refresh has already reset mId
        // to "0" and its reply will replace the list.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            getTopicList();
        }
    }

    private void getTopicList() {
        // The page requested depends on mId at call time; callers must set the cursor before
        // calling.
        String url = APIValue.topicList(mId);
        LogUtil.e("url>>>" + url);
        VolleyUtil.jsonObjectRequest(url, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
                if (HttpStateUtil.isNormalStateNoToast(jsonObject)) {
                    // The branch depends on mId still being "0" when the response arrives;
                    // getLastTopicID then moves it to a real id for the next page.
                    if ("0".equals(mId)) {
                        fillFirstHeaderAndList(jsonObject);
                    } else {
                        fillData(jsonObject);
                    }
                    mHasLoadOnce = true;
                }
                // The spinner and the bottom loader are released whether or not HttpStateUtil
                // accepted the response.
                mSwipeRefreshLayout.setRefreshing(false);
                mListView.onBottomComplete();
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mVGContainer.setCurrState(OverlapLayout.NetState.NETWORK_ERROR);
                ToastUtil.show(R.string.bad_network);
                // On failure the spinner and the bottom loader are released after a 1500 ms delay.
                // mId stays the same, so the next attempt requests the same page.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mListView.onBottomComplete();
                    }
                }, 1500);
            }
        });
    }

    private void fillData(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            List<TopicBean> list = JSON.parseArray(jsonArray.toString(), TopicBean.class);
            mData.addAll(list);
            mAdapter.notifyDataSetChanged(mData);
            // When the JSON parse fails, the cursor and the more-data flag are left as they were.
            getLastTopicID(list);
            checkIsAllData(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fillFirstHeaderAndList(JSONObject jsonObject) {
        List<TopicBean> list = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(JSON.parseObject(jsonArray.get(i).toString(), TopicBean.class));
            }
            // The first page replaces mData with a fresh list rather than clearing and refilling
            // the old one, and the adapter is handed the new list.
            mData = list;
            mAdapter.notifyDataSetChanged(mData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 取最后位置的指定ID
        getLastTopicID(list);
        // The first page turns loading off below 9 items, while later pages use 10 in
        // checkIsAllData. For example, 12 first-page items keep loading on; a later page of 4
        // items is appended and then stops it.
        if (list.size() == 0 || list.size() < 9) {
            mListView.setHasMore(false);
        }
    }

    /**
     * @param list
     */
    private void getLastTopicID(List<TopicBean> list) {
        // An empty or null page leaves mId unchanged instead of resetting the cursor.
        if (list == null || list.size() == 0) {
            return;
        }
        mId = list.get(list.size() - 1).id;
    }

    /**
     * 检索是否加载的是全部的数据
     *
     * @param list
     */
    private void checkIsAllData(List<TopicBean> list) {
        if (list.size() == 0 || list.size() < 10) {
            mListView.setHasMore(false);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's topic id and its type field are passed as the extras topic_id and topic_title.
        if (!mData.isEmpty()) {
            Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
            intent.putExtra("topic_id", mData.get(position).id);
            intent.putExtra("topic_title", mData.get(position).type);
            PageSwitchUtil.startActivity(getActivity(), intent);
        }
    }

    @Override
    public void onEmptyRefresh() {
        // The spinner is shown first because onRefresh does not show it itself, and the request's
        // callbacks turn it off.
        mSwipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

}
