/*
 * Sets up the app once per process: it publishes itself as a static instance, reads the package's
 * version code and name, and initialises image loading, Volley and JPush in that order. If the
 * package lookup fails, the version fields keep 0 and "". setJPushAlias is called later, after a
 * user id has been stored, to tie push delivery to that user.
 */
package com.dorvevio.hysd;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dorvevio.hysd.util.ImageLoaderUtil;
import com.dorvevio.hysd.util.LogUtil;
import com.dorvevio.hysd.util.UserInfoUtil;
import com.dorvevio.hysd.util.VolleyUtil;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

public class App extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null only before the Application has been
     * created.
     */
    private static App mInstance;
    /** The app's version code, sent as "sv" with every API call */
    public static int mVersionCode;
    private String mVersionName = "";

    public static App getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            mVersionCode = info.versionCode;
            mVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure mVersionCode stays at its default 0 and the name stays "", so requests
            // then carry a version of 0.
            e.printStackTrace();
        }
        ImageLoaderUtil.initImageLoader(this);
        VolleyUtil.init(this);
        // Push SDK logging follows the app's own debug flag.
        JPushInterface.setDebugMode(LogUtil.DEBUG);
        JPushInterface.init(this);
    }

    public String getVersionName() {
        return mVersionName;
    }

    /**
     * Registers the logged-in user's id as the push alias, so pushes can be sent to this user.
     */
    public void setJPushAlias() {
        String userId = UserInfoUtil.getUserValue("userid");
        // With no stored user id, nothing is sent and any alias set earlier is left as it was.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        JPushInterface.setAlias(getApplicationContext(), userId, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                // The callback only logs the result code and alias; a failed registration is not
                // retried here.
                LogUtil.i("JPush setAlias " + alias + " result:" + code);
            }
        });
    }
}
