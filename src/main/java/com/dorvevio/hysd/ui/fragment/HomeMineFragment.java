/*
 * Builds the user page: a header showing the signed-in name and avatar, and a list of four rows
 * (comment, collection, feedback, settings) that open their target activities. initData builds the
 * rows and initViews binds them to a MineItemAdapter. onItemClick and notifyBadge both address
 * rows by fixed positions. The fragment subscribes to EventBus when its view is created, so it can
 * rebind the header when events 1, 2 or 3 arrive and update the comment and feedback badges when
 * event 112 arrives. It unregisters in onDestroy.
 */
package com.dorvevio.hysd.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.MineItemAdapter;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.bean.MineItem;
import com.dorvevio.hysd.bean.UserInfo;
import com.dorvevio.hysd.net.BadgeApi;
import com.dorvevio.hysd.ui.activity.CollectionActivity;
import com.dorvevio.hysd.ui.activity.mine.FeedBackActivity;
import com.dorvevio.hysd.ui.activity.mine.MineActivity;
import com.dorvevio.hysd.ui.activity.mine.MyCommentActivity;
import com.dorvevio.hysd.ui.activity.mine.SettingActivity;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.view.roundedimageview.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomeMineFragment extends Fragment implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.iv_avatar)
    private RoundedImageView mIvAvatar;
    @ViewInject(R.id.tv_userName)
    private TextView mTvUserName;
    @ViewInject(R.id.list_mine)
    private ListView mListView;
    private String[] mTitles;
    /**
     * Entries line up index by index with R.array.mine_array, and initData pairs them by the same
     * index, so reordering one array without the other mismatches icons and titles.
     */
    private int[] mIcons = {R.drawable.user_c_pl, R.drawable.user_c_mark, R.drawable.user_c_feedback, R.drawable.user_c_set};
    /**
     * Rows are held in display order comment, collection, feedback, settings; onItemClick and
     * notifyBadge reach rows 0 and 2 by position, so this order must not change.
     */
    private List<MineItem> mData;
    MineItemAdapter mAdapter;

    public static Fragment newInstance() {
        return new HomeMineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_mine, container, false);
        // Injection has to run before setUserInfo, which writes into the injected header views.
        ViewUtils.inject(this, layout);
        // The guard keeps a rebuilt view from registering the same subscriber a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setUserInfo();
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initViews();
    }

    private void initData() {
        mData = new ArrayList<>();
        mTitles = getResources().getStringArray(R.array.mine_array);
        // Only the comment and feedback rows take an initial badge state, read from BadgeApi;
        // collection and settings are built without one.
        MineItem itemComment = new MineItem(mIcons[0], mTitles[0], MyCommentActivity.class);
        itemComment.setShowBadge(BadgeApi.getCommentBadgeState());
        MineItem itemFeedback = new MineItem(mIcons[2], mTitles[2], FeedBackActivity.class);
        itemFeedback.setShowBadge(BadgeApi.getFeedbackBadgeState());
        mData.add(itemComment);
        mData.add(new MineItem(mIcons[1], mTitles[1], CollectionActivity.class));
        mData.add(itemFeedback);
        mData.add(new MineItem(mIcons[3], mTitles[3], SettingActivity.class));
    }

    private void initViews() {
        mAdapter = new MineItemAdapter(getActivity(), mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 跳转用户中心
     *
     * @param view
     */
    @OnClick(R.id.btn_star)
    public void btnStarUserCenter(View view) {
        // A click is dropped when isFastClick reports true, and the user page opens only when
        // checkAndLogin returns true.
        if (!FastClickUtil.isFastClick()) {
            if (UserInfoUtil.checkAndLogin(getActivity())) {
                PageSwitchUtil.startActivity(getActivity(), MineActivity.class);
            }
        }
    }

    /**
     * 绑定用户信息
     */
    private void setUserInfo() {
        UserInfo userInfo = UserInfoUtil.getUserInfo();
        // A non-empty name is shown in white; otherwise the go_login text is shown in red. The
        // avatar is loaded in both cases, even when the user has no name.
        if (!TextUtils.isEmpty(userInfo.name)) {
            mTvUserName.setText(userInfo.name);
            mTvUserName.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            mTvUserName.setText(R.string.go_login);
            mTvUserName.setTextColor(Color.parseColor("#D43148"));
        }
        ImageLoaderUtil.loadAvatar(userInfo.avatar, mIvAvatar);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!FastClickUtil.isFastClick()) {
            // Positions 0 and 1 abort navigation when checkAndLogin returns false. Position 2
            // clears the feedback badge with no login check, and position 3 falls through to the
            // shared navigation below.
            switch (position) {
                case 0:
                    if (UserInfoUtil.checkAndLogin(getActivity())) {
                        //评论角标
                        BadgeApi.setCommentBageFalse();
                        mData.get(0).setShowBadge(false);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        return;
                    }
                    break;
                case 1:
                    // 跳转收藏界面
                    if (!UserInfoUtil.checkAndLogin(getActivity())) {
                        return;
                    }
                    break;
                case 2:
                    //反馈角标
                    BadgeApi.setFeedBackBageFalse();
                    mData.get(2).setShowBadge(false);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
            // The list position indexes mData directly, which works because the adapter shows the
            // rows in mData order.
            MineItem mineItem = mData.get(position);
            PageSwitchUtil.startActivity(getActivity(), mineItem.getTarget());
        }
    }


    /**
     * onEventMainThread相当于一个观察者，只要发布出相应的Type和action调用相应的方法
     * 主线程
     */
    public void onEventMainThread(EventObject eventObject) {
        // Codes 1, 2 and 3 all rebind the header, 112 updates badges, and any other code is
        // ignored.
        switch (eventObject.what) {
            case 1:
                setUserInfo();
                break;
            case 2:
                setUserInfo();
                break;
            case 3:
                setUserInfo();
                break;
            case 112:
                notifyBadge(eventObject);
                break;
        }
    }

    private void notifyBadge(EventObject eventObject) {
        Bundle bundle = eventObject.getBundle();

        if (bundle != null) {
            String commment = bundle.getString("comment");
            String feedback = bundle.getString("feedback");
            if (commment != null) {
                // The value is trimmed and compared with "0". For example, " 0 " hides the badge
                // and "3" shows it; a missing key leaves that badge as it was.
                boolean isShow = !commment.trim().equals("0");
                mData.get(0).setShowBadge(isShow);
            }

            if (feedback != null) {
                boolean isShow = !feedback.trim().equals("0");
                mData.get(2).setShowBadge(isShow);
            }
            // The list is refreshed once after both rows are updated; a null bundle changes
            // nothing.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
