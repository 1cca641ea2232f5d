/*
 * Shows one ranking page by page in a load-more list. newInstance stores the query key in the
 * arguments, onCreate reads it unless loadData has already set one, and onCreateView builds the
 * list and makes the first request. request splits the key into its six parts and asks the server
 * for one page; the reply either replaces the rows (page 1) or is added after them. loadMoreData
 * moves to the next page, and loadData switches to another key or page at any time. queryKey and
 * page are the state that every reply is checked against, so only the reply to the latest request
 * is shown.
 */
package com.dorvevio.hysd.ui.fragment.billboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.BillboardAdapter;
import com.dorvevio.hysd.bean.BillboardBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One past ranking, 20 stars a page. The query key is "sex/zuhe/type/w/m/y": sex 0 all, 1 men,
 * 2 women; zuhe 0 all, 1 groups, 2 solo artists; type 0 week, 1 month, 2 year of week w, month m,
 * year y. A past period takes no votes.
 */
public class RankFragment extends Fragment implements OnLoadMoreDataListener {

    private static final String ARG_QUERY_KEY = "query_key";
    private static final int PAGE_SIZE = 20;

    private String queryKey;
    private int page = 1;
    private final List<BillboardBean> rows = new ArrayList<>();
    private AutoLoadMoreListView listView;
    private BillboardAdapter adapter;

    public static RankFragment newInstance(String queryKey) {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUERY_KEY, queryKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadData may run before onCreate; its key then wins over the one in the arguments.
        if (queryKey == null) {
            queryKey = getArguments().getString(ARG_QUERY_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = (AutoLoadMoreListView) inflater.inflate(R.layout.fragment_rank, container, false);
        adapter = new BillboardAdapter(getActivity(), rows);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreDataListener(this);
        request();
        return listView;
    }

    /**
     * Shows the given ranking from the given page on. Called before the view exists, the request
     * waits for it.
     */
    public void loadData(String key, int page) {
        this.queryKey = key;
        this.page = page;
        if (listView != null) {
            // A new key starts by assuming there are more pages; the row count of the reply
            // settles it.
            listView.setHasMore(true);
            request();
        }
    }

    @Override
    public void loadMoreData() {
        // page is raised before the request, so the reply's requestPage is the new page.
        page++;
        request();
    }

    private void request() {
        // The key and page are captured now, so the reply can be matched against whatever the
        // fields hold when it arrives.
        final String key = queryKey;
        final int requestPage = page;
        String[] parts = key == null ? new String[0] : key.split("/");
        // A missing key, or one that splits into other than six parts, makes no request; only the
        // load-more footer is stopped. For example, "0/1/0/3/1/5" gives six parts, while "0/1/0"
        // gives three and stops here.
        if (parts.length != 6) {
            listView.onBottomComplete();
            return;
        }
        String url = APIValue.choosestarresult(parts[0], parts[1], parts[2], parts[3], parts[4], parts[5],
                String.valueOf(PAGE_SIZE), String.valueOf(requestPage));
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, url, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // a reply for a ranking no longer shown is dropped
                if (!key.equals(queryKey) || requestPage != page || listView == null) {
                    return;
                }
                listView.onBottomComplete();
                JSONArray data = response.optJSONArray("data");
                if (!HttpStateUtil.isNormalStateNoToast(response) || data == null) {
                    return;
                }
                List<BillboardBean> list = JSON.parseArray(data.toString(), BillboardBean.class);
                // Page 1 replaces the rows; any later page is added after them.
                if (requestPage == 1) {
                    rows.clear();
                }
                rows.addAll(list);
                adapter.notifyDataSetChanged(rows, false);
                // A full page of 20 means there may be more: 20 rows keep load-more on, and 7 turn
                // it off.
                listView.setHasMore(list.size() >= PAGE_SIZE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are not matched against the current key, so any failed request ends the
                // footer and shows the network toast.
                if (listView != null) {
                    listView.onBottomComplete();
                }
                ToastUtil.show(R.string.bad_network);
            }
        });
    }
}
