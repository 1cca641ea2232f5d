/*
 * Plain holder with the same string fields as BillboardDetBean.InfoEntity except plus, and no
 * Parcel support.
 */
package com.dorvevio.hysd.bean;

public class UserFollowStarBean {
    public String subscribe;
    public String is_subscribe;
    public String beijingtu;
    public String starid;
    public String avatar;
    public String name;
    public String plusStatus;
}
