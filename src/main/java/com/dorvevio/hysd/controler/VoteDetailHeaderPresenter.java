/*
 * Builds the header view for a vote topic: it inflates a layout, binds its widgets by annotation,
 * fills them from a TopicDetailBean and posts the user's chosen option ids. setVoteContent must
 * run first, because it sets the options, adapter, topic id and vote state that btnVote reads. The
 * state string ("1", "2" or "3") decides both the button's look in JudgeVote and whether btnVote
 * submits. When a post succeeds, chooseParty rebuilds the options from the reply, recounts the
 * total, records the chosen ids and moves the state to "2".
 */
package com.dorvevio.hysd.controler;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.VoteAdapter;
import com.dorvevio.hysd.bean.TopicDetailBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.ui.activity.topic.TopicDetailActivity;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.StringUtils;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.view.ScrollableListView;
import com.dorvevio.hysd.volley.BatchUploadRequest;
import com.dorvevio.hysd.volley.BatchUploadStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteDetailHeaderPresenter {
    /**
     * Same object as mContext, cast so the presenter can show or hide the activity's progress
     * indicator and set its input hint; a Context of any other type makes the constructor throw
     * ClassCastException.
     */
    TopicDetailActivity mTopicDetailActivity;
    @ViewInject(R.id.lv_vote)
    private ScrollableListView mListView;
    @ViewInject(R.id.tv_vote_plus)
    private TextView mTvVotePlus;
    //限制投票时间
    @ViewInject(R.id.tv_vote_limit)
    private TextView mTvLimitTime;
    //已投票人数
    @ViewInject(R.id.tv_vote_num)
    private TextView mTvVoteNum;
    @ViewInject(R.id.btn_vote)
    private Button mBtnVote;

    private View mRootView;
    private VoteAdapter mAdapter;
    private Context mContext;
    private boolean mIsSingleChoice;
    /**
     * chooseParty clears and refills this same list object, then passes it to the adapter again.
     */
    private List<TopicDetailBean.TopicOptions> mOptions;
    private String mTopicId;

    String mEnd, mVoteState;//1 can vote   2 have voted  3 vote closed
    String multiple;//单选，多选
    int voteNum = 0;
    /**
     * Replaced by the bean's list in setVoteContent; chooseParty appends the submitted ids to
     * whichever list it then holds.
     */
    List<String> mUserOptions = new ArrayList<>();

    /**
     * The layout is inflated with no parent, so the caller attaches getRootView() itself; inject
     * has to come after inflation because it looks up the annotated ids inside mRootView.
     */
    public VoteDetailHeaderPresenter(Context context) {
        this.mContext = context;
        this.mTopicDetailActivity = (TopicDetailActivity) context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_vote_detail_header, null);
        ViewUtils.inject(this, mRootView);

    }

    public View getRootView(){
        return mRootView;
    }


    /**
     * State derivation, for example: end "1" gives "3" whatever the user chose; end "0" with
     * userOptions ["a"] gives "2"; end "0" with an empty list gives "1". Any other end value
     * leaves mVoteState as it was before.
     */
    public void setVoteContent(TopicDetailBean dataBean) {
        mTopicId = dataBean.id;
        mOptions = dataBean.options;
        mUserOptions = dataBean.userOptions;
        mEnd = dataBean.end;

        //1.设置底部按钮和设置是否能进行投票
        //1表示已截止,此时需要禁用btn点击并提示参与截止
        //0表示未截止,此时需要看 userOptions 里有没有内容，有内容说明已投票，需要禁用按钮并显示已投
        if (StringUtils.isSame("1", mEnd)) {//投票已结束
            mVoteState = "3";
        } else if (mUserOptions.size() > 0 && StringUtils.isSame("0", mEnd)) {//投票没结束并且已经投票了
            mVoteState = "2";
        } else if (mUserOptions.size() == 0 && StringUtils.isSame("0", mEnd)) {//投票没截止并且未投票
            mVoteState = "1";
        }


        //2.设置限制时间
        mTvLimitTime.setText(dataBean.enddate);


        //3.获取是否单选,并设置已投票人数
        mIsSingleChoice = HttpStateUtil.statusStringToBoolean(dataBean.multiple);
        // A true result here also picks the single-choice branch in btnVote and is passed to the
        // adapter.
        if (mIsSingleChoice) {//单选
            multiple = "单选";
        } else {//多选
            multiple = "多选";
        }


        // Sums the options' click counts, e.g. clicks "3" and "5" give 8.
        voteNum = 0;
        for (int i = 0; i < mOptions.size(); i++) {
            voteNum += StringUtils.parseInt(mOptions.get(i).click);
        }

        mTvVoteNum.setText(multiple + "投票," + "已有" + voteNum + "人投票");

        // Each call installs a new adapter, so btnVote reads selections only from the one set
        // last.
        mAdapter = new VoteAdapter(mContext, mOptions, mUserOptions, mVoteState, mIsSingleChoice);
        mListView.setAdapter(mAdapter);

        JudgeVote(mVoteState);
    }


    /**
     * Does nothing unless checkAndLogin returns true. With a logged-in user, state "3" only shows
     * the closed notice, state "2" matches neither branch and is ignored, and any other state,
     * null included, goes on to submit.
     */
    @OnClick(R.id.btn_vote)
    public void btnVote(View v) {
        if(UserInfoUtil.checkAndLogin((Activity) mContext)){
            if (UserInfoUtil.checkAndLogin((Activity) mContext) && StringUtils.isSame("3", mVoteState)) {
                ToastUtil.show("投票已关闭");
            } else if (!UserInfoUtil.checkAndLogin((Activity) mContext) || !StringUtils.isSame("2", mVoteState)) {
                // mAdapter is set only by setVoteContent, so a click before content arrives stops
                // here.
                if (null == mAdapter) {
                    return;
                }
                if (mIsSingleChoice) {  //单选
                    // -1 means no row is selected; any other value is an index into mOptions.
                    int voteResult = mAdapter.getSingleVoteResult();
                    if (-1 == voteResult) {
                        ToastUtil.show("您尚未选择投票对象");
                    } else {
                        String[] optionIds = new String[]{mOptions.get(voteResult).option_id};
                        chooseParty(optionIds);
                        LogUtil.i("获取单选结果>>>>>>>>" + voteResult);
                    }
                } else {//多选
                    // Each index is mapped to its option id; if a lookup throws, that slot stays
                    // null and the array is still posted.
                    List<Integer> voteResult = mAdapter.getMulVoteResult();
                    if (voteResult.size() == 0) {
                        ToastUtil.show("您尚未选择投票对象");
                    } else {
                        String[] optionIds = new String[voteResult.size()];
                        for (int i = 0; i < voteResult.size(); i++) {
                            try {
                                optionIds[i] = mOptions.get(voteResult.get(i)).option_id;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        chooseParty(optionIds);
                    }
                }
            }
        }

    }

    /**
     * States "2" and "3" share the vote colour but differ in text; a value other than "1", "2" or
     * "3" leaves the button unchanged.
     */
    private void JudgeVote(String voteState) {
        if (StringUtils.isSame("1", voteState)) {//可以投票
            mBtnVote.setText("投票");
            mBtnVote.setBackgroundResource(R.drawable.selector_btn_red_big);
        } else if (StringUtils.isSame("2", voteState)) {//已经投票了
            mBtnVote.setText("已投票");
            mBtnVote.setBackgroundResource(R.color.vote_color);
        } else if (StringUtils.isSame("3", voteState)) {//投票已结束
            mBtnVote.setText("投票关闭");
            mBtnVote.setBackgroundResource(R.color.vote_color);
        }
    }

    /**
     * The progress indicator stays up until one of the two callbacks hides it. If
     * isNormalStateNoToast rejects the reply, only the indicator is hidden and the vote state
     * stays as it was.
     */
    private void chooseParty(final String[] optionIds) {
        mTopicDetailActivity.setProgressVisible();
        String urlStr = APIValue.topicChoose(mTopicId);
        BatchUploadRequest uploadRequest = new BatchUploadRequest(Request.Method.POST, urlStr, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mTopicDetailActivity.setProgressGONE();
                LogUtil.i("选择站边response:" + response.toString());
                if (HttpStateUtil.isNormalStateNoToast(response)) {
                    try {
                        // The list is cleared before parsing, so a missing key makes getString
                        // throw and leaves only the rows parsed so far; the recount, state change
                        // and adapter refresh after it are then skipped.
                        mOptions.clear();
                        JSONArray jsonArr = response.getJSONArray("data");
                        for (int i = 0; i < jsonArr.length(); i++) {
                            TopicDetailBean.TopicOptions topicOptions = new TopicDetailBean.TopicOptions();
                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                            topicOptions.option_id = jsonObj.getString("option_id");
                            topicOptions.name = jsonObj.getString("name");
                            topicOptions.click = jsonObj.getString("click");
                            topicOptions.image = jsonObj.getString("image");
                            topicOptions.percent = jsonObj.getString("percent");
                            topicOptions.percentInt = jsonObj.getString("percentInt");
                            mOptions.add(topicOptions);
                        }
                        voteNum = 0;
                        for (TopicDetailBean.TopicOptions option : mOptions) {
                            voteNum += StringUtils.parseInt(option.click);
                        }
                        mTvVoteNum.setText(multiple + "投票," + "已有" + voteNum + "人投票");
                        // Together with state "2" set below, this makes btnVote ignore further
                        // clicks.
                        for (int i = 0; i < optionIds.length; i++) {
                            mUserOptions.add(optionIds[i]);
                        }

                        mVoteState = "2";
                        JudgeVote(mVoteState);
                        mAdapter.notifyDataSetChanged(mOptions, mUserOptions, mVoteState);
                        mTopicDetailActivity.setEditTextHint("投票成功，说两句吧");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i("选择站边 error:" + error.toString());
                mTopicDetailActivity.setProgressGONE();
            }

        }) {
            @Override
            public Map<String, String[]> getStrArrayUploads() {
                // Every selected id goes under the single option_id[] key.
                Map<String, String[]> params = new HashMap<>();
                params.put("option_id[]", optionIds);
                return params;
            }
        };

        uploadRequest.setCookie();
        RequestQueue requestQueue = Volley.newRequestQueue(mContext, new BatchUploadStack());
        requestQueue.add(uploadRequest);
    }
}
