/*
 * Plain holder for one post, including its comment total, as strings.
 */
package com.dorvevio.hysd.bean;

public class PostBean {
    public String id;
    public String title;
    public String date;
    public String click;
    public String type;
    public String commentTotal;
}
