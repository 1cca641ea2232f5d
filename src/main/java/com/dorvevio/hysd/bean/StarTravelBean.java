/*
 * Holds one travel entry. Its fields are public and have getters but no setters; time stays a
 * string and is not parsed here.
 */
package com.dorvevio.hysd.bean;

import java.io.Serializable;

/**
 * 明星行程. time is in epoch seconds. Serializable: it is passed in an intent extra.
 */
public class StarTravelBean implements Serializable {
    public String id;
    public String time;
    public String description;
    public String address;

    public String getTime() {
        return time;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }
}
