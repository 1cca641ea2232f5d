/*
 * Callback for BadgeApi.requestBadgeInfo: three raw badge strings, or failure.
 */
package com.dorvevio.hysd.net;

public interface BadgeCallback {
        void onSuccess(String personal, String comment, String feedback);

        void onFailure();
    }
