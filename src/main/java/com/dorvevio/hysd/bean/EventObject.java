/*
 * Pairs a public int code, what, with a Bundle payload that is reachable only through getBundle.
 */
package com.dorvevio.hysd.bean;

import android.os.Bundle;

/**
 * 通用对象
 */
public class EventObject {
    private Bundle mBundle;
    public int what;

    public EventObject(int what,Bundle bundle) {
        this.what = what;
        this.mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
