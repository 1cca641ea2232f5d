/*
 * Shows the current user's posts page by page, with pull-to-refresh and automatic load-more. page
 * holds the page to request: refresh resets it to FIRST_PAGE and re-enables load-more,
 * loadMoreData advances it, and loadPosts asks for PAGE_SIZE posts of that page. showPosts
 * replaces the list for the first page and appends for later ones, then stops load-more once a
 * page comes back empty. Tapping a row opens that post's topic detail. Page views are reported to
 * the Umeng analytics agent on resume and pause.
 */
package com.dorvevio.hysd.ui.activity.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.PostAdapter;
import com.dorvevio.hysd.bean.PostBean;
import com.dorvevio.hysd.common.ApiUrls;
import com.dorvevio.hysd.ui.activity.topic.TopicDetailActivity;
import com.dorvevio.hysd.util.HttpUtils;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.view.OverlapLayout;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.TitleBarLayout;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的帖子
 */
public class MyPostActivity extends SwipeBackActionBarActivity
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        OverlapLayout.OnEmptyRefreshListener, OnLoadMoreDataListener {

    @ViewInject(R.id.tv_empty_content) private TextView emptyContentView;
    @ViewInject(R.id.root_empty) private FrameLayout emptyRoot;
    @ViewInject(R.id.overlap_container) OverlapLayout overlapLayout;
    @ViewInject(R.id.lv_post) AutoLoadMoreListView postListView;
    @ViewInject(R.id.swipe_refresh) SwipeRefreshLayout swipeRefresh;
    /**
     * Created once over posts. showPosts later passes it the current list through setData instead
     * of building a new adapter.
     */
    private PostAdapter adapter;

    //1页 10条
    private final int PAGE_SIZE = 10;

    //第1页
    private final int FIRST_PAGE = 1;

    //页码，从1开始
    int page = FIRST_PAGE;
    /**
     * Replaced by the first page's result and appended to on later pages. onItemClick indexes into
     * it, so it has to stay the list handed to the adapter.
     */
    private List<PostBean> posts = new ArrayList<PostBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);
        ViewUtils.inject(this);

        initListView();
        initTitleBar();
    }

    private void initListView() {
        InitViewUtils.initSwipeRefreshLayout(swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);

        adapter = new PostAdapter(this, posts);
        postListView.setAdapter(adapter);

        postListView.setOnLoadMoreDataListener(this);
        postListView.setOnItemClickListener(this);

        // The first request goes out with page still at FIRST_PAGE, so its result replaces the
        // list.
        loadPosts();
    }

    private void initTitleBar() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        overlapLayout.setOnEmptyRefreshListener(this);
        // Starts in the success state so the list is visible. Only onError switches it away from
        // that state.
        overlapLayout.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
    }

    /**
     * 请求当前页的帖子
     */
    private void loadPosts() {
        // Example: after two load-mores page is 3, so this asks for 10 posts of page 3.
        String url = ApiUrls.myPostsUrl(PAGE_SIZE, page);
        HttpUtils.requestWithParams(0, url, new HttpUtils.StringResponseCallback() {
            @Override
            public void onResponse(String response) {
                PostResult postResult = new Gson().fromJson(response, PostResult.class);
                if (postResult.status == 1) {
                    showPosts(postResult.getData().result);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The error view's retry asks again for this page.
                overlapLayout.setCurrState(OverlapLayout.NetState.NETWORK_ERROR);
            }

            @Override
            public void onFinished() {
                swipeRefresh.setRefreshing(false);
                // Resets both the refresh spinner and the load-more footer, whichever of the two
                // started the request.
                postListView.onLoadMoreComplete();
            }
        }, null);
    }

    /**
     * 显示帖子列表
     * @param newPosts 包括加载更多请求到的数据
     */
    private void showPosts(List<PostBean> newPosts) {
        postListView.setFooterDefaultText("无更多信息");
        //page返回第1页，重新记载数据
        if (page == FIRST_PAGE) {
            //没有本人发布的帖子，显示空布局
            if (newPosts.size() == 0) {
                showEmptyView();
            } else {
                emptyRoot.setVisibility(View.GONE);
                postListView.setVisibility(View.VISIBLE);
            }
            // The response list itself becomes posts, dropping any rows from earlier pages.
            posts = newPosts;
        //page >= 2,追加到之前的posts
        } else {
            // Example: a second page of 10 after a first page of 10 leaves 20 rows.
            posts.addAll(newPosts);
        }

        adapter.setData(posts);
        //没有更多数据时停止加载更多
        checkHasMore(newPosts);
    }

    /**
     * Load-more stops only when a page returns no posts. A short page, such as 4 of 10, leaves it
     * on, so the next load-more asks for the following page.
     */
    private void checkHasMore(List<PostBean> list) {
        if (list.isEmpty() || list == null) {
            postListView.setHasMore(false);
            postListView.showNoMore();
        }
    }

    private void showEmptyView() {
        emptyRoot.setVisibility(View.VISIBLE);
        postListView.setVisibility(View.GONE);

        emptyContentView.setText(R.string.empty_publish);
    }

    @Override
    public void onRefresh() {
        page = FIRST_PAGE;
        postListView.setHasMore(true);
        // Re-enables the load-more and footer click that checkHasMore may have turned off.
        postListView.getFooterLayout().setClickable(true);
        loadPosts();
    }

    @Override
    public void onEmptyRefresh() {
        // Retries the current page without resetting page.
        loadPosts();
    }

    /**
     * 加载更多数据，请求下一页的数据
     */
    @Override
    public void loadMoreData() {
        LogUtil.i("loadMoreData");
        // page is advanced before the request, so the response takes the append branch in
        // showPosts.
        page++;
        loadPosts();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i maps straight to posts, which matches the rows because no header is added to
        // this list.
        TopicDetailActivity.start(this,
                posts.get(i).id, posts.get(i).type);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause, so each visit is timed under this
        // class's name.
        MobclickAgent.onPageStart(MyPostActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MyPostActivity.class.getName());
        MobclickAgent.onPause(this);
    }
}
