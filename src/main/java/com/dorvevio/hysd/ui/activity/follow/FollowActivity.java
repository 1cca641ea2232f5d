/*
 * Shows a tabbed list of items: the first tab holds the user's followed items and one tab follows
 * for each category, all filled from two GET requests started in onCreate. Each response is parsed
 * through the handler and stored in followedItems or itemsByCategory. The loading view hides, and
 * search becomes available, once both followLoaded and allLoaded are set. Child index 0 maps to
 * followedItems and index i to itemsByCategory key i-1. Follow changes made in StarCircleActivity
 * come back through onActivityResult, update followedItems and push the new id list to the adapter
 * and to a visible SearchFragment.
 */
package com.dorvevio.hysd.ui.activity.follow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.FollowListAdapter;
import com.dorvevio.hysd.bean.CenterItemBean;
import com.dorvevio.hysd.common.ApiUrls;
import com.dorvevio.hysd.ui.activity.circle.StarCircleActivity;
import com.dorvevio.hysd.ui.fragment.SearchFragment;
import com.dorvevio.hysd.util.AppHelper;
import com.dorvevio.hysd.util.DimenUtil;
import com.dorvevio.hysd.util.HttpUtils;
import com.dorvevio.hysd.util.JsonChecker;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.UiUtils;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.TitleBarLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注界面
 */
public class FollowActivity extends SwipeBackActionBarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Request code for StarCircleActivity; onActivityResult only reads follow changes from results
     * that carry this code.
     */
    public static final int REQUEST_STAR_CIRCLE = 1001;

    /**
     * 存储和取出App信息.
     */
    AppHelper appHelper;

    /**
     * 分类按钮组.
     */
    @ViewInject(R.id.rg_category)
    RadioGroup categoryGroup;

    /**
     * 所有关注的列表项.
     */
    @ViewInject(R.id.lv_item)
    private ListView listView;

    /**
     * ListView为空时显示的占位符.
     */
    @ViewInject(R.id.tv_empty)
    private View emptyView;

    /**
     * 加载动画图标.
     */
    @ViewInject(R.id.loading)
    private View loadingView;

    /**
     * Json对象.
     */
    JSONObject json;

    /**
     * ListView适配器.
     */
    private FollowListAdapter adapter;

    /**
     * 是否正在搜索.
     */
    private boolean searching;

    /**
     * 搜索界面Fragment.
     */
    private SearchFragment searchFragment;

    /**
     * 保存关注中的item信息Key.
     */
    private final String followAllDataKey = "follow_all_data_key";

    /**
     * Tab索引.
     */
    private final int tabFollowed = 0;
    private final int tabFirstCategory = 1;

    /**
     * 当前选中的Tab索引.
     */
    int selectedTab = 0;

    /**
     * 加载状态Boolean值.
     */
    boolean followLoaded = false, allLoaded = false;

    /**
     * 已关注的Item数据.
     */
    List<CenterItemBean> followedItems = new ArrayList<CenterItemBean>();

    /**
     * 当前Tab分类的数据.
     */
    private List<CenterItemBean> currentItems = new ArrayList<CenterItemBean>();

    /**
     * 分类别的数据.
     */
    SparseArray<List<CenterItemBean>> itemsByCategory = new SparseArray<List<CenterItemBean>>();

    /**
     * ListView按分类显示的类型名称.
     */
    String[] categories;

    /**
     * 标题栏.
     */
    @ViewInject(R.id.titleBarLayout)
    private TitleBarLayout titleBar;

    /**
     * Handler消息处理.
     */
    Handler handler = new FollowHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        // Fills the @ViewInject fields from the layout just set, so it must follow setContentView
        // and come before initViews, which uses those fields.
        ViewUtils.inject(this);

        initViews();

        appHelper = AppHelper.getInstance(this);
        // Both requests start here and their responses may arrive in either order, which is why
        // each result handler checks the other's loaded flag before hiding the loading view.
        loadFollowedItems();
        // The categories request is sent from a handler post, so it goes out after the current
        // message has finished rather than inside onCreate itself.
        loadInitialData();
    }

    private void initViews() {
        titleBar.setOnBothSideClickListener(this);

        // With an empty view attached, the ListView shows emptyView when its adapter has no rows;
        // the tab code below also sets its visibility directly.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);

        // Stays visible until both the followed response and the categories response have been
        // handled.
        loadingView.setVisibility(View.VISIBLE);

        addFollowedTab();
        // Registered after the Followed tab is checked, so that initial check does not call
        // showTab before any data has arrived.
        categoryGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 加载初始化数据.
     */
    private void loadInitialData() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadAllItems();
            }
        });
    }

    /**
     * 处理已经关注的结果.
     *
     * @param json 返回的json数据.
     */
    private void handleFollowResult(final JSONObject json) {
        // If JsonChecker rejects the response nothing is posted, so followLoaded stays false,
        // which keeps the loading view shown and the search toggle inactive.
        if (JsonChecker.isSuccess(json)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONArray array = json.optJSONArray("data");
                    Type type = new TypeToken<List<CenterItemBean>>(){
                    }.getType();
                    // Replaces the list object rather than filling it, so currentItems still
                    // points at the old list until showTab below reassigns it.
                    followedItems = new Gson().fromJson(array.toString(), type);
                    followLoaded = true;

                    // Refreshes whichever tab is checked; if this is the first showTab call, the
                    // adapter is created here with the followed ids just parsed.
                    showTab(selectedTab);
                    // The placeholder is only toggled for the followed list.
                    if (selectedTab == tabFollowed) {
                        if (followedItems.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                    // Whichever of the two responses is handled second is the one that hides the
                    // loading view.
                    if (allLoaded) {
                        loadingView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 处理所有数据结果.
     *
     * @param json 返回的json.
     */
    private void handleAllResult(final JSONObject json) {
        if (!JsonChecker.isSuccess(json)) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Expects data to be an array of categories, each with a title and an item
                    // array; a missing key throws JSONException, which skips the remaining
                    // categories and leaves allLoaded false.
                    JSONArray jsonCategories = json.getJSONArray("data");
                    int length = jsonCategories.length();
                    categories = new String[length];
                    Type type = new TypeToken<List<CenterItemBean>>(){
                    }.getType();
                    for (int i = 0; i < length; i++) {
                        JSONObject category = jsonCategories.getJSONObject(i);
                        JSONArray jsonItems = category.getJSONArray("item");
                        // Title i becomes the label of tab i+1, and its items are stored under key
                        // i, which is what the index-1 lookup in showTab relies on.
                        categories[i] = category.getString("title");

                        List<CenterItemBean> list = new Gson().fromJson(
                                jsonItems.toString(), type);
                        itemsByCategory.put(i, list);
                    }

                    allLoaded = true;
                    // Appends one tab per category after the Followed tab at child 0, in the same
                    // order as the keys in itemsByCategory.
                    addCategoryTabs();

                    if (followLoaded) {
                        loadingView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 添加已关注分类Tab.
     */
    private void addFollowedTab() {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        RadioButton btnFollowed = new RadioButton(this);
        btnFollowed.setTextColor(getResources()
                .getColorStateList(R.color.selector_check_black_pink));
        btnFollowed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btnFollowed.setText("已关注");
        btnFollowed.setGravity(Gravity.CENTER);
        // A BitmapDrawable with no bitmap draws nothing, so the radio circle is hidden and only
        // the centred text shows.
        Drawable drawable = new BitmapDrawable((Bitmap) null);
        btnFollowed.setButtonDrawable(drawable);
        btnFollowed.setPadding(0, DimenUtil.dip2px(32.0F), 0, DimenUtil.dip2px(21.0F));
        // Inserted at index 0 so the Followed tab sits before the category tabs, which keeps child
        // positions equal to tab indices.
        categoryGroup.addView(btnFollowed, 0, params);
        // Checked at creation so the followed list is the first one displayed.
        btnFollowed.setChecked(true);
    }

    /**
     * 根据类别添加Tab.
     */
    final void addCategoryTabs() {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < categories.length; i++) {
            RadioButton btn = new RadioButton(this);
            btn.setTextColor(getResources().getColorStateList(R.color.selector_check_black_pink));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            btn.setText(categories[i]);
            btn.setGravity(Gravity.CENTER);
            Drawable drawable = new BitmapDrawable((Bitmap) null);
            btn.setButtonDrawable(drawable);
            // Category tabs use equal top and bottom padding, unlike the Followed tab, which has
            // larger top padding.
            btn.setPadding(0, DimenUtil.dip2px(21.0F), 0, DimenUtil.dip2px(21.0F));
            categoryGroup.addView(btn, params);
        }
    }

    /**
     * 切换显示分类Tab.
     *
     * @param index 显示的索引.
     */
    private void showTab(int index) {
        // Example: index 0 shows followedItems, while index 3 shows itemsByCategory key 2, the
        // third category title; a key that has not been stored yet returns null from the
        // SparseArray.
        if (index == 0) {
            // 已关注
            currentItems = followedItems;
        } else {
            // 按分类
            currentItems = itemsByCategory.get(index - 1);
        }

        // The adapter is created once, with the followed ids known at that moment; later calls
        // only swap its item list, and follow-state changes go through refreshAdapter.
        if (adapter == null) {
            adapter = new FollowListAdapter(this, currentItems, getFollowedIds());
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(currentItems);
        }
    }

    /**
     * 刷新已关注内容.
     *
     * @param followedIds 已关注的Ids.
     */
    private void refreshAdapter(List<String> followedIds) {
        // Uses the same tab-to-list mapping as showTab, so the adapter receives the list that is
        // on screen together with the new followed ids.
        if (selectedTab == 0) {
            currentItems = followedItems;
        } else {
            currentItems = itemsByCategory.get(selectedTab - 1);
        }
        adapter.updateFollowState(currentItems, followedIds);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                PageSwitchUtil.finish(this);
                break;

            case R.id.title_bar_right:
                // Search toggles only after both requests have been handled, so it opens only once
                // followed and category data are both stored.
                if (followLoaded && allLoaded) {
                    if (!searching) {
                        enterSearch();
                    } else {
                        exitSearch();
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Finds the checked button by scanning the children; the child position doubles as the tab
        // index because the Followed tab is at 0 and the categories follow in order.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton btn = (RadioButton) group.getChildAt(i);
            if (btn.isChecked()) {
                selectedTab = i;
                showTab(i);
                // The placeholder is shown only when the followed tab is selected and empty;
                // selecting a category tab always hides it here.
                boolean showEmpty = (i == 0) && followedItems.isEmpty();
                emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 加载所有分类数据.
     */
    final void loadAllItems() {
        HttpUtils.request(Request.Method.GET, ApiUrls.getFollowCategoriesUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Parsing and tab creation happen in handleAllResult, which posts them to the
                // handler.
                handleAllResult(response);
            }
        }, new HashMap<String, String>());
    }

    public List<CenterItemBean> getAllItems() {
        List<CenterItemBean> items = new ArrayList<CenterItemBean>();
        // Flattens every category's items in category order; handleAllResult stored keys 0 to n-1
        // consecutively, so get(i) matches position i.
        for (int i = 0; i < itemsByCategory.size(); i++) {
            items.addAll(itemsByCategory.get(i));
        }
        return items;
    }

    /**
     * 退出搜索的方法.
     */
    private void exitSearch() {
        searching = false;

        titleBar.setActionType(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_IMG);
        UiUtils.restoreTitleBar(this, titleBar);

        titleBar.setTitleTxt(R.string.follow);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Hides the fragment rather than removing it, so the isHidden checks in refreshSearchIds
        // and onBackPressed treat it as inactive afterward.
        ft.hide(searchFragment).commit();
    }

    /**
     * 进入搜索的方法.
     */
    private void enterSearch() {
        searching = true;

        titleBar.setActionType(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Each time search opens, a new SearchFragment replaces any earlier one, so no search
        // state carries over from a previous session.
        searchFragment = new SearchFragment();
        ft.replace(R.id.search_container, searchFragment).commit();

        titleBar.setTitleTxt(R.string.search);
    }

    /**
     * 显示加载图标.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载图标.
     */
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 关注Item.
     *
     * @param itemId 关注的Item Id.
     */
    public List<String> followItem(String itemId) {
        // findItem also marks the matching category bean as subscribed; that same object is then
        // appended to followedItems, so both lists share it.
        CenterItemBean item = findItem(itemId);
        if (item != null) {
            followedItems.add(item);
        }
        // The recomputed id list goes to the adapter first and is then returned to the caller.
        List<String> followedIds = getFollowedIds();
        refreshAdapter(followedIds);
        return followedIds;
    }

    /**
     * 取消关注Item.
     *
     * @param itemId 取消关注的Item Id.
     */
    public List<String> unfollowItem(String itemId) {
        // Removes only the first entry whose item_id matches, and the break stops the loop right
        // after removal so the shifted indices are not read; an unknown id leaves the list as it
        // is but still refreshes the adapter.
        for (int i = 0; i < followedItems.size(); i++) {
            if (TextUtils.equals(followedItems.get(i).item_id, itemId)) {
                followedItems.remove(followedItems.get(i));
                break;
            }
        }
        List<String> followedIds = getFollowedIds();
        refreshAdapter(followedIds);
        return followedIds;
    }

    /**
     * 寻找Item.
     *
     * @param itemId Item Id.
     * @return CenterItemBean Item Bean.
     */
    private CenterItemBean findItem(String itemId) {
        // Searches the categories in order and returns the first bean whose item_id matches; if no
        // category holds the id it returns null, and followItem then adds nothing.
        for (int i = 0; i < itemsByCategory.size(); i++) {
            for (int j = 0; j < itemsByCategory.get(i).size(); j++) {
                if (TextUtils.equals(itemId, itemsByCategory.get(i).get(j).item_id)) {
                    // Sets is_subscribe to "1" only when it is not already "1", so the bean reads
                    // as followed wherever it is shown.
                    if (!TextUtils.equals("1", itemsByCategory.get(i).get(j).is_subscribe)) {
                        itemsByCategory.get(i).get(j).is_subscribe = "1";
                    }
                    return itemsByCategory.get(i).get(j);
                }
            }
        }

        return null;
    }

    /**
     * 获取所有已关注的Item Id.
     *
     * @return Ids.
     */
    public List<String> getFollowedIds() {
        List<String> ids = new ArrayList<String>();
        // A null or empty followedItems yields a new empty list, never null, so callers can pass
        // the result straight on.
        if (followedItems == null || followedItems.isEmpty()) {
            return ids;
        }
        for (int i = 0; i < followedItems.size(); i++) {
            ids.add(followedItems.get(i).item_id);
        }
        return ids;
    }

    /**
     * 加载关注Items.
     */
    private void loadFollowedItems() {
        HttpUtils.request(Request.Method.GET, ApiUrls.getFollowedItemsUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleFollowResult(response);
            }
        }, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bean comes from the adapter, so it belongs to whichever tab list is currently shown.
        CenterItemBean mItem = (CenterItemBean)parent.getItemAtPosition(position);
        if (mItem != null) {
            // Started for a result with REQUEST_STAR_CIRCLE so that the follow change made there
            // comes back to onActivityResult.
            PageSwitchUtil.startActivityForResult(this, StarCircleActivity.createIntent(this, mItem.item_id,
                    mItem.name, 1), REQUEST_STAR_CIRCLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_STAR_CIRCLE && data != null) {
            // A follow_operate of 0 unfollows item_id and 1 follows it; a missing extra reads as
            // -1 and is skipped, and any other value falls to default and is ignored.
            int track = data.getIntExtra("follow_operate", -1);
            if (-1 != track) {
                String itemId = data.getStringExtra("item_id");
                switch (track) {
                    case 0:
                        unfollowItem(itemId);
                        // Keeps a visible SearchFragment's followed ids in step with the list that
                        // was just changed.
                        refreshSearchIds();
                        break;
                    case 1:
                        followItem(itemId);
                        refreshSearchIds();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 刷新SearchFragment中的ids.
     */
    private void refreshSearchIds() {
        if (searchFragment != null && !searchFragment.isHidden()) {
            searchFragment.updateFollowedIds(getFollowedIds());
        }
    }


    /**
     * 捕获后退键.
     */
    @Override
    public void onBackPressed() {
        // Back closes an open search first, so it leaves the activity only when no search is
        // showing.
        if (searchFragment != null && !searchFragment.isHidden()) {
            exitSearch();
        } else {
            super.onBackPressed();
        }
    }
}
