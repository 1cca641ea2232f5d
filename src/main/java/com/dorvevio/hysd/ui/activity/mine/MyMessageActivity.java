/*
 * Lists the user's messages, with an edit mode for selecting, deleting and marking messages read.
 * Twenty locally generated entries fill the list before the views are built. The adapter wraps
 * that list and handles selection and its own edit flag, while setEditMode here only swaps the
 * title bar controls. Every edit-mode change calls both setEditMode and adapter.setEditMode so the
 * bar and the rows agree, and back leaves edit mode before it leaves the screen. A tap opens the
 * detail screen only outside edit mode.
 */
package com.dorvevio.hysd.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.MessageAdapter;
import com.dorvevio.hysd.bean.MessageBean;
import com.dorvevio.hysd.ui.dialog.MessageOptionDialog;
import com.dorvevio.hysd.util.InitViewUtils;
import com.dorvevio.hysd.util.PageSwitchUtil;
import com.dorvevio.hysd.widget.SwipeBackActionBarActivity;
import com.dorvevio.hysd.widget.loadmorelistview.AutoLoadMoreListView;
import com.dorvevio.hysd.widget.loadmorelistview.OnLoadMoreDataListener;

import java.util.ArrayList;

/**
 * 我的消息
 */
public class MyMessageActivity extends SwipeBackActionBarActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        OnLoadMoreDataListener {
    @ViewInject(R.id.iv_back) private ImageView backView;
    @ViewInject(R.id.tv_cancel) private TextView cancelView;
    @ViewInject(R.id.tv_edit) private TextView editView;
    @ViewInject(R.id.tv_select_all) private TextView selectAllView;
    @ViewInject(R.id.empty_view) private View emptyView;
    @ViewInject(R.id.swipeLayout) private SwipeRefreshLayout swipeLayout;
    @ViewInject(R.id.listView) private AutoLoadMoreListView listView;
    @ViewInject(R.id.layout_bottom) LinearLayout bottomLayout;
    @ViewInject(R.id.btn_mark_read) private Button markReadButton;
    /**
     * Created in initView. The null checks in onItemClick and onBackPressed cover any call that
     * arrives before that.
     */
    private MessageAdapter adapter;
    private ArrayList<MessageBean> messages = new ArrayList<MessageBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        ViewUtils.inject(this);
        // Filled before initView, so the edit button's visibility check and the adapter both see
        // the full list.
        fillMessages();
        initView();
        initListeners();
        // Turns off the spinner that initView switched on, since the data is already in place by
        // the time onCreate ends.
        swipeLayout.setRefreshing(false);
    }

    public void initView() {
        InitViewUtils.initSwipeRefreshLayout(swipeLayout);
        swipeLayout.setRefreshing(true);

        // setEditMode(false) always shows the edit view, so the next line must come after it to
        // hide edit again when there are no messages.
        setEditMode(false);
        editView.setVisibility(messages.isEmpty() ? View.GONE : View.VISIBLE);

        adapter = new MessageAdapter(this, messages);
        listView.setAdapter(adapter);
        // The list shows emptyView in place of rows whenever the adapter reports none.
        listView.setEmptyView(emptyView);
    }

    public void initListeners() {
        listView.setOnLoadMoreDataListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void loadMoreData() {

    }

    public void fillMessages() {
        // isRead is i%3 as a string, so it cycles "0","1","2"; for example, i=4 gives "1". Each
        // content string ends with its index.
        for (int i = 0; i < 20; i++) {
            MessageBean bean = new MessageBean();
            bean.content = "您参与的众筹评论达到成功" + i;
            bean.time = "2015-09-10 10:10";
            bean.isRead = i%3 + "";
            messages.add(bean);
        }
    }

    @Override
    @OnClick({R.id.iv_back, R.id.tv_cancel, R.id.tv_edit,
            R.id.tv_select_all, R.id.btn_delete, R.id.btn_mark_read})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                PageSwitchUtil.finish(this);
                break;
            case R.id.tv_cancel:
                setEditMode(false);
                adapter.setEditMode(false);
                break;
            case R.id.tv_select_all:
                adapter.selectAll();
                break;
            case R.id.tv_edit:
                setEditMode(true);
                adapter.setEditMode(true);
                break;
            case R.id.btn_delete:
                adapter.deleteSelected();
                break;
            case R.id.btn_mark_read:
                adapter.markSelectedRead();
                break;
        }
    }

    /**
     * Changes only the title bar views. Edit mode shows cancel and select-all and hides back and
     * edit; normal mode is the reverse. The adapter's own flag is set separately by each caller.
     */
    public void setEditMode(boolean isEdit) {
        if (isEdit) {
            cancelView.setVisibility(View.VISIBLE);
            selectAllView.setVisibility(View.VISIBLE);

            backView.setVisibility(View.GONE);
            editView.setVisibility(View.GONE);
        } else {
            cancelView.setVisibility(View.GONE);
            selectAllView.setVisibility(View.GONE);

            backView.setVisibility(View.VISIBLE);
            editView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        MessageOptionDialog dialog = MessageOptionDialog.newInstance();
        dialog.show(getSupportFragmentManager(), "message");
        // The listener is attached after show is called. It receives this activity.
        dialog.setListener(new MessageOptionListener(this));
        // Handled, so that the release does not count as a tap as well.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap opens nothing here.
        if (adapter != null && !adapter.isEditMode()) {
            startActivity(new Intent(this, MessageDetailActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, resetting both the bar and the adapter. Only a back press
        // outside edit mode reaches the default handling.
        if (adapter != null && adapter.isEditMode()) {
            setEditMode(false);
            adapter.setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }
}
