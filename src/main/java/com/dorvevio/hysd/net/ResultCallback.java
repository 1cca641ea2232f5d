package com.dorvevio.hysd.net;

/**
 * Answer of a funding, order or pay request: onSuccess gets the parsed "data", onFailure the
 * message to show.
 */
public interface ResultCallback<T> extends NetListener<T> {
}
