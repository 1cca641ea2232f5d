/*
 * Saves and reads the last login phone number under the key login_phone in the pref_common
 * preference file.
 */
package com.dorvevio.hysd.util;

import com.dorvevio.hysd.App;

public class CommonPrefUtils {
    private static final String KEY_PHONE = "login_phone";

    public static void saveLoginPhone(String phone) {
        // PREFERENCE_NAME is a shared static, so it is pointed at this file before every read and
        // write.
        PreferencesUtils.PREFERENCE_NAME = "pref_common";
        PreferencesUtils.putString(App.getInstance().getApplicationContext(), KEY_PHONE, phone);
    }

    public static String getLoginPhone() {
        PreferencesUtils.PREFERENCE_NAME = "pref_common";
        return PreferencesUtils.getString(App.getInstance().getApplicationContext(),
                KEY_PHONE);
    }
}
