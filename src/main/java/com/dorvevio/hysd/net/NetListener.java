/*
 * Generic callback pair: success carries a typed result, failure a message string.
 */
package com.dorvevio.hysd.net;

public interface NetListener<T> {
    void onSuccess(T data);

    void onFailure(String error);
}
