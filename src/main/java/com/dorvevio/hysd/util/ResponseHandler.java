/*
 * Handles one Volley JSON reply. A success reply has its data array turned into typed items
 * through Gson and passed to onSuccess, a refused reply is only logged, and a network error only
 * ends the refresh. A subclass supplies onSuccess, and one instance serves as both the reply and
 * the error listener.
 */
package com.dorvevio.hysd.util;

import android.support.v4.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a list reply ("status": 1, items under "data") into a List of T, T being the type
 * argument of the anonymous subclass, and hands it to {@link #onSuccess}. The refresh view, if
 * given, stops spinning when the reply or the error arrives.
 */
public class ResponseHandler<T> implements Response.Listener<JSONObject>, Response.ErrorListener {

    private final SwipeRefreshLayout target;

    public ResponseHandler() {
        this(null);
    }

    public ResponseHandler(SwipeRefreshLayout target) {
        this.target = target;
    }

    /**
     * @param statusCode the reply's status
     * @return whether the items were used
     */
    public boolean onSuccess(int statusCode, List<T> dataItems) {
        return false;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The spinner stops first, whatever the outcome, so a refused or unparsable reply does not
        // leave it turning.
        stopRefreshing();
        if (JsonChecker.isSuccess(response)) {
            List<T> items = parseItems(response.optJSONArray("data"));
            // Null means the array did not fit T; the failure has already been logged and
            // onSuccess is not called. A reply with no array still reaches onSuccess, with an
            // empty list.
            if (items != null) {
                onSuccess(response.optInt("status"), items);
            }
        } else {
            LogUtil.e("request refused: " + response.optString("msg"));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        stopRefreshing();
    }

    private void stopRefreshing() {
        if (target != null) {
            target.setRefreshing(false);
        }
    }

    /**
     * No array gives an empty list; an array that does not match T gives null.
     */
    private List<T> parseItems(JSONArray array) {
        if (array == null) {
            return new ArrayList<T>();
        }
        Type itemType = Object.class;
        // The type argument comes from the subclass's declared superclass: for new
        // ResponseHandler<Item>() {...} it is Item. A plain new ResponseHandler<Item>() has Object
        // as its superclass, so the items come out as Gson's generic maps, lists, strings and
        // numbers.
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            itemType = ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        try {
            return new Gson().fromJson(array.toString(), TypeToken.getParameterized(List.class, itemType).getType());
        } catch (JsonSyntaxException e) {
            LogUtil.e("bad list reply: " + e.getMessage());
            return null;
        }
    }
}
