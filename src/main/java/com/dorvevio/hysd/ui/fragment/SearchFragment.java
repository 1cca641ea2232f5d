/*
 * Search screen for stars, or for circles when the host is FollowActivity. It fetches recommended
 * stars from the server and shows them as tappable labels in a flow layout, and that layout
 * doubles as the result list's empty view. A typed word or a tapped label goes through
 * starSearching to searchStar, which filters the host activity's full list by a case-insensitive
 * name match. The matches go into a list that the adapter shares. The fragment stays registered on
 * EventBus from view creation until onDestroy, and it redraws the star rows on event code 4 or
 * when request code 10001 returns.
 */
package com.dorvevio.hysd.ui.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.App;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.FollowListAdapter;
import com.dorvevio.hysd.adapter.StarListAdapter;
import com.dorvevio.hysd.bean.CenterItemBean;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.bean.StarBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.ui.activity.StarSubscriptionActivity;
import com.dorvevio.hysd.ui.activity.follow.FollowActivity;
import com.dorvevio.hysd.util.DimenUtil;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InputMethodUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.FlowLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 搜索
 */
public class SearchFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the recommendation labels; as the empty view of mLvResult it shows whenever the result
     * list has no adapter or no rows.
     */
    @ViewInject(R.id.layout_flow) FlowLayout mFlowLayout;
    @ViewInject(R.id.layout_search) private View mLayoutSearch;
    @ViewInject(R.id.lv_result) private ListView mLvResult;
    @ViewInject(R.id.et_search) EditText mEtSearch;

    /**
     * Injected text color given to every recommendation label.
     */
    @ResInject(id = R.color.text_black, type = ResType.Color) private int color;
    private StarListAdapter mAdapter;
    /**
     * Replaced as a whole by each normal recommendation response; a label's view id is its index
     * in this list.
     */
    private List<StarBean> mRecommondStarList = new ArrayList<>();
    /**
     * Stays null until a non-empty recommendation response builds the labels, and only those
     * labels send clicks to onClick.
     */
    private List<TextView> mRecommentLabels;
    /**
     * Shared by reference with StarListAdapter, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private List<StarBean> mResultList  = new ArrayList<>();
    private FollowListAdapter mCircleAdapter;
    /**
     * Shared by reference with FollowListAdapter in the same way.
     */
    private List<CenterItemBean> mCircleResult = new ArrayList<>();
    /**
     * Set true before searchStar for an all-Chinese word and reset to false after a star search;
     * the circle path returns before that reset.
     */
    private boolean inputChinese;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_search, container, false);
        // The guard stops a recreated view from registering twice; since unregistering happens
        // only in onDestroy, registration spans view recreation.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.inject(this, view); // 注入
        // The request starts once this view is injected. When it succeeds, setUpStarLabels adds
        // the recommended-star labels to this view's mFlowLayout.
        recommendSearchStar();
        // Focus plus a forced keyboard let the user type at once.
        mEtSearch.requestFocus();
        InputMethodUtil.showInputForced(getActivity(), mEtSearch);

        // The 50 ms delay lets mEtSearch be measured, so the search bar starts one field height up
        // (a 48 px field starts at -48) and settles at 0 over 450 ms while the labels fade in.
        mEtSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLayoutSearch.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator
                        .ofFloat(mLayoutSearch, "translationY", -mEtSearch.getMeasuredHeight(), 0)
                        .setDuration(450);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();

                ObjectAnimator.ofFloat(mFlowLayout, "alpha", 0, 1).setDuration(450).start();
            }
        }, 50);

        mEtSearch.setOnEditorActionListener(OnEditorActionListener);

       mLvResult.setEmptyView(mFlowLayout);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10001 redraws the star rows; other results reach the superclass alone.
        if (10001 == requestCode) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden only when it is showing.
        if (InputMethodUtil.getInputStatus(getActivity().getApplicationContext())) {
            InputMethodUtil.hideInputForced(getActivity(), v);
        }
        int id = v.getId();
        // A label's id equals its index, so with 5 labels only ids 0 to 4 pass; views with larger
        // ids are ignored.
        if (mRecommentLabels.size() - 1 >= id) {
            mResultList.clear();
            //如果是在本地获取到对应的明星
            StarBean bean = getActivity() instanceof StarSubscriptionActivity
                    ? ((StarSubscriptionActivity)getActivity()).getRecommendStar(mRecommondStarList.get(id).starid) : null;
            if (bean == null) {
                TextView star = (TextView) v;
                starSearching(star.getText().toString());
            } else {
                mResultList.add(bean);
                displayResult();
            }
        }
    }

    TextView.OnEditorActionListener OnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search key is handled, and false is returned so the editor keeps its
            // default handling for every action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String searchWord = mEtSearch.getText().toString().trim();
                if (TextUtils.isEmpty(searchWord)) {
                    ToastUtil.show(R.string.please_input_search_result);
                } else {
                    InputMethodUtil.hideInputForced(getActivity(), mEtSearch);
                    starSearching(searchWord);
                }
            }
            return false;
        }
    };

    /**
     * 搜索
     */
    private void starSearching(String searchWord) {
        LogUtil.e("starSearching>>>" + searchWord);
        // An empty word does nothing; label text reaches here untrimmed, unlike typed text.
        if (!searchWord.isEmpty()) {
            // An all-Chinese word is searched as is; anything else is upper-cased to match the
            // upper-cased names, so "tom" becomes "TOM" and matches "Tom Hardy".
            if (checkContainChinese(searchWord)) {
                inputChinese = true;
                searchStar(searchWord);
            } else {
                searchStar(searchWord.toUpperCase());
            }
        }
    }

    /**
     * 输入的是否是中文
     */
    public static boolean checkContainChinese(String str) {
        // matches() needs the whole string to fit, so this is true only when every character lies
        // in U+4E00..U+9FA5: "张三" gives true, "张三A" gives false, and "" gives false.
        String format = "[\\u4E00-\\u9FA5]+";
        return str.matches(format);
    }

    private void displayResult() {
        // The toast does not stop the refresh below, so an empty result still clears the rows and
        // the labels reappear as the empty view.
        if(mResultList.size() == 0){
            ToastUtil.show("没有找到与之匹配的结果");
        }
        // The adapter is created on the first result shown in this view and shares mResultList.
        if (mLvResult.getAdapter() == null) {
            mAdapter = new StarListAdapter(getActivity(), mResultList);
            mLvResult.setAdapter(mAdapter);
        } else {
            LogUtil.i("mAdapter is not null");
            // Later searches hand the same list back to the existing adapter.
            mAdapter.notifyDataSetChanged(mResultList);
        }
    }

    private void searchStar(String searchWord) {
        // Cleared first so an earlier star result never mixes with a new one.
        mResultList.clear();
        if (getActivity() instanceof FollowActivity) {
            searchCircles(searchWord);
            return;
        }
        // Any host other than FollowActivity is cast to StarSubscriptionActivity; comparing the
        // already prepared word against each upper-cased name gives a case-insensitive substring
        // match.
        List<StarBean> allData = ((StarSubscriptionActivity)getActivity()).getStarListData();
        for (int i = 0; i < allData.size(); i++) {
            if(allData.get(i).name.toUpperCase().contains(searchWord)){
                mResultList.add(allData.get(i));
            }
        }
        inputChinese = false;
        displayResult();
    }

    /**
     * 推荐搜索明星
     */
    private void recommendSearchStar() {
        String urlStr = APIValue.recommendsearchstar();
        VolleyUtil.jsonObjectRequest(urlStr, null, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                LogUtil.i("推荐搜索明星：" + json.toString());
                // Only a normal-state response replaces the list and builds labels; an error or a
                // bad payload is only logged, and no labels appear.
                if (HttpStateUtil.isNormalState(json)) {
                    try {
                        JSONArray data = json.getJSONArray("data");
                        mRecommondStarList = JSON.parseArray(data.toString(), StarBean.class);
                        setUpStarLabels(mRecommondStarList.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i("推荐搜索明星 error ：" + error.toString());
            }
        });
    }

    /**
     * 设置标签
     */
    private void setUpStarLabels(int dataSize) {
        // Empty data builds nothing and leaves mRecommentLabels as it was.
        if (dataSize == 0) {
            return;
        }
        mRecommentLabels = new ArrayList<>();
        for (int i = 0; i < dataSize; i++) {
            addLabelItem(i);
        }
    }

    /**
     * 添加label
     */
    private void addLabelItem(int i) {
        // Each label is a wrap-content TextView with 12 dp side padding, 10.5 dp top and bottom
        // padding, and 10 dp right and 13 dp bottom margins that space it within the flow layout.
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(App.getInstance());
        textView.setText(mRecommondStarList.get(i).name);
        textView.setPadding(
                DimenUtil.dip2px(12),
                DimenUtil.dip2px(10.5f),
                DimenUtil.dip2px(12),
                DimenUtil.dip2px(10.5f)
        );
        lp.setMargins(0,0,DimenUtil.dip2px(10), DimenUtil.dip2px(13));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(color);
        textView.setClickable(true);
        textView.setBackgroundResource(R.drawable.shape_search_tag_bg);
        // The id links a click back to its entry in mRecommondStarList inside onClick.
        textView.setId(i);
        textView.setOnClickListener(this);
        textView.setLayoutParams(lp);
        mRecommentLabels.add(textView);
        mFlowLayout.addView(textView);
    }


    /**
     * EventBus calls this on the main thread for every EventObject; only code 4 redraws, and only
     * once a first star result has created the adapter.
     */
    public void onEventMainThread(EventObject obj) {
        if (obj.what == 4 && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * In the follow screen: its circles whose names hold the word, marked by the followed ids. A
     * tap opens the circle through the screen, which hands the follow back to updateFollowedIds.
     */
    private void searchCircles(String searchWord) {
        FollowActivity host = (FollowActivity) getActivity();
        mCircleResult.clear();
        for (CenterItemBean item : host.getAllItems()) {
            if (item.name.toUpperCase().contains(searchWord)) {
                mCircleResult.add(item);
            }
        }
        if (mCircleResult.isEmpty()) {
            ToastUtil.show("没有找到与之匹配的结果");
        }
        // The first search creates the adapter with the host's current followed ids and lets the
        // host handle taps; later searches reuse it and mark the new matches with fresh ids.
        if (mLvResult.getAdapter() == null) {
            mCircleAdapter = new FollowListAdapter(host, mCircleResult, host.getFollowedIds());
            mLvResult.setAdapter(mCircleAdapter);
            mLvResult.setOnItemClickListener(host);
        } else {
            updateFollowedIds(host.getFollowedIds());
        }
    }

    /**
     * Marks the found circles by the user's followed ids and redraws them.
     */
    public void updateFollowedIds(List<String> followedIds) {
        // Does nothing until the first circle search has created the adapter.
        if (mCircleAdapter != null) {
            mCircleAdapter.updateFollowState(mCircleResult, followedIds);
        }
    }
}
