/*
 * Bottom sheet for editing a list of tags: a grid shows the current tags with delete buttons, a
 * flow layout offers recommended tags, and a text field adds custom ones. builder() inflates the
 * layout, injects the annotated views, fills the recommendations and wires the buttons;
 * setTagList, show and the listener setter come after it. All edits go to mTagList, which is the
 * list passed to setTagList. Complete dismisses the dialog and hands that same list to the
 * OnCompletedListener.
 */
package com.dorvevio.hysd.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.util.DimenUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改标签的ActionSheetDialog
 */
public class TagsDialog {
    private Context mContext;
    private Display display;

    private TagsAdapter mAdapter;

    private Dialog mDialog;

    private List<String> mTagList;

    private OnCompletedListener onCompletedListener;

    /**
     * 是否改变推荐标签列表
     */
    private boolean change = true;

    /**
     * ViewUtils.inject in builder() fills these fields from the inflated view by id; they are null
     * before that.
     */
    @ViewInject(R.id.dialog_bg)
    private ScrollView mDialogBg;
    @ViewInject(R.id.tv_complete)
    private TextView mTvComplete;
    @ViewInject(R.id.gv_exist_tags)
    private GridView mGvSelectedTag;
    @ViewInject(R.id.tv_change_tags)
    private TextView mTvChangeTags;
    @ViewInject(R.id.layout_flow)
    private FlowLayout mFlowLayout;
    @ViewInject(R.id.et_new_tag)
    private EditText mEtNewTag;
    @ViewInject(R.id.iv_add_tag)
    private ImageView mIvAddTag;

    private List<String> mRecommend;

    /**
     * Both lists start empty, so getTagList returns an empty list if setTagList is never called.
     */
    public TagsDialog(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mTagList = new ArrayList<>();
        mRecommend = new ArrayList<>();
    }

    public TagsDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_modify_tag, null);

        // Injection must come before getRecommendTag, which writes into mFlowLayout.
        ViewUtils.inject(this, view);

        getRecommendTag();

        // 定义Dialog布局和参数
        mDialog = new Dialog(mContext, R.style.MineDialog);
        mDialog.setContentView(view);

        // 调整dialog背景大小
        mDialogBg.setLayoutParams(new FrameLayout.LayoutParams(
                display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

        initEvent();
        return this;
    }

    private void initEvent() {
        mTvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Dismisses first, then reports the list; the listener receives the mTagList
                // object itself.
                onCompletedListener.onCompleted(mTagList);
            }
        });
        mTvChangeTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRecommendTag();
            }
        });
        mIvAddTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is trimmed, so whitespace-only input is rejected as empty and " a "
                // counts as a duplicate of "a".
                String tag = mEtNewTag.getText().toString().trim();

                if (TextUtils.isEmpty(tag)) {
                    ToastUtil.show("标签不能为空");
                    return;
                }

                if (mTagList.contains(tag)) {
                    ToastUtil.show("改标签已添加");
                    return;
                } else {
                    mEtNewTag.setText("");
                    mTagList.add(tag);
                    setAdapter();
                }
            }
        });
    }

    public TagsDialog setTagList(List<String> tagList) {
        // Keeps the caller's list object, so every add or delete in the dialog changes that list
        // directly.
        this.mTagList = tagList;
        return this;
    }

    /**
     * The adapter is created on first use; later calls only refresh it, since the adapter reads
     * mTagList on every bind.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new TagsAdapter();
            mGvSelectedTag.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    public List<String> getTagList() {
        return mTagList;
    }

    public void show() {
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        // An empty list gets no adapter yet; the first added tag creates it through setAdapter.
        if (!mTagList.isEmpty()) {
            setAdapter();
        }
        mDialog.show();
    }

    class TagsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTagList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTagList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call instead of reusing convertView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_modify_tag, null);
            TextView tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_del_img);
            tvTag.setText(mTagList.get(position));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured when the row was bound; notifyDataSetChanged
                    // rebinds every row, so the rows after it get their new positions.
                    mTagList.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    public interface OnCompletedListener {
        public void onCompleted(List<String> tagList);
    }

    public void setOnCompletedListener(OnCompletedListener onFinishListener) {
        this.onCompletedListener = onFinishListener;
    }

    /**
     * 获取推荐的标签
     */
    private void getRecommendTag() {
        // change alternates between two fixed sets of six tags: builder() shows the first set and
        // flips change to false, and each click on the change-tags text then shows the other set.
        mRecommend.clear();

        if (change) {
            change = false;
            mRecommend.add("达人");
            mRecommend.add("猎人");
            mRecommend.add("弓箭手");
            mRecommend.add("黑暗大法师");
            mRecommend.add("兽");
            mRecommend.add("骑士");

        } else {
            change = true;
            mRecommend.add("狼");
            mRecommend.add("白虎");
            mRecommend.add("长颈鹿");
            mRecommend.add("火凤凰");
            mRecommend.add("兽人");
            mRecommend.add("精灵");
        }

        addRecommendTags();
    }

    /**
     * 添加流式布局标签
     */
    private void addRecommendTags() {
        // 10dp converted to pixels: text padding is 10 horizontally and 5 vertically, with 10 of
        // top and right margin between tags.
        final int PADDING = DimenUtil.dip2px(10);
        mFlowLayout.removeAllViews();
        int index = 0;
        for (String s : mRecommend) {
            final TextView textView = new TextView(mContext);
            textView.setText(s);
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setPadding(PADDING, PADDING / 2, PADDING, PADDING / 2);
            lp.setMargins(0, PADDING, PADDING, 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_black));

            textView.setBackgroundResource(R.drawable.ic_tag_bg);
            // The tag stores the index into mRecommend, and it stays valid because mRecommend is
            // only rebuilt together with all the flow views.
            textView.setTag(index);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) textView.getTag();
                    String tag = mRecommend.get(position);
                    // A recommended tag already in the list is not added; a new one is appended
                    // and its view removed, so each recommendation can be taken once per shown
                    // set.
                    if (mTagList.contains(tag)) {
                        ToastUtil.show("该标签已添加");
                    } else {
                        mTagList.add(tag);
                        setAdapter();
                        mFlowLayout.removeView(v);
                    }
                }
            });
            mFlowLayout.addView(textView, lp);
            index++;
        }
    }

}
