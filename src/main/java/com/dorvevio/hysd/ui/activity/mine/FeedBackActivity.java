/*
 * Runs a feedback conversation screen keyed by an identity id, which is created on the first visit
 * and stored through BadgeApi under FEEDBACK_KEY. onCreate must set that id before getFeedBackData
 * builds the load URL, and the send button posts new messages under the same id. Load and send
 * results both arrive in a FeedBackCallBack. The callback appends to mFeedBackBeanList, the list
 * shared with the adapter, scrolls to the last row, and stores the newest entry's id under
 * FEEDBACK_ID. A successful load caches the server list in "feedback.dat", and a failed load shows
 * that cache instead.
 */
package com.dorvevio.hysd.ui.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.FeedBackAdapter;
import com.dorvevio.hysd.bean.FeedBackBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.net.BadgeApi;
import com.dorvevio.hysd.net.FeedBackApi;
import com.dorvevio.hysd.net.FeedBackApiListener;
import com.dorvevio.hysd.util.DateUtil;
import com.dorvevio.hysd.util.FastClickUtil;
import com.dorvevio.hysd.util.InputMethodUtil;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.util.StorageUtil;
import com.dorvevio.hysd.util.StringUtils;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.view.Titlebar2;
import com.dorvevio.hysd.widget.AutoHideInputCommentActivity;

import java.util.ArrayList;

/**
 * 反馈界面.
 */
public class FeedBackActivity extends AutoHideInputCommentActivity {
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.btn_send)
    private Button mBtnSend;
    @ViewInject(R.id.et_input)
    private EditText mEtInput;
    @ViewInject(R.id.loading)
    private View mLoadingView;
    @ViewInject(R.id.title_bar)
    private Titlebar2 mTitleBar;
    @ViewInject(R.id.layout_empty)
    private View mEmptyView;

    /**
     * This same list object is handed to mFeedBackAdapter in initView, and each callback passes it
     * back again through notifyDataSetChanged after changing it.
     */
    private ArrayList<FeedBackBean> mFeedBackBeanList = new ArrayList();
    private FeedBackAdapter mFeedBackAdapter;
    /**
     * Identifies this installation's thread on the server; the load URL and every send use it.
     */
    private String mIdentityId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        ViewUtils.inject(this);

        // 1.get identity id

        mIdentityId = BadgeApi.getBadge(BadgeApi.BadgeType.FEEDBACK_KEY);
        // An id already stored is reused, so every visit reads and extends the same thread.
        if (TextUtils.isEmpty(mIdentityId)) {
            // A new id is built from DateUtil's date string followed by StringUtils.getRandom(6),
            // then stored at once so later visits find it.
            mIdentityId = DateUtil.getYearMonthDayStr() + StringUtils.getRandom(6);
            BadgeApi.putBadge(BadgeApi.BadgeType.FEEDBACK_KEY, mIdentityId);
        }

        // 2.load data from server

        getFeedBackData();

        // 3.intiView
        initView();
        // 4.setListener
        initEvent();

    }

    private void initView() {
        mBtnSend.setText(getString(R.string.send_feedback));
        mEtInput.setHint(getString(R.string.input_context_feedback));

        mFeedBackAdapter = new FeedBackAdapter(this, mFeedBackBeanList);
        mListView.setAdapter(mFeedBackAdapter);
        // The ListView shows mEmptyView in place of rows whenever the adapter reports no items.
        mListView.setEmptyView(mEmptyView);
    }

    private void initEvent() {

        mTitleBar.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodUtil.hideInput(FeedBackActivity.this);
                // Waits 150 ms after hiding the keyboard before finishing, which gives the input
                // method time to close first.
                mTitleBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PageSwitchUtil.finish(FeedBackActivity.this);
                    }
                }, 150);
            }
        });

        // 输入框获取焦点
        mEtInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap re-enables both focus modes and requests focus, so the field becomes
                // editable even if focus was turned off elsewhere.
                mEtInput.setFocusable(true);
                mEtInput.setFocusableInTouchMode(true);
                mEtInput.requestFocus();
            }
        });

    }

    /**
     * xUtils binds this to the send button through ViewUtils.inject. Rapid repeat taps are dropped
     * by FastClickUtil, and empty text shows a toast instead of sending.
     */
    @OnClick(R.id.btn_send)
    private void sendFeedBack(View view) {
        String feedBackContent = getFeedBackContext();
        if (!FastClickUtil.isFastClick()) {
            if (TextUtils.isEmpty(feedBackContent)) {
                ToastUtil.show(getString(R.string.no_input_feedback));
            } else {
                StorageUtil.init(this);
                FeedBackApi.sendFeedBack(mIdentityId, feedBackContent, new FeedBackCallBack());
            }
        }
    }

    /**
     * 获取评论内容.
     *
     * @return 评论内容
     */
    public String getFeedBackContext() {
        // The text is trimmed, so input made only of whitespace counts as empty and is not sent.
        return mEtInput.getText().toString().trim();
    }

    public void getFeedBackData() {
        // The URL carries mIdentityId, which is why onCreate resolves the id before calling this
        // method.
        String allFeedBackUrl = APIValue.getAllFeedBackUrl(mIdentityId);
        FeedBackApi.getAllFeedBack(allFeedBackUrl, new FeedBackCallBack());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each request gets its own instance. Sends report through onSend* and loads report through
     * onLoad*, and every method runs against this activity's fields.
     */
    class FeedBackCallBack implements FeedBackApiListener {

        @Override
        public void onSendSuccess(FeedBackBean feedBackBean) {
            // The input is cleared only after the server accepts the message, so text survives a
            // failed send and can be retried.
            mEtInput.setText("");
            // The new message goes to the end of the list, the view scrolls to it, and its id
            // becomes the stored latest FEEDBACK_ID.
            mFeedBackBeanList.add(feedBackBean);
            mFeedBackAdapter.notifyDataSetChanged(mFeedBackBeanList);
            mListView.setSelection(mFeedBackBeanList.size() - 1);

            // save lastId
            saveFeedbackId(feedBackBean);
        }

        @Override
        public void onSendFailure(VolleyError error) {
            ToastUtil.show(R.string.bad_network);
        }

        @Override
        public void onLoadSuccess(ArrayList<FeedBackBean> feedBackList) {
            mLoadingView.setVisibility(View.GONE);
            // The server rows are appended with addAll to whatever the list already holds. Only
            // the server list is written to the cache.
            mFeedBackBeanList.addAll(feedBackList);
            mFeedBackAdapter.notifyDataSetChanged(mFeedBackBeanList);
            mListView.setSelection(mFeedBackBeanList.size() - 1);

            // cache data
            StorageUtil.saveObjectData(FeedBackActivity.this, "feedback.dat", feedBackList);
            // The stored latest id comes from the last element of the server list; an empty list
            // leaves the stored id unchanged.
            saveFeedbackId(feedBackList);
        }

        @Override
        public void onLoadFailure(VolleyError error) {
            ToastUtil.show(R.string.bad_network);
            // show cache data
            mFeedBackBeanList = (ArrayList<FeedBackBean>) StorageUtil.getObjectData(FeedBackActivity.this, "feedback.dat");
            mFeedBackAdapter.notifyDataSetChanged(mFeedBackBeanList);
            if (!mFeedBackBeanList.isEmpty()) {
                mListView.setSelection(mFeedBackBeanList.size() - 1);
            } else {
                // When the cache holds nothing, the empty view is applied again so the placeholder
                // shows.
                mListView.setEmptyView(mEmptyView);
            }

            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the id of the final element, taken to be the newest entry, and does nothing for an
     * empty list.
     */
    private void saveFeedbackId(ArrayList<FeedBackBean> feedBackList) {
        if (!feedBackList.isEmpty()) {
            String feedBackId = feedBackList.get(feedBackList.size() - 1).id;
            BadgeApi.putBadge(BadgeApi.BadgeType.FEEDBACK_ID, feedBackId);
        }
    }
    /**
     * The single-entry overload skips null and otherwise stores that entry's id.
     */
    private void saveFeedbackId(FeedBackBean feedBackBean) {
        if (feedBackBean != null) {
            BadgeApi.putBadge(BadgeApi.BadgeType.FEEDBACK_ID, feedBackBean.id);
        }
    }

}
