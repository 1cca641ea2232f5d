/*
 * Plain string holder used as one entry of FundDetailBean's options list.
 */
package com.dorvevio.hysd.bean;

public class FundStarBean {
    public String id;
    public String starName;
    public String avatar;
    public String rate;// 今日
    public String percent;// 百分比
    public String support;// 支持数
}
