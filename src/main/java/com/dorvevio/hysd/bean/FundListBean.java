/*
 * Plain holder for one fund list row, with four string fields.
 */
package com.dorvevio.hysd.bean;

public class FundListBean {
    public String id;
    public String title;
    public String image;
    public String support;
}
