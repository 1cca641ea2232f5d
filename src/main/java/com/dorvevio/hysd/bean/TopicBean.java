/*
 * Public string fields of a topic row, read and written directly.
 */
package com.dorvevio.hysd.bean;

/**
 * 话题列表项. type "1" is a PK topic, any other value a vote.
 */
public class TopicBean {
    public String id;
    public String type;
    public String title;
    public String view;
    public String user_name;
    public String endtime;
    public String avatar;
    public String image;
}
