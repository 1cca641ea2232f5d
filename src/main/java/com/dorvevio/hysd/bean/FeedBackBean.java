/*
 * Holds one feedback message, filled in a single call by its constructor.
 */
package com.dorvevio.hysd.bean;

import java.io.Serializable;

/**
 * 意见反馈的一条消息. Serializable: the list is cached in a file.
 */
public class FeedBackBean implements Serializable {
    public String id;
    public String created_at;
    public String time;
    public String content;
    public String replier;

    /**
     * The createdAt parameter fills the created_at field.
     */
    public FeedBackBean(String id, String createdAt, String time, String content, String replier) {
        this.id = id;
        this.created_at = createdAt;
        this.time = time;
        this.content = content;
        this.replier = replier;
    }
}
