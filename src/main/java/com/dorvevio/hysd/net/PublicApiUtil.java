/*
 * Sends content reports and creates comments through POST requests that carry the cookie. report
 * is static and only logs and shows a toast, with no callback to the caller. commentCreate is an
 * instance method, and its result goes to the OnCommentCompleteListener stored on the same
 * instance at the moment the response arrives. On success the reply's "data" object is copied
 * field by field into a new CommentBean.
 */
package com.dorvevio.hysd.net;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dorvevio.hysd.App;
import com.dorvevio.hysd.R;
import com.dorvevio.hysd.bean.CommentBean;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.ToastUtil;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicApiUtil {

    /**
     * All four arguments are sent as form parameters under their own names, and the caller learns
     * nothing of the outcome.
     */
    public static void report(String topic_id, String type, String report_type, String remark){
        LogUtil.i("topic_id>>"+topic_id+" type:"+type+" report_type:"+report_type);
        String urlStr = APIValue.report();
        Map<String, String> params = new HashMap<>();
        params.put("topic_id", topic_id);
        params.put("type", type);
        params.put("report_type", report_type);
        params.put("remark", remark);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, urlStr, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("response:"+response);
                if (HttpStateUtil.isNormalState(response)){
                    // The success toast uses a literal string, not a string resource.
                    ToastUtil.show("举报成功");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors are only logged and nothing is shown to the user.
                LogUtil.i("举报 error:" + error.toString());
            }
        }, params);
    }

    /**
     * The listener is read when the response arrives, not when the request is sent, so setting
     * another one in between sends the result there.
     */
    private OnCommentCompleteListener mCommentCompleteListener;

    public void setOnCommentCompleteListener(OnCommentCompleteListener l){
        mCommentCompleteListener = l;
    }

    /**
     * subId is sent under the key "sub_id", and the other two values go under their own names.
     */
    public void commentCreate(String comment_id, String subId, String comment) {
        String urlStr = APIValue.commentCreate();
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", comment_id);
        params.put("sub_id", subId);
        params.put("comment", comment);
        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, urlStr, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("commentCreate response:"+response.toString());
                if (HttpStateUtil.isNormalState(response)) {
                    // The toast is shown as soon as the state is normal, before the data object is
                    // parsed.
                    ToastUtil.show(App.getInstance().getString(R.string.publish_comment_success));
                    try {
                        // Each field is copied with getString, so any missing key throws
                        // JSONException and getNewCommentData is not called.
                        CommentBean commentBean = new CommentBean();
                        JSONObject commentObj = response.getJSONObject("data");
                        commentBean.comment_id = commentObj.getString("comment_id");
                        commentBean.user_id = commentObj.getString("user_id");
                        commentBean.comment = commentObj.getString("comment");
                        commentBean.plus = commentObj.getString("plus");
                        commentBean.id = commentObj.getString("id");
                        commentBean.time = commentObj.getString("time");

                        commentBean.user_name = commentObj.getString("user_name");
                        commentBean.user_avatar = commentObj.getString("user_avatar");
                        commentBean.plusStatus = commentObj.getString("plusStatus");
                        commentBean.updated_at = commentObj.getString("updated_at");

                        commentBean.created_at = commentObj.getString("created_at");
                        commentBean.status = commentObj.getString("status");

                        // A null listener is allowed, and the parsed bean is then discarded.
                        if (mCommentCompleteListener != null){
                            mCommentCompleteListener.getNewCommentData(commentBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures go to onCommentFailure with the VolleyError.
                if (mCommentCompleteListener != null){
                    mCommentCompleteListener.onCommentFailure(error);
                }
            }
        }, params);
    }

    /**
     * getNewCommentData receives the bean parsed from the reply, and onCommentFailure receives the
     * transport error.
     */
    public interface OnCommentCompleteListener{
        void getNewCommentData(CommentBean newComment);
        void onCommentFailure(VolleyError error);
    }

}
