/*
 * Holds one collected entry as public string fields, read and written directly without accessors.
 */
package com.dorvevio.hysd.bean;

/**
 * 我的收藏: type is "news", "question" or "topic", type_id the id of that item.
 */
public class CollectionBean {
    public String id;
    public String comment_id;
    public String time;
    public String title;
    public String updated_at;
    public String status;
    public String created_at;
    public String user_id;
    public String type;
    public String type_id;
}
