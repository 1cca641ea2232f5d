/*
 * Plain holder for one message, with isRead kept as a string, not a boolean.
 */
package com.dorvevio.hysd.bean;

public class MessageBean {
    public String content;
    public String time;
    public String isRead;
}
