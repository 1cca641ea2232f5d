/*
 * Searches news by a keyword and lists the matching briefs; tapping a row opens the detail screen
 * for that item's id. Pressing the keyboard's search action clears the old results and calls
 * newSearch, which posts the keyword and fills mNewsList from the reply's "data" array before
 * refreshing the adapter. mNewsList is shared by the row click handler, the editor listener and
 * the response callback. mSearchCount tags each request, so only the reply to the newest search
 * changes the screen.
 */
package com.dorvevio.hysd.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.NewsBriefAdapter;
import com.dorvevio.hysd.bean.NewsBriefBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.ui.activity.star.NewsDetailActivity;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.InputMethodUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.view.Titlebar2;
import com.dorvevio.hysd.volley.VolleyResponseListener;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchNewsActivity extends SwipeBackActionBarActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_title_right)
	private ImageView mIvRight;
	@ViewInject(R.id.et_search)
	private EditText mEtSearch;
	@ViewInject(R.id.title_bar)
	private Titlebar2 mTitleBar;
	@ViewInject(R.id.lv_result)
	private ListView mLvResult;
	@ViewInject(R.id.loading)
	private View mLoadingView;
	@ViewInject(R.id.tv_empty)
	private TextView mTvEmpty;

	private NewsBriefAdapter mAdapter;
	/**
	 * The adapter keeps its own copy of this list, so each change here is handed to the adapter
	 * as well.
	 */
	private List<NewsBriefBean> mNewsList = new ArrayList<NewsBriefBean>(); 
	/** Counts the searches sent; only the reply to the latest one is shown. */
	private int mSearchCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_news);
		ViewUtils.inject(this);
		initView();
		initTitleEvent();
	}

	private void initView() {
		// Focus goes to the search field so the user can start typing at once; the right title
		// icon is hidden because this screen has no use for it.
		mEtSearch.requestFocus();
		mIvRight.setVisibility(View.GONE);
		mAdapter = new NewsBriefAdapter(this, mNewsList);
		mLvResult.setAdapter(mAdapter);
		mLvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SearchNewsActivity.this, NewsDetailActivity.class);
				// Position indexes mNewsList directly. This works because the adapter is given
				// every change of this list.
				intent.putExtra("newid", mNewsList.get(position).id);
				PageSwitchUtil.startActivity(SearchNewsActivity.this, intent);
			}
		});
	}

	private void initTitleEvent() {
		mTitleBar.setOnAllClickListener(this);
		mEtSearch.setOnEditorActionListener(OnEditorActionListener);
	}

	/**
	 * Only the IME search action is handled. Returning false at the end lets the editor also run
	 * its default handling of the action.
	 */
	TextView.OnEditorActionListener OnEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// Trimming makes a whitespace-only entry count as empty, so it gets the prompt
				// toast instead of a request.
				String searchWord = mEtSearch.getText().toString().trim();
				if (TextUtils.isEmpty(searchWord)) {
					ToastUtil.show(R.string.please_input_search_result);
				} else {
					// The keyboard is hidden before the request so the result list is not covered.
					InputMethodUtil.hideInputForced(SearchNewsActivity.this, mEtSearch);
					if (searchWord.isEmpty()) {
						ToastUtil.show(R.string.please_input_search_result);
					}
					// Results are appended when the response arrives, so the previous search's
					// items are dropped first, from the list and from the adapter.
					mNewsList.clear();
					mAdapter.clearData();
					newSearch(searchWord);
				}
			}
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		// Only the left title icon is acted on; it closes the screen, and every other id falls
		// through to no action.
		switch (v.getId()) {
		case R.id.iv_title_left:
			PageSwitchUtil.finish(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 搜索新闻
	 * @param searchWord
	 */
	private void newSearch(String searchWord) {
		// The loading view stays visible until the reply or error for this same search hides it; a
		// superseded reply returns early and leaves it to the newer request.
		mLoadingView.setVisibility(View.VISIBLE);
		String urlStr = APIValue.newsSearch();
		Map<String, String> params = new HashMap<String, String>();
		params.put("search", searchWord);
		// Example: two searches in quick succession get the tags 1 and 2. When reply 1 arrives,
		// mSearchCount is already 2, so that reply is ignored.
		final int search = ++mSearchCount;
		
		// The body is the params map turned into a JSON object, {"search": searchWord}.
		VolleyUtil.jsonObjectRequest(Method.POST, urlStr, new JSONObject(params), new VolleyResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				// A reply to an earlier search is dropped.
				if (search != mSearchCount) {
					return;
				}
				mLoadingView.setVisibility(View.GONE);
				// The empty hint from a previous search is hidden first and shown again only if
				// this reply has no items.
				mTvEmpty.setVisibility(View.GONE);
				LogUtil.i("reponse:" + response.toString());
				// If the state is not normal, nothing is added and no message appears, so the list
				// stays empty with the hint hidden.
				if (HttpStateUtil.isNormalState(response)) {
					try {
						// Each field is read with getString, so a missing key throws
						// JSONException. The catch then skips the remaining items and the adapter
						// refresh.
						JSONArray jsonArr = response.getJSONArray("data");
						int length = jsonArr.length();
						for (int i = 0; i < length; i++) {
							NewsBriefBean newsBriefBean = new NewsBriefBean();
							JSONObject newObj = jsonArr.getJSONObject(i);
							newsBriefBean.id = newObj.getString("id");
							newsBriefBean.comment = newObj.getString("comment");
							newsBriefBean.image = newObj.getString("thumb");
							newsBriefBean.title = newObj.getString("title");
							newsBriefBean.content = newObj.getString("content");
							newsBriefBean.click = newObj.getString("click");
							mNewsList.add(newsBriefBean);
						}
						// The hint depends on the array length alone, so an array of zero items
						// shows it.
						if (jsonArr.length() == 0) {
							mTvEmpty.setVisibility(View.VISIBLE);
						}
						mAdapter.notifyDataSetChanged(mNewsList);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				// Stale errors are ignored for the same reason as stale replies.
				if (search != mSearchCount) {
					return;
				}
				mLoadingView.setVisibility(View.GONE);
				LogUtil.i("error:" + error.toString());
				ToastUtil.show(R.string.bad_network);
			}
		});
	}
}
