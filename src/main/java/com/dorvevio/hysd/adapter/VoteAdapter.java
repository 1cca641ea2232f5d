/*
 * Renders vote options as rows with a checkbox, progress bar, name, percentage and vote count, and
 * keeps the user's current picks in mStateMap, keyed by row position. While mVoteState is "1",
 * tapping a row first passes UserInfoUtil.checkAndLogin. It then marks that single position or
 * toggles it, and redraws, and convert reads the map back into each checkbox. Options already in
 * mUserOptions override that display unless the vote has ended. Callers read the picks through
 * getSingleVoteResult or getMulVoteResult, and reload everything through the three-argument
 * notifyDataSetChanged.
 */
package com.dorvevio.hysd.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.adapter.quickadapter.BaseAdapterHelper;
import com.dorvevio.hysd.adapter.quickadapter.QuickAdapter;
import com.dorvevio.hysd.bean.TopicDetailBean;
import com.dorvevio.hysd.util.StringUtils;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.view.ProgressVoteView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投票Adapter
 */
public class VoteAdapter extends QuickAdapter<TopicDetailBean.TopicOptions> {
    /**
     * Kept for the cast to Activity that the login check in the row click listener needs.
     */
    private Context mContext;

    /**
     * Selection flag per row position, and each position of a list passed to the constructor or to
     * notifyDataSetChanged(List, ...) starts at false.
     */
    Map<Integer,Boolean> mStateMap = new HashMap<>();

    /**
     * Decides whether a tap goes to setSingleCheckBox or setMulCheckBox.
     */
    boolean mSingleChoice = true;

    //用户选择的投票项
    List<String> mUserOptions = new ArrayList<>();

    //0,未参加,1,可参加,2,已参加,3,已结束
    String mVoteState;


    public VoteAdapter(Context context, List<TopicDetailBean.TopicOptions> list, List<String> userOptions,String voteState,boolean mIsSingleChoice) {
        super(context, R.layout.listitem_vote, list);
        mContext = context;
        mVoteState = voteState;
        mSingleChoice = mIsSingleChoice;

        // One false entry per position lets convert and the result methods look up every row's
        // flag.
        for (int i = 0; i < list.size(); i++) {
            mStateMap.put(i,false);
        }

        mUserOptions = userOptions;
    }

    @Override
    protected void convert(final BaseAdapterHelper helper, TopicDetailBean.TopicOptions item) {
        final CheckBox cb_vote = helper.getView(R.id.cb_vote);
        // The flag is looked up by the row's position, not by the item, so the checked state
        // follows the position.
        Boolean flag = mStateMap.get(helper.getPosition());

        helper.setChecked(R.id.cb_vote,flag);

        // If the user already has recorded options and the vote is not ended ("3"), only options
        // whose option_id is in mUserOptions show a checked box, and the others are hidden but
        // keep their space. Once ended, every checkbox is hidden.
        if(mUserOptions.size()>0&&(!StringUtils.isSame("3",mVoteState))){
            if(mUserOptions.contains(item.option_id)){
                cb_vote.setChecked(true);
                cb_vote.setVisibility(View.VISIBLE);
            }else{
                cb_vote.setVisibility(View.INVISIBLE);
            }
        }else if(StringUtils.isSame("3",mVoteState)){
            cb_vote.setVisibility(View.INVISIBLE);
        }

        LinearLayout linearRootView = helper.getView(R.id.rootView);
        //当前投票状态 0,未参加,1,可参加,2,已参加,3,已结束
        if(StringUtils.isSame(mVoteState, "1")){//可以投票
            linearRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断是否已经登陆,没有登录就弹出对话框
                    if(UserInfoUtil.checkAndLogin((Activity) mContext)){
                        //checkbox可以使用，没有登陆时，checkbox无法正常使用
                        if(mSingleChoice){//单选
                            // helper.getPosition() is read at click time, so it names the row this
                            // view shows at that moment.
                            setSingleCheckBox(helper.getPosition());
                        }else{
                            setMulCheckBox(helper.getPosition(),cb_vote);
                        }
                    }
                }
            });
        }
        ProgressVoteView voteProgressView = helper.getView(R.id.progress);
        // percentInt is parsed and scaled by 100, so "0.25" gives 25. Text that is not a number
        // makes Float.parseFloat throw NumberFormatException.
        voteProgressView.setCurrentCount(Float.parseFloat(item.percentInt) * 100);

        TextView tvStar = helper.getView(R.id.tv_star);
        TextView tv_percent = helper.getView(R.id.tv_percent);
        tv_percent.setText("("+item.percent+")");
        tvStar.setText(item.name);

        TextView tvVoteCount = helper.getView(R.id.tv_vote_count);
        tvVoteCount.setText(item.click);
    }

    //设置单选checkbox状态
    private void setSingleCheckBox(int position){
        // Every position from 0 to data.size()-1 is rewritten, so exactly one stays true. Picking
        // row 2 of 4 leaves {0:false, 1:false, 2:true, 3:false}.
        for(int i = 0;i<data.size();i++){
            if(i==position){
                mStateMap.put(i,true);
            }else{
                mStateMap.put(i,false);
            }
        }
        notifyDataSetChanged();
    }

    //设置多选checkbox状态
    private void setMulCheckBox(int position,CheckBox checkBox){
        // Toggles from the checkbox's shown state rather than from the map: a checked box is
        // stored as false and an unchecked one as true.
        if(checkBox.isChecked()){
            mStateMap.put(position,false);
        }else{
            mStateMap.put(position,true);
        }

        notifyDataSetChanged();
    }


    public void notifyDataSetChanged(List<TopicDetailBean.TopicOptions> list,List<String> userOpinions,String currentVoteState) {
        this.data.clear();

        // The new user options and vote state are stored before the rows are redrawn, so convert
        // uses them.
        mUserOptions = userOpinions;
        mVoteState = currentVoteState;
        // Each position of the new list is reset to false, which clears earlier picks at those
        // positions.
        for (int i = 0; i < list.size(); i++) {
            mStateMap.put(i,false);
        }

        addAll(list);
        notifyDataSetChanged();
    }


    //得到单选结果
    public int getSingleVoteResult(){
        // Scans keys from 0 upward and returns the first position whose flag is true, or -1 when
        // none is set. For example, {0:false, 1:true} gives 1.
        int result = -1;
        for(int i = 0;i<mStateMap.size();i++){
            Boolean flag = mStateMap.get(i);
            if(flag){
                result = i;
                break;
            }
        }
        return result;
    }


    //得到多选结果
    public List<Integer> getMulVoteResult(){
        // Collects every key whose flag is true, in HashMap iteration order, which nothing here
        // sorts. The list is empty when nothing is picked.
        List<Integer> result = new ArrayList<>();
        for(int key:mStateMap.keySet()){
            if(mStateMap.get(key)){
                result.add(key);
            }
        }
        return result;
    }


}
