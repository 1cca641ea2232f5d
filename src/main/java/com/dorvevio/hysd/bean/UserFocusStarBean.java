/*
 * Plain holder of a followed star's fields; all are public strings, null until set.
 */
package com.dorvevio.hysd.bean;

public class UserFocusStarBean {
    public String avatar;
    public String starid;
    public String subscribe;
    public String name;
    public String beijingtu;
    public String plusStatus;
    public String is_subscribe;

}
