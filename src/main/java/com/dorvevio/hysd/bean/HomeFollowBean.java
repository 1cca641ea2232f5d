/*
 * Holds one followed feed item: many string fields, an int view field, a list of image strings and
 * a list of vote options.
 */
package com.dorvevio.hysd.bean;

import java.util.List;

public class HomeFollowBean {

    public String address;
    public String click;
    public String time_int;
    public String title;
    public String created_at;
    public String time;
    public String vote_no;
    public String id;
    public String content;
    public String end;
    public String event;
    public String from_item_id;
    public String endtime;
    public String user_id;
    public String from;
    public String type;
    public String user_name;
    public String description;
    public String user_avatar;
    /**
     * The only primitive field, so a new instance starts at 0 here while every other field starts
     * null.
     */
    public int view;
    public List<String> images;
    public List<VoteEntity> vote;

    public class VoteEntity {
        public String image;
        public String option_id;
        public String p_int;
        public String name;
        public String p;
        public String click;
    }
}
