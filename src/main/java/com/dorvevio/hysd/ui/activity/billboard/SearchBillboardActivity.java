/*
 * Search screen for stars, with a row of recommended labels above the results. On create it GETs
 * hot stars and turns each one into a clickable label in a FlowLayout; tapping a label makes that
 * one star the only result. Pressing the keyboard search action or the title bar's right button
 * POSTs the trimmed word and fills the list with the returned stars. Tapping a row opens
 * StarDetailActivity with its starid. mSearchResult is what the adapter shows and what item clicks
 * index into, so every change to it is handed back to the adapter. The adapter's share callback
 * opens a share board, and another button opens RecommendActivity.
 */
package com.dorvevio.hysd.ui.activity.billboard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.SearchBillboardAdapter;
import com.dorvevio.hysd.adapter.ShareCallback;
import com.dorvevio.hysd.bean.SearchStarBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.social.ShareManager;
import com.dorvevio.hysd.ui.activity.star.StarDetailActivity;
import com.dorvevio.hysd.util.DimenUtil;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InputMethodUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.Titlebar2;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.FlowLayout;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBillboardActivity extends SwipeBackActionBarActivity
        implements AdapterView.OnItemClickListener, ShareCallback, View.OnClickListener {

    @ViewInject(R.id.title_bar)
    private Titlebar2 mTitleBar;

    /**
     * Filled from resources by ViewUtils.inject and used as the text colour of every recommend
     * label.
     */
    @ResInject(id = R.color.text_black, type = ResType.Color)
    private int color;

    @ViewInject(R.id.et_search)
    EditText mEtSearch;
    @ViewInject(R.id.lv_result)
    private ListView mLvResult;
    @ViewInject(R.id.loading)
    View mLoadingView;
    @ViewInject(R.id.empty_view)
    View mEmptyView;

    @ViewInject(R.id.iv_recommend)
    private TextView mIvRecommend;

    private SearchBillboardAdapter mAdapter;
    /**
     * Given to the adapter at creation and again through notifyDataSetChanged after each change;
     * onItemClick reads rows from it by position.
     */
    private List<SearchStarBean> mSearchResult = new ArrayList<>();
    private List<SearchStarBean> mRecommendList = new ArrayList<>();

    /**
     * Null until the first successful recommend response builds the labels; onClick checks it for
     * null before using it.
     */
    private List<TextView> mRecommentLabels;
    @ViewInject(R.id.layout_flow)
    private FlowLayout mRecommendLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_top);
        ViewUtils.inject(this);
        initTitleBarEvent();
        initView();
        getRecommendBillboardData();
    }

    private void getRecommendBillboardData() {
        String url = APIValue.recommendTopStar();
        // Sent with an empty parameter map. A bad state is ignored silently, and only a network
        // error shows a toast.
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, url, new VolleyResponseListener() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtil.e("response>>>" + response.toString());

                if (HttpStateUtil.isNormalStateNoToast(response)) {
                    try {
                        // fastjson maps each element of the "data" array to a SearchStarBean and
                        // replaces the whole recommend list.
                        mRecommendList = JSON.parseArray(response.getJSONArray("data").toString(), SearchStarBean.class);
                        addFlowData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show("网络异常,获取热门明星失败");
                LogUtil.e("onErrorResponse>>>>>>>>>" + error.getMessage());
            }
        }, new HashMap<String, String>());
    }

    /**
     * Each label is 12dp horizontal and 10.5dp vertical padding, with 10dp right and 13dp bottom
     * margin, all converted by DimenUtil.dip2px.
     */
    private void addFlowData() {
        mRecommentLabels = new ArrayList<>();
        for (int i = 0; i < mRecommendList.size(); i++) {
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(this);
            textView.setText(mRecommendList.get(i).name);
            textView.setPadding(DimenUtil.dip2px(12) , DimenUtil.dip2px(10.5f), DimenUtil.dip2px(12), DimenUtil.dip2px(10.5f));
            lp.setMargins(0,0, DimenUtil.dip2px(10), DimenUtil.dip2px(13));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(color);
            textView.setClickable(true);
            textView.setBackgroundResource(R.drawable.shape_search_tag_bg);
            // The list index is the view id, which is how onClick maps a tapped label back to
            // mRecommendList; e.g. the third star gets id 2.
            textView.setId(i);
            textView.setOnClickListener(this);
            textView.setLayoutParams(lp);
            mRecommentLabels.add(textView);
            mRecommendLayout.addView(textView);
        }
    }

    private void initTitleBarEvent() {
        // Title bar buttons share the activity's onClick with the recommend labels.
        mTitleBar.setOnAllClickListener(this);
        mTitleBar.setRightDrawable(R.drawable.selector_btn_correct);
    }

    private void initView() {
        mEtSearch.requestFocus();
        mAdapter = new SearchBillboardAdapter(this, mSearchResult);
        mAdapter.setShareCallback(this);
        mLvResult.setAdapter(mAdapter);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves the
                // editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    confirmToDoSearch();
                }
                return false;
            }
        });
        mLvResult.setOnItemClickListener(this);

        mIvRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnShowRecommend();
            }
        });
    }

    private void confirmToDoSearch() {
        String searchWord = mEtSearch.getText().toString().trim();
        // A word that is empty after trimming shows a toast and sends no request.
        if (TextUtils.isEmpty(searchWord)) {
            ToastUtil.show(R.string.please_input_search_result);
        } else {
            InputMethodUtil.hideInput(this);
            doSearch(searchWord);
            // A stale empty view from an earlier search is hidden once a new search has started.
            if (mEmptyView.isShown()) {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    private void doSearch(final String searchWord) {
        // The recommend labels are hidden as soon as a search starts, and loading is shown until a
        // response or a failure arrives.
        mRecommendLayout.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        String url = APIValue.getSearchTopStar();
        Map<String, String> map = new HashMap<>();
        map.put("word", searchWord);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, url, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Loading is hidden before the state check so it clears on every response,
                // including rejected ones.
                mLoadingView.setVisibility(View.GONE);
                if (HttpStateUtil.isNormalStateNoToast(response)) {
                    LogUtil.e("onResponse>>" + response.toString());
                    try {
                        JSONArray jsonArray = response.getJSONArray("data");
                        // The new list replaces mSearchResult and is handed to the adapter, so
                        // later item positions index into it; zero results show a toast and the
                        // empty view.
                        mSearchResult = JSON.parseArray(jsonArray.toString(), SearchStarBean.class);
                        mAdapter.notifyDataSetChanged(mSearchResult);
                        if (mSearchResult.size() == 0) {
                            ToastUtil.show(getString(R.string.billboard_search_nothing));
                            mEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(R.string.bad_network);
                mLoadingView.setVisibility(View.GONE);
                LogUtil.e("onErrorResponse>>>>>>>>>" + error.getMessage());
            }
        }, map);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mSearchResult, the list last given to the adapter, so the opened
        // detail matches the tapped row.
        SearchStarBean searchStarBean = mSearchResult.get(position);
        Intent intent = new Intent(this, StarDetailActivity.class);
        intent.putExtra("starid", searchStarBean.starid);
        PageSwitchUtil.startActivity(this, intent);
    }

    private void btnShowRecommend() {
        Intent intent = new Intent(this, RecommendActivity.class);
        PageSwitchUtil.startActivity(this, intent);
    }

    private void btnShare() {
        // Platforms are configured before the content is set and the board opened; the title comes
        // from getShareContent, the body is empty and the logo is null.
        ShareManager.configPlatforms(this, null);
        String shareUrl = "http://m.stars.example/star/bangdan";
        String title = getShareContent();
        String shareContent = "";
        String shareLogo = null;
        ShareManager.setCommonShareContent(title, shareLogo, shareContent, shareUrl);
        ShareManager.openShareBoardWithoutCopy(this, shareUrl);
    }

    private String getShareContent() {
        return "韩国爱豆总榜人气公布,赶紧为TA投票!";
    }

    @Override
    public void onShareBillboard() {
        btnShare();
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard before the window is torn down by super.onDestroy.
        InputMethodUtil.hideInput(this);
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Any click first hides the keyboard if it is open, then hides the recommend labels.
        if (InputMethodUtil.getInputStatus(getApplicationContext())) {
            InputMethodUtil.hideInputForced(this, v);
        }
        mRecommendLayout.setVisibility(View.GONE);
        // Recommend labels use their list index as view id
        int id = v.getId();
        // The view id is treated as a label index; e.g. with 5 labels, ids 0 to 4 pass and the
        // chosen star becomes the single row in the list.
        if (mRecommentLabels != null && mRecommentLabels.size() - 1 >= id) {
            SearchStarBean searchStarBean = mRecommendList.get(id);
            mSearchResult.clear();
            mSearchResult.add(searchStarBean);
            mAdapter.notifyDataSetChanged(mSearchResult);
        }
        // After the label check, the title bar ids are handled: left closes the page, right runs
        // the same search as the keyboard action.
        switch (v.getId()) {
            case R.id.iv_title_left:
                PageSwitchUtil.finish(this);
                break;
            case R.id.iv_title_right:
                confirmToDoSearch();
                break;

        }
    }
}
