/*
 * Reads and writes strings in one private preferences file, chosen by a public static name that is
 * read on every call.
 */
package com.dorvevio.hysd.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String preferences in the file named by PREFERENCE_NAME. The name is a shared static: callers
 * set it right before their reads and writes.
 */
public class PreferencesUtils {
    public static String PREFERENCE_NAME = "pref_common";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value, or null when the key is absent
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes at once and returns whether it succeeded, so callers can check the result
        // before moving on.
        return getPreferences(context).edit().putString(key, value).commit();
    }

    public static boolean clear(Context context) {
        // Empties only the file that is named at the time of the call.
        return getPreferences(context).edit().clear().commit();
    }
}
