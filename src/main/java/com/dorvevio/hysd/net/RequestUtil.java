/*
 * Passes the callback on to UserApi.checkUserStatus, which runs the login-state check; the
 * callback is raw-typed here.
 */
package com.dorvevio.hysd.net;

/**
 * Network set-up for a screen opened while the main screen is not running (from a push or a
 * share link): it refreshes the login state that the main screen would otherwise have checked.
 */
public class RequestUtil {

    /**
     * @param callback told whether the user is logged in; may be null
     */
    public static void init(ResultCallback callback) {
        UserApi.checkUserStatus(callback);
    }
}
