/*
 * Tells whether a service reply reports success.
 */
package com.dorvevio.hysd.util;

import org.json.JSONObject;

/**
 * Success test of the funding, circle and follow services, whose replies carry "status": 1 on
 * success, with the payload under "data" and a message under "msg".
 */
public class JsonChecker {

    public static boolean isSuccess(JSONObject json) {
        // A missing status reads as 0, so only a status of 1 succeeds.
        return json != null && json.optInt("status") == 1;
    }
}
