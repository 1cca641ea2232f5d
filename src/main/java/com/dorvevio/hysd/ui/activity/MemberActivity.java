/*
 * Shows the members of one star as a list. initEvent reads the "title" and "starid" extras from
 * the launching intent, and getMemberList then builds the member URL from that id and requests it
 * with Volley. A successful response has its "data" array parsed into StarBean objects, which
 * setAdapter binds to the list. Tapping a row opens StarDetailActivity for that member's starid.
 * initEvent must run before getMemberList, because the request URL depends on mStarId.
 */
package com.dorvevio.hysd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.MemberAdapter;
import com.dorvevio.hysd.bean.StarBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.ui.activity.star.StarDetailActivity;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.JSONHelper;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.ProgressWheel;
import com.dorvevio.hysd.view.TitleBar;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MemberActivity extends SwipeBackActionBarActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.lv_member)
    ListView mListView;
    @ViewInject(R.id.title_bar)
    TitleBar mTitleBar;
    @ViewInject(R.id.loading)
    private ProgressWheel mLoadingView;
    private MemberAdapter mAdapter;
    /**
     * Each successful response replaces this list rather than appending to it. onItemClick indexes
     * into it, and the adapter is built from the same reference in setAdapter.
     */
    private List<StarBean> mData = new ArrayList<StarBean>();
    private String mStarId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        ViewUtils.inject(this);
        // mStarId is assigned inside initEvent, so swapping these two calls would build the member
        // URL from a null id.
        initEvent();
        getMemberList();
    }

    private void initEvent() {
        String title = getIntent().getStringExtra("title");
        mTitleBar.setTitle(title + "成员");
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitchUtil.finish(MemberActivity.this);
            }
        });
        mListView.setOnItemClickListener(this);
        mStarId = getIntent().getStringExtra("starid");
    }

    private void getMemberList() {
        LogUtil.i("starid: " + mStarId);
        String url = APIValue.getStarMemberUrl(mStarId);
        VolleyUtil.jsonObjectRequest(url, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("onResponse:" + response.toString());
                // Only a response that HttpStateUtil accepts is parsed. Otherwise the list stays
                // as it was and no toast is shown.
                if (HttpStateUtil.isNormalStateNoToast(response)) {
                    // The Volley response is re-serialized and parsed with fastjson to get a
                    // fastjson JSONArray. JSON.parseArray then maps each element of "data" onto a
                    // StarBean.
                    JSONArray jsonArray = JSONHelper.parseToJSONObejct(response.toString()).getJSONArray("data");
                    mData = JSON.parseArray(jsonArray.toString(), StarBean.class);
                    setAdapter();
                }
                // The loading wheel is hidden after every successful HTTP response, whether or not
                // its state was normal.
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(R.string.bad_network);
                LogUtil.i("onErrorResponse:" + error.toString());
            }
        });
    }

    private void setAdapter() {
        // A new adapter is created on each call over the current mData. The adapter therefore
        // always reflects the list that onItemClick reads.
        mAdapter = new MemberAdapter(MemberActivity.this, R.layout.listitem_member, mData);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(MemberActivity.this, StarDetailActivity.class);
        // The row position indexes mData directly, since no header views are added to this list
        // here.
        StarBean starBean = mData.get(position);
        // StarDetailActivity reads the star id under its STARID key.
        intent.putExtra(StarDetailActivity.STARID, starBean.starid);
        PageSwitchUtil.startActivity(this, intent);
    }
}
