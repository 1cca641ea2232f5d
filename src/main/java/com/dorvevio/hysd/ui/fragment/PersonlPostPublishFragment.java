/*
 * Shows the user's published posts from sample data built locally, with paging simulated by a
 * delayed Handler. initView makes ten AttendPostBean items in mData, copies them into mDatas, and
 * binds mDatas to a QuickAdapter on the published-post row layout. Each load-more appends the ten
 * template items again after one second, until mDatas holds more than 35 rows; then paging is
 * switched off.
 */
package com.dorvevio.hysd.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.AttendPostBean;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的帖子
 * 
 */
public class PersonlPostPublishFragment extends Fragment {
    @ViewInject(R.id.listview)
    private AutoLoadMoreListView mListView;
    QuickAdapter<AttendPostBean> mAdapter;
    /**
     * mData is the ten-item template reused for every page; mDatas is the list passed to the
     * adapter and grows with each load.
     */
    List<AttendPostBean> mData;
    List<AttendPostBean> mDatas = new ArrayList<AttendPostBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_personl_post_publish, container, false);
        ViewUtils.inject(this, rootView);
        initView();
        initEvent();
        return rootView;
    }

    private void initView() {
        mData = new ArrayList<AttendPostBean>();
        for(int i = 0; i < 10; i++) {
            AttendPostBean bean = new AttendPostBean();
            bean.setTitle("预测黄晓明和baby什么时候结婚" + i);
            bean.setTime("15-04-21 19:00");
            bean.setAction("点攒了该条闲话");
            mData.add(bean);
        }
        mDatas.addAll(mData);
        mAdapter = new QuickAdapter<AttendPostBean>(getActivity(), R.layout.listitem_published_post, mDatas) {
            @Override
            protected void convert(BaseAdapterHelper helper, AttendPostBean item) {
            }
        };
        mListView.setAdapter(mAdapter);
    }

    private void initEvent() {

        mListView.setOnLoadMoreDataListener(new OnLoadMoreDataListener() {

            @Override
            public void loadMoreData() {
                // mDatas grows by ten per load: 10, 20, 30, 40. The call that finds 40 exceeds 35
                // and turns paging off, so three delayed appends happen in all.
                if (mDatas.size() > 35) {
                    mListView.setHasMore(false);
                    mListView.onBottomComplete();
                } else {
                    // new Handler() binds to the calling thread's looper; the Runnable runs 1000
                    // ms later and then dismisses the footer.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mDatas.addAll(mData);
                            mAdapter.addAll(mData);
                            mListView.onBottomComplete();
                        }
                    }, 1000);
                }

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the raw ListView position as a toast; no item is looked up.
                ToastUtil.show(" " + position);
            }
        });

    }

    public static Fragment getInstance() {
        return new PersonlPostPublishFragment();
    }
}
