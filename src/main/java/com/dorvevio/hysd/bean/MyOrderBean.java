/*
 * Plain holder for one order row; even the stage and status values are stored as strings.
 */
package com.dorvevio.hysd.bean;

public class MyOrderBean {
    public String id;
    public String title;
    public String image;
    public String options;
    public String starcoin;
    public String orderStages;
    public String fundraiserStages;
    public String order_status;
    public String fundraiser_status;
}
