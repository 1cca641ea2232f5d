/*
 * Fetches the red-dot badge values and keeps two static flags, one for comments and one for
 * feedback, that the UI reads. requestBadgeInfo sends the stored comment id, feedback id and
 * feedback key from the "pref_common" preferences ("0" when unset), sets the flags from the reply
 * and posts event 112 with the three raw values. The clear and setFalse methods lower a flag
 * locally; when both flags end up false, the setFalse methods post event 112 with personal "0".
 * Every caller shares this static state.
 */
package com.dorvevio.hysd.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dorvevio.hysd.App;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.common.APIValue;
import com.dorvevio.hysd.util.HttpStateUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.PreferencesUtils;
import com.dorvevio.hysd.util.VolleyUtil;
import com.dorvevio.hysd.volley.VolleyResponseListener;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示小红点的api
 */
public class BadgeApi {

    /**
     * True after a reply whose comment value is not "0", until it is lowered locally.
     */
    private static boolean mIsCommentBadge;
    private static boolean mIsFeedBackBadge;

    /**
     * Each constant's key is used both as the request parameter name and as the preference key;
     * toString returns it.
     */
    public enum BadgeType{
        COMMENT_ID("comment_id"),
        FEEDBACK_ID("feedback_id"),
        FEEDBACK_KEY("feedback_key");

        private String key;

        BadgeType(String _key) {
            this.key = _key;
        }

        @Override
        public String toString() {
            return String.valueOf(this.key);
        }
    }

    /**
     * callback may be null. A JSONException after a normal state skips both the event and the
     * callback.
     */
    public static void requestBadgeInfo(final BadgeCallback callback) {

        String urlStr = APIValue.badge();
        Map<String, String> params = new HashMap<>();
        LogUtil.i("BadgeType.COMMENT_ID >>>"+getParam(BadgeType.COMMENT_ID));
        params.put(BadgeType.COMMENT_ID.toString(), getParam(BadgeType.COMMENT_ID));
        params.put(BadgeType.FEEDBACK_ID.toString(), getParam(BadgeType.FEEDBACK_ID));
        params.put(BadgeType.FEEDBACK_KEY.toString(), getParam(BadgeType.FEEDBACK_KEY));


        VolleyUtil.jsonObjectRequestWithSendCookie(Request.Method.POST, urlStr, new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("badge response>>>>" + response);

                if (HttpStateUtil.isNormalState(response)) {
                    try {
                        // All three fields must be present; a missing one throws, and the catch
                        // below prints it.
                        JSONObject jsonObj = response.getJSONObject("data");
                        String personal = jsonObj.getString("personal");
                        String comment = jsonObj.getString("comment");
                        String feedback = jsonObj.getString("feedback");

                        /**
                         * 设置是否有消息列表
                         */
                        mIsCommentBadge = markBadgeStatus(comment);
                        // For example, a comment value of "3" sets the flag and " 0 " clears it,
                        // because of the trim in markBadgeStatus.
                        mIsFeedBackBadge = markBadgeStatus(feedback);

                        Bundle bundle = new Bundle();
                        bundle.putString("personal", personal);
                        bundle.putString("comment", comment);
                        bundle.putString("feedback", feedback);
                        EventBus.getDefault().post(new EventObject(112, bundle));

                        if (callback != null) {
                            callback.onSuccess(personal, comment, feedback);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i("error>>>>" + error);
                if (callback != null) {
                    callback.onFailure();
                }
            }

        }, params);
    }

    /**
     * Falls back to "0" when the stored value is null or empty, so after clearCommentId stores ""
     * the request sends comment_id=0.
     */
    private static String getParam(BadgeType key){
        String value = getBadge(key);
        if(TextUtils.isEmpty(value)){
            value = "0";
        }
        return value;
    }

    public static void putBadge(BadgeType badgeType,String value){
        // PREFERENCE_NAME is a static field, so it is set before every read and write to point
        // them at "pref_common".
        PreferencesUtils.PREFERENCE_NAME = "pref_common";
        PreferencesUtils.putString(App.getInstance().getApplicationContext(), badgeType.toString(), value);
    }

    public static String getBadge(BadgeType badgeType){
        PreferencesUtils.PREFERENCE_NAME = "pref_common";
        return PreferencesUtils.getString(App.getInstance().getApplicationContext(), badgeType.toString());
    }

    /**
     * Unlike setCommentBageFalse, this posts no event.
     */
    public static void clearCommentId(){
        mIsCommentBadge = false;
        BadgeApi.putBadge(BadgeApi.BadgeType.COMMENT_ID, "");
    }

    /**
     * Acts only when the flag was set, and posts only when feedback is also clear. For example,
     * comment true and feedback false clears the flag and sends the event; with both true, it
     * clears the flag and sends nothing.
     */
    public static void setCommentBageFalse(){
        if(mIsCommentBadge){
            mIsCommentBadge = false;
            if(!mIsFeedBackBadge){
                //如果两者都为false，那么发出eventbus 将个人中心badge取消
                Bundle bundle = new Bundle();
                bundle.putString("personal", "0");
                LogUtil.i("mIsCommentBadge send eventbus>>>>>>>>>"+mIsCommentBadge);
                EventBus.getDefault().post(new EventObject(112,bundle));
            }
        }
    }

    /**
     * Mirror of setCommentBageFalse, with the roles of the two flags swapped.
     */
    public static void setFeedBackBageFalse(){
        if(mIsFeedBackBadge){
            mIsFeedBackBadge = false;
            if(!mIsCommentBadge){
                //如果两者都为false，那么发出eventbus 将个人中心badge取消
                Bundle bundle = new Bundle();
                bundle.putString("personal", "0");
                LogUtil.i("mIsCommentBadge send eventbus>>>>>>>>>"+mIsCommentBadge);
                EventBus.getDefault().post(new EventObject(112,bundle));
            }

        }
    }

    /**
     * Sets the flag directly and posts no event.
     */
    public static void setIsCommentBadge(boolean isCommentBadge) {
        BadgeApi.mIsCommentBadge = isCommentBadge;
    }

    /**
     * 和ui界面交互的方法
     */

    public static boolean getMineBadgeState() {
        return mIsCommentBadge || mIsFeedBackBadge;
    }

    public static boolean getCommentBadgeState() {
        return mIsCommentBadge;
    }

    public static boolean getFeedbackBadgeState() {
        return mIsFeedBackBadge;
    }

    /**
     * 如果是0，表明没有消息，UI不显示小红点
     */
    private static boolean markBadgeStatus(String s) {
        // Surrounding whitespace is ignored, so " 0" counts as no messages; a null value throws
        // NullPointerException.
        return !s.trim().equals("0");
    }

}
