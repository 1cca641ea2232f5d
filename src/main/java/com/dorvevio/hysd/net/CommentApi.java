/*
 * Loads and posts comments through cookie-carrying requests and reports results to a
 * CommentApiListener. The first load parses two groups, hot and new, each with a total string and
 * a comments array that fastjson binds to CommentBean. Later pages fetch a single comments array,
 * and posting returns the created CommentBean. A network error shows the bad-network toast and
 * calls the matching failure method; an abnormal state or a JSONException calls nothing on the
 * listener. The methods are instance methods, but the class holds no fields.
 */
package com.dorvevio.hysd.net;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.CommentBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentApi {

    /**
     *   获取第一次加载的评论信息
     */
    public void getFirstCommentData(String newsId, final CommentApiListener commentApiListener) {
        String url = APIValue.getCommentUrl(newsId);

        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, url, new VolleyResponseListener() {

            @Override
            public void onResponse(JSONObject response) {

                LogUtil.i("onResponse comment: " + response.toString());
                if (HttpStateUtil.isNormalState(response)) {

                    try {
                        JSONObject jsonObject = response.getJSONObject("data");
                        JSONObject hotObj = jsonObject.getJSONObject("hot");
                        String hotTotal = hotObj.getString("total");
                        JSONArray hotArray = hotObj.getJSONArray("comments");
                        // The array is turned back into text so fastjson can bind it to the bean
                        // type.
                        List<CommentBean> hotDatas = JSON.parseArray(hotArray.toString(), CommentBean.class);
                        JSONObject   newObj = jsonObject.getJSONObject("new");
                        String newTotal = newObj.getString("total");
                        JSONArray newArray = newObj.getJSONArray("comments");
                        List<CommentBean> newDatas = JSON.parseArray(newArray.toString(), CommentBean.class);

                        commentApiListener.onLoadFirstSuccess(hotDatas, hotTotal, newDatas, newTotal);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }



            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(R.string.bad_network);
                // The listener is called without a null check, so it must not be null.
                commentApiListener.onLoadFirstFailure();
            }

        }, new HashMap<String, String>());

    }

    /**
     *   获取更多评论数据
     */
    public void getMoreCommentData(final String commentId, String lastId, int take, final CommentApiListener listener) {
        String url = APIValue.getMoreCommentUrl(commentId, lastId, take);

        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.GET, url, new VolleyResponseListener() {

            @Override
            public void onResponse(JSONObject response) {
                if (HttpStateUtil.isNormalState(response)) {

                    try {
                        JSONObject jsonObject = response.getJSONObject("data");
                        JSONArray jsonArray = jsonObject.getJSONArray("comments");
                        List<CommentBean> moreComment = JSON.parseArray(jsonArray.toString(), CommentBean.class);

                        listener.onLoadMoreSuccess(moreComment);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(R.string.bad_network);
                listener.onLoadMoreFailure();
            }

        }, new HashMap<String, String>());
    }


    /**
     * 评论:发布评论
     * @param comment   评论内容
     */
    public void commentCreate(String commentId, String sid, String comment, final CommentApiListener listener) {
        String urlStr = APIValue.commentCreate();
        LogUtil.i(urlStr);

        Map<String, String> params = new HashMap<String, String>();
        params.put("comment_id", commentId);
        params.put("sub_id", sid);
        params.put("comment", comment);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, urlStr, new VolleyResponseListener() {

            @Override
            public void onResponse(JSONObject response) {

                LogUtil.i("commentCreate response:" + response.toString());
                if (HttpStateUtil.isNormalState(response)) {
                    try {
                        JSONObject jsonObject = response.getJSONObject("data");
                        listener.onCreateCommentSuccess(JSON.parseObject(jsonObject.toString(), CommentBean.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(R.string.bad_network);
                // As with the loads, only a network error reaches the failure method; an abnormal
                // reply leaves the listener uncalled.
                listener.onCreateCommentFailure();
            }

        }, params);
    }
}
