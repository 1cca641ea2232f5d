/*
 * Parses JSON text into a fastjson object and maps such an object onto a given Java class.
 */
package com.dorvevio.hysd.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Thin wrappers over fastjson.
 */
public class JSONHelper {

    public static JSONObject parseToJSONObejct(String json) {
        return JSON.parseObject(json);
    }

    public static <T> T parseToObject(JSONObject json, Class<T> clazz) {
        return JSON.toJavaObject(json, clazz);
    }
}
