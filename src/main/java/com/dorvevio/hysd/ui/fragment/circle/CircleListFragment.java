/*
 * Base of the star-circle columns. A subclass names its server column and may add a header and
 * react to taps, while this class fetches pages of posts for the circle's item id, fills the list,
 * and handles refresh and load-more. The item id, and any extra argument, travel in the fragment
 * arguments that forItem sets. onCreateView adds the header, sets the adapter and loads page 1;
 * onRefresh goes back to page 1, and loadMoreData moves to the next page. Each reply replaces or
 * extends the shared rows list that the adapter shows. onDestroyView clears listView, which tells
 * late replies that the view is gone.
 */
package com.dorvevio.hysd.ui.fragment.circle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.CirclePostAdapter;
import com.dorvevio.hysd.bean.HomeFollowBean;
import com.dorvevio.hysd.common.ApiUrls;
import com.dorvevio.hysd.util.HttpUtils;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.util.JsonChecker;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One column of a star circle: its rows, 10 a page, with pull-to-refresh and load-more.
 */
abstract class CircleListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        OnLoadMoreDataListener {

    static final String ARG_ITEM_ID = "item_id";
    private static final int PAGE_SIZE = 10;

    private final List<HomeFollowBean> rows = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    private AutoLoadMoreListView listView;
    private CirclePostAdapter adapter;
    private int page = 1;

    /** The fragment, given the circle's item id. */
    static <F extends CircleListFragment> F forItem(F fragment, String itemId) {
        Bundle args = new Bundle();
        args.putString(ARG_ITEM_ID, itemId);
        fragment.setArguments(args);
        return fragment;
    }

    /** The fragment, given the circle's item id and one more argument. */
    static <F extends CircleListFragment> F forItem(F fragment, String itemId, String key, String value) {
        // forItem has just set the arguments, so getArguments returns that same bundle and the
        // extra value is added to it.
        forItem(fragment, itemId).getArguments().putString(key, value);
        return fragment;
    }

    /** The column's en name on the server. */
    abstract String column();

    /** Adds the column's own header, if any, above the rows. */
    void addHeader(ListView listView) {
    }

    /** A tapped row. */
    void onRowClick(HomeFollowBean row) {
    }

    /**
     * This works only once forItem has set the arguments; without them getArguments returns null.
     */
    String itemId() {
        return getArguments().getString(ARG_ITEM_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_circle_list, container, false);
        swipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh);
        listView = (AutoLoadMoreListView) root.findViewById(R.id.lv_circle);
        InitViewUtils.initSwipeRefreshLayout(swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);
        // The header is added before setAdapter, as ListView on older platforms requires.
        addHeader(listView);
        adapter = new CirclePostAdapter(getActivity(), rows);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreDataListener(this);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // List positions count header views. With one header, position 1 is rows[0], and a tap
            // on the header gives -1, which is ignored.
            int index = position - listView.getHeaderViewsCount();
            if (index >= 0 && index < rows.size()) {
                onRowClick(rows.get(index));
            }
        });
        load();
        return root;
    }

    @Override
    public void onRefresh() {
        // Load-more is switched back on before reloading, because an earlier short page may have
        // turned it off.
        page = 1;
        listView.setHasMore(true);
        load();
    }

    @Override
    public void loadMoreData() {
        page++;
        load();
    }

    private void load() {
        // The page is captured so that the reply knows whether it replaces the rows (page 1) or
        // extends them.
        final int requestPage = page;
        HttpUtils.request(Request.Method.GET, ApiUrls.getCircleListUrl(itemId(), column(), requestPage),
                response -> showPage(requestPage, response), this::onError, null);
    }

    private void showPage(int requestPage, JSONObject response) {
        // listView is null once the view has been destroyed, and the reply is then dropped.
        if (listView == null) {
            return;
        }
        // Both indicators stop before the data is checked, so a rejected reply never leaves them
        // spinning.
        swipeRefresh.setRefreshing(false);
        listView.onBottomComplete();
        JSONArray data = response.optJSONArray("data");
        if (!JsonChecker.isSuccess(response) || data == null) {
            // A reply that is not a success, or that has no data array, leaves the rows as they
            // are and shows the server's msg.
            ToastUtil.show(response.optString("msg"));
            return;
        }
        List<HomeFollowBean> list = new Gson().fromJson(data.toString(),
                new TypeToken<List<HomeFollowBean>>() {
                }.getType());
        if (requestPage == 1) {
            rows.clear();
        }
        rows.addAll(list);
        adapter.setData(rows);
        // A page of 10 rows or more keeps load-more on; a shorter page ends it.
        listView.setHasMore(list.size() >= PAGE_SIZE);
    }

    private void onError(VolleyError error) {
        // As in showPage, nothing is touched after the view is gone.
        if (listView != null) {
            swipeRefresh.setRefreshing(false);
            listView.onBottomComplete();
            ToastUtil.show(R.string.bad_network);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only listView is cleared; it alone serves as the sign that the view is still alive.
        listView = null;
    }
}
