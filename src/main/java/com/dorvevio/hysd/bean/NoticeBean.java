/*
 * Adds a type string to AttendPostBean's title, time and action.
 */
package com.dorvevio.hysd.bean;

/**
 * 通知: a post event as in AttendPostBean, with type "0" or "1" selecting the kind of row.
 */
public class NoticeBean extends AttendPostBean {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
