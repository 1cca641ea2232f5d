/*
 * Plain holder for one subscribed star, filled through its six-argument constructor. Unlike
 * StarBean it has no Parcel support, and every field stays public and mutable.
 */
package com.dorvevio.hysd.bean;

public class SubscribedStarBean {

    public String starid;
    public String avatar;
    public String name;
    public String subscribe;
    public String level;
    public String content;

    public SubscribedStarBean(String starid, String avatar, String name, String subscribe,
                              String level, String content) {
        this.starid = starid;
        this.avatar = avatar;
        this.name = name;
        this.subscribe = subscribe;
        this.level = level;
        this.content = content;
    }
}
