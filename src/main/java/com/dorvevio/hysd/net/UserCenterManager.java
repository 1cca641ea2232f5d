/*
 * Applies the local effects of logging in and out. afterLogin stores the user data, sets the push
 * alias and refreshes badges. afterLogout wipes the user preference file, resets the comment badge
 * state and posts event 112 with a bundle of badge flags.
 */
package com.dorvevio.hysd.net;

import android.os.Bundle;

import com.dorvevio.hysd.App;
import com.dorvevio.hysd.bean.EventObject;
import com.dorvevio.hysd.util.PreferencesUtils;
import com.dorvevio.hysd.util.UserInfoUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class UserCenterManager {
    public static void afterLogin(JSONObject response){
        // Parse and store user data
        UserInfoUtil.parseUserInfo(response);
        // Register user alias
        App.getInstance().setJPushAlias();

        BadgeApi.requestBadgeInfo(null);
    }

    public static void afterLogout(){
        // PREFERENCE_NAME is a static field, so this assignment also affects every later
        // PreferencesUtils call, not only this clear.
        PreferencesUtils.PREFERENCE_NAME = "USER_INFO_PREFS";
        PreferencesUtils.clear(App.getInstance().getApplicationContext());

        BadgeApi.clearCommentId();
        Bundle b = new Bundle();
        // The comment flag is forced to "0", while "personal" carries the current mine badge state
        // as "1" or "0".
        b.putString("comment","0");
        BadgeApi.setIsCommentBadge(false);
        b.putString("personal", BadgeApi.getMineBadgeState()?"1":"0");
        EventBus.getDefault().post(new EventObject(112, b));
    }
}
