/*
 * Fills a ReplyFloorView with ten generated QuoteBean entries, each with a numbered name and
 * comment.
 */
package com.dorvevio.hysd.ui.activity;

import android.os.Bundle;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.QuoteBean;
import com.dorvevio.hysd.common.BaseActivity;
import com.dorvevio.hysd.view.ReplyFloorView;

import java.util.ArrayList;
import java.util.List;

public class SubReplyFloorActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_reply);
        ReplyFloorView floorView = (ReplyFloorView) findViewById(R.id.reply_floor);
        floorView.setData(initData());
    }

    private List<QuoteBean> initData(){
        List<QuoteBean> mDatas = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            QuoteBean bean = new QuoteBean();
            bean.name = "来自厦门的网友" + i;
            bean.comment = "厦门软件园二期里面有很多程序员，在写代码"+i;
            // sub_id is 1-based ("1" to "10"), while the name and comment suffixes run from 0 to
            // 9.
            bean.sub_id = "" + (i + 1);
            mDatas.add(bean);
        }
        return mDatas;
    }

}
