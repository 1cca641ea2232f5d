/*
 * Lists the user's published items in a pull-to-refresh list that loads more items automatically,
 * with this activity receiving the refresh, load-more and item-click callbacks. onCreate wires the
 * back button, builds the list and its adapter, and then calls getMyPublishData.
 */
package com.dorvevio.hysd.ui.activity.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.MyPublishAdapter;
import com.dorvevio.hysd.bean.PublishBean;
import com.dorvevio.hysd.common.BaseActivity;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.view.TitleBar;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发布页(发布的话题和发布的回复)
 */
public class MyPublishActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreDataListener,AdapterView.OnItemClickListener {
	
	@ViewInject(R.id.swipeLayout)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	@ViewInject(R.id.lv_publish)
	private AutoLoadMoreListView mListView;
	
	private MyPublishAdapter mAdapter;
	/**
	 * This same instance is passed to MyPublishAdapter in initView, and it starts empty.
	 */
	private List<PublishBean> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_publish);
		ViewUtils.inject(this);
		 initTitleBarEvent();
		 initView();
		 // Runs last, after initView has created mData and the adapter.
		 getMyPublishData();
	}
	private void getMyPublishData() {
		
	}
	private void initView() {
		// The shared refresh-layout setup is applied before this activity is registered as its
		// refresh listener.
		InitViewUtils.initSwipeRefreshLayout(mSwipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mData = new ArrayList<PublishBean>();
		mAdapter = new MyPublishAdapter(this, mData);
		mListView.setAdapter(mAdapter);
		mListView.setOnLoadMoreDataListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	//初始化标题栏返回事件监听
	private void initTitleBarEvent(){
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setOnLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageSwitchUtil.finish(MyPublishActivity.this);
			}

		});
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void loadMoreData() {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The guard skips the lookup while the list is empty; otherwise position indexes mData
		// directly.
		if(!mData.isEmpty())
		{
			PublishBean bean = mData.get(position);
		}	
	}
	
}
