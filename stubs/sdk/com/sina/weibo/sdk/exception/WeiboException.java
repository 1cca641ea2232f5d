// Stand-in for the Weibo SDK, which no registry serves: a failed sign-in.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
