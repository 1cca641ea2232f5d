/*
 * A plain holder of three strings with getters and setters, each null until set; NoticeBean
 * extends it with a type.
 */
package com.dorvevio.hysd.bean;

/**
 * 参与过的帖子: the post title, when, and what the user did on it.
 */
public class AttendPostBean {
    private String title;
    private String time;
    private String action;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
