/*
 * Generic Gson target for list replies; subclasses fix T so Gson can resolve the item type from
 * the subclass.
 */
package com.dorvevio.hysd.ui.activity.mine;

import java.util.List;

/**
 * A list reply of the circle services, read with Gson: status 1 on success, the items under
 * data.result.
 */
class ListResult<T> {
    int status;
    private Data<T> data;

    Data<T> getData() {
        return data;
    }

    static class Data<T> {
        List<T> result;
    }
}
