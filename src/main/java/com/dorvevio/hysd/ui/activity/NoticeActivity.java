/*
 * Shows a notice list in an auto-load-more list view, filled on creation with ten locally built
 * NoticeBean entries. The title bar's left button finishes the screen, the load-more callback ends
 * paging past 35 entries, and a row tap shows a toast with the row position. The backing list is
 * static, so it is shared by every instance and by updateDatas.
 */
package com.dorvevio.hysd.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.NoticeAdapter;
import com.dorvevio.hysd.bean.NoticeBean;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.view.TitleBar;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表界面
 */
public class NoticeActivity extends SwipeBackActionBarActivity {

	@ViewInject(R.id.listview)
	private AutoLoadMoreListView mListView;
	@ViewInject(R.id.title_bar)
	TitleBar mTitleBar;
	NoticeAdapter mAdapter;
	/**
	 * Because the list is static, entries outlive a single activity instance, and each onCreate
	 * appends another ten to whatever is already held.
	 */
	static List<NoticeBean> mDatas = new ArrayList<NoticeBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		ViewUtils.inject(this);
		initView();
		initEvent();
	}

	private void initView() {
		// Types alternate "0" and "1" via i % 2, and titles get the index 0 to 9 appended, so
		// entry 3 has type "1".
		for (int i = 0; i < 10; i++) {
			NoticeBean nb = new NoticeBean();
			nb.setType(i % 2 + "");
			nb.setTitle("预测黄晓明和baby什么时候结婚" + i);
			nb.setTime("15-04-21 19:00");
			nb.setAction("点攒了该条闲话");
			mDatas.add(nb);
		}
		mAdapter = new NoticeAdapter(this, mDatas);
		mListView.setAdapter(mAdapter);
	}

	private void initEvent() {
		mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageSwitchUtil.finish(NoticeActivity.this);
			}
		});

		mListView.setOnLoadMoreDataListener(new OnLoadMoreDataListener() {

			@Override
			public void loadMoreData() {
				// Paging stops only after the list holds more than 35 entries. Below that,
				// loadMoreData adds nothing. The footer is released either way.
				if (mDatas.size() > 35) {
					mListView.setHasMore(false);
				}
				mListView.onBottomComplete();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The leading space turns the int into a String through concatenation. For
				// example, position 3 shows " 3".
				ToastUtil.show(" " + position);
			}
		});
	}

	/**
	 * Removes by index from the shared static list. An index outside 0 to size-1 makes
	 * ArrayList.remove throw IndexOutOfBoundsException.
	 */
	public static void updateDatas(int position) {
		mDatas.remove(position);
	}
}
