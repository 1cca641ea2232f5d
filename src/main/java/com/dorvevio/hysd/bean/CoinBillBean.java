/*
 * Plain holder for one coin bill entry, every field a string.
 */
package com.dorvevio.hysd.bean;

public class CoinBillBean {
    public String id;
    public String title;
    public String desc;
    public String time;
    public String starcoin;
}
