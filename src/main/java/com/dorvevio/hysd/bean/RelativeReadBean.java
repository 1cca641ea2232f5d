package com.dorvevio.hysd.bean;

/**
 * 相关内容
 */
public class RelativeReadBean {
    /**
     * Plain holder with no constructor; every field starts null.
     */
    public String id; //id
    public String type;
    public String title; //标题
}
