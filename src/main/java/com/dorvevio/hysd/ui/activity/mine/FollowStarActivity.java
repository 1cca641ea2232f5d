/*
 * Shows the stars a given user follows, in a pull-to-refresh list. The user id arrives in the
 * launching intent under USER_ID. onCreate sets up the swipe layout and fetches the list at once,
 * and a pull-down refresh or the empty view's retry repeats that same fetch. Each successful
 * response with status 1 replaces followStars, builds a fresh adapter over it, and switches the
 * overlap layout to the empty or success state; a network error shows the error state. Tapping a
 * row opens that star's circle, using the entry at the same position in followStars.
 */
package com.dorvevio.hysd.ui.activity.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.FollowStarAdapter;
import com.dorvevio.hysd.bean.UserFollowStarBean;
import com.dorvevio.hysd.common.ApiUrls;
import com.dorvevio.hysd.ui.activity.circle.StarCircleActivity;
import com.dorvevio.hysd.util.HttpUtils;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.view.OverlapLayout;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示用户的所有关注的明星
 */

public class FollowStarActivity extends SwipeBackActionBarActivity
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, OverlapLayout.OnEmptyRefreshListener{

    /**
     * Intent extra key under which callers pass the user whose followed stars are listed. It is
     * read once in onCreate.
     */
    public static final String USER_ID = "user_id";

    String userId;

    @ViewInject(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.lv_focus)
    ListView listView;
    @ViewInject(R.id.overlap_container)
    OverlapLayout overlapLayout;

    FollowStarAdapter adapter;
    /**
     * Starts empty, so onItemClick has a list before the first response arrives. Each successful
     * load swaps in the parsed list, and the new adapter is built on that same list.
     */
    List<UserFollowStarBean> followStars = new ArrayList<>();

    boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_star);
        // Injection must follow setContentView so the @ViewInject fields resolve against this
        // layout. initSwipeRefresh and initListeners both dereference those fields.
        ViewUtils.inject(this);

        // Read before initSwipeRefresh, which starts the first load with this id. A missing extra
        // leaves it null, and that null is handed to the URL builder.
        userId = getIntent().getStringExtra(USER_ID);
        initSwipeRefresh();
        initListeners();
    }

    /**
     * Setup SwipeRefreshLayout and load the list
     */
    private void initSwipeRefresh() {
        InitViewUtils.initSwipeRefreshLayout(swipeRefreshLayout);
        loadFollowStars(userId);
    }

    private void initListeners() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        overlapLayout.setOnEmptyRefreshListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Load follow stars for user
     * @param userId user id
     */
    private void loadFollowStars(String userId) {
        // On a reload the old rows are cleared before the new request goes out. adapter is null
        // only until the first successful response.
        if (adapter != null) {
            adapter.clearData();
        }

        String url = ApiUrls.userFollowStarsUrl(userId);
        // The swipe spinner is turned off only in onFinished. Neither onResponse nor onError
        // touches it.
        HttpUtils.request(0, url, new HttpUtils.StringResponseCallback() {
            @Override
            public void onResponse(String response) {
                UserFollowStarsResult result = new Gson()
                        .fromJson(response, UserFollowStarsResult.class);
                // Any status other than 1 leaves the list, the adapter and the overlap state as
                // they were.
                if (result.status == 1) {
                    followStars = result.getData().result;
                    // A new adapter is made per response, so the adapter always wraps the exact
                    // list that onItemClick indexes into.
                    adapter = new FollowStarAdapter(FollowStarActivity.this, followStars);
                    listView.setAdapter(adapter);

                    // Zero stars shows the empty view, whose retry comes back through
                    // onEmptyRefresh.
                    if (followStars.size() == 0) {
                        overlapLayout.setCurrState(OverlapLayout.NetState.EMPTY_VIEW);
                    } else {
                        overlapLayout.setCurrState(OverlapLayout.NetState.NETWORK_SUCCESS);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                overlapLayout.setCurrState(OverlapLayout.NetState.NETWORK_ERROR);
            }

            @Override
            public void onFinished() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-down refresh and the empty-view retry both run the same full reload for the same
        // userId.
        loadFollowStars(userId);
    }

    @Override
    public void onEmptyRefresh() {
        loadFollowStars(userId);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes followStars directly. This matches the rows because the adapter was
        // built on this list and no header views are added here.
        UserFollowStarBean followStar = followStars.get(i);
        StarCircleActivity.start(this, followStar.starid, followStar.name, 2);
    }
}
