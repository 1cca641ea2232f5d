/*
 * Reads server JSON replies by their string code field: "10000" means success, and "20000" marks a
 * failure whose msg may be shown as a toast.
 */
package com.dorvevio.hysd.util;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpStateUtil {

    public static boolean isNormalState(JSONObject response){
        boolean normal = false;

        try {
            // getString throws when code is missing, which is caught and yields false; any code
            // other than "10000" also yields false.
            if ("10000".equals(response.getString("code"))) {
                normal = true;
            } else if ("20000".equals(response.getString("code"))) {
                String msg = response.getString("msg");
                // An empty msg shows no toast; a missing msg throws and is caught, still giving
                // false.
                if (!msg.isEmpty()) {
                    ToastUtil.show(msg);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return normal;
    }

    public static boolean isNormalStateNoToast(JSONObject response){
        boolean normal = false;

        try {
            // Same check as isNormalState but never shows a toast, so "20000" and every other code
            // just return false.
            if ("10000".equals(response.getString("code"))) {
                normal = true;
            } else if ("20000".equals(response.getString("code"))) {

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return normal;
    }

    public static boolean statusStringToBoolean(String status) {
        // Only the exact string "1" gives true; a null status throws NullPointerException.
        return status.equals("1");
    }

}
