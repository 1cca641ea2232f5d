/*
 * Shows the user's collected items as a paged list loaded from the collection API, with
 * pull-to-refresh and load-more, and opens the matching detail screen on tap. mLastId is the
 * shared cursor: "0" requests the first page and makes fillData replace the list, while any other
 * value makes it append. After each non-empty page the cursor becomes the id of the last item
 * held. Refreshes come from the swipe gesture or an EventBus event with code 1, and the
 * registration made in onCreate is undone in onDestroy.
 */
package com.dorvevio.hysd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.CollectionAdapter;
import com.dorvevio.hysd.bean.CollectionBean;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.ui.activity.star.NewsDetailActivity;
import com.dorvevio.hysd.ui.activity.topic.TopicDetailActivity;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.TitleBar;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionActivity extends SwipeBackActionBarActivity implements
        SwipeRefreshLayout.OnRefreshListener, OnLoadMoreDataListener,
        AdapterView.OnItemClickListener {

    private List<CollectionBean> mData = new ArrayList<CollectionBean>();
    private CollectionAdapter mAdapter;
    /**
     * Paging cursor sent with each request. For example, a first page whose last item has id 57
     * sets it to "57", and the next load-more sends 57.
     */
    private String mLastId = "0";
    /**
     * Request codes passed to startActivityForResult, one for each kind of detail screen opened
     * from the list.
     */
    public static final int NEWS = 1333;
    public static final int QUESTION = 1455;
    public static final int TOPIC = 1655;

    @ViewInject(R.id.swipeLayout) private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.lv_collection) private AutoLoadMoreListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        ViewUtils.inject(this);
        // Registered so onEventMainThread can trigger refreshes; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        getCollectionList();
        initTitleBarEvent();
        initView();
    }

    private void initView() {
        InitViewUtils.initSwipeRefreshLayout(mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter = new CollectionAdapter(this, mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnLoadMoreDataListener(this);
        mListView.setOnItemClickListener(this);
    }

    private void initTitleBarEvent() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitchUtil.finish(CollectionActivity.this);
            }
        });
    }

    private void getCollectionList() {
        String url = APIValue.getCollectionUrl(mLastId);
        // The response is parsed only when HttpStateUtil reports a normal state. Either way, the
        // footer and the refresh spinner are reset afterwards.
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, url, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("getCollectionList  response>>>>>>>" + response.toString());
                if (HttpStateUtil.isNormalStateNoToast(response)) {
                    try {
                        CollectionBean collectionBean;
                        List<CollectionBean> list = new ArrayList<CollectionBean>();
                        JSONObject collectionObj;
                        // Every field read below must be present in each entry. A missing key
                        // throws JSONException, which drops the whole page, while the footer and
                        // spinner are still reset.
                        JSONArray mDataArr = response.getJSONArray("data");
                        for (int i = 0; i < mDataArr.length(); i++) {
                            collectionBean = new CollectionBean();
                            collectionObj = mDataArr.getJSONObject(i);
                            collectionBean.comment_id = collectionObj.getString("comment_id");
                            collectionBean.id = collectionObj.getString("id");
                            collectionBean.time = collectionObj.getString("time");
                            collectionBean.title = collectionObj.getString("title");
                            collectionBean.updated_at = collectionObj.getString("updated_at");
                            collectionBean.status = collectionObj.getString("status");
                            collectionBean.created_at = collectionObj.getString("created_at");
                            collectionBean.user_id = collectionObj.getString("user_id");
                            collectionBean.type = collectionObj.getString("type");
                            collectionBean.type_id = collectionObj.getString("type_id");
                            list.add(collectionBean);
                        }
                        // fillData runs first so the cursor advances; checkIsAllData then looks
                        // only at this page's size.
                        fillData(list);
                        checkIsAllData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mListView.onBottomComplete();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i("getCollectionList  onErrorResponse>>>>>>>" + error.toString());
                ToastUtil.show(R.string.bad_network);
                mSwipeRefreshLayout.setRefreshing(false);
                // The spinner stops at once, but the footer's loading state is cleared only after
                // 1.5 seconds.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onBottomComplete();
                    }
                }, 1500L);

            }
        }, null);
    }

    private void checkIsAllData(List<CollectionBean> list) {
        // A page shorter than APIValue.DATA_LIMIT, including an empty one, is taken as the last
        // page. Load-more is then turned off and its footer made unclickable until onRefresh
        // restores them.
        if (list.size() < APIValue.DATA_LIMIT) {
            mListView.getFooterLayout().setClickable(false);
            mListView.setHasMore(false);
            mListView.onBottomComplete();
        }
    }

    private void fillData(List<CollectionBean> mList) {
        // On the first page the list reference itself is swapped, so mData is handed to the
        // adapter again; later pages are appended. The cursor moves only when the list is
        // non-empty, so an empty first page leaves it at "0".
        if (mLastId.equals("0")) {
            mData = mList;
        } else {
            mData.addAll(mList);
        }
        mAdapter.notifyDataSetChanged(mData);
        if (mData.size() != 0) {
            mLastId = mData.get(mData.size() - 1).id;
        }
        LogUtil.e(mLastId);
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor makes fillData replace rather than append. The footer state turned
        // off by checkIsAllData is restored so paging can resume.
        mLastId = "0";
        mListView.setHasMore(true);
        mListView.getFooterLayout().setClickable(true);
        getCollectionList();
    }

    @Override
    public void loadMoreData() {
        LogUtil.e("loadMoreData");
        getCollectionList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Routes by the type string: "news" and "question" open their own screens, and any other
        // value opens the topic screen. Questions also pass the comment_id.
        CollectionBean collectionBean = mData.get(position);
        String type_id = collectionBean.type_id;
        Intent intent = new Intent();
        int requestCode;
        if (collectionBean.type.equals("news")) {
            intent.setClass(this, NewsDetailActivity.class);
            intent.putExtra("newid", type_id);
            requestCode = NEWS;
        } else if(collectionBean.type.equals("question")) {
            intent.setClass(this, QuestionDetailActivity.class);
            intent.putExtra(QuestionDetailActivity.QUESTION_ID, type_id);
            intent.putExtra(QuestionDetailActivity.COMMENT_ID, collectionBean.comment_id);
            requestCode = QUESTION;
        } else {
            intent.setClass(this, TopicDetailActivity.class);
            intent.putExtra("topic_id", type_id);
            requestCode = TOPIC;
        }
        PageSwitchUtil.startActivityForResult(this, intent, requestCode);
    }

    /**
     * EventBus calls this on the main thread by its method name. Only code 1 is handled: it shows
     * the spinner and reloads from the first page.
     */
    public void onEventMainThread(EventObject object) {
        switch (object.what) {
            case 1:
                mSwipeRefreshLayout.setRefreshing(true);
                LogUtil.i("response >>>>>刷新啦");
                onRefresh();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
