/*
 * Plain holder for a comment record: its ids, text and author, a group of p_-prefixed user and
 * comment fields, and a list of article entries described by the inner class.
 */
package com.dorvevio.hysd.bean;

import java.util.List;

public class MyCommentBean {

    public String id;
    public String comment_id;
    public String user_id;
    public String plus;
    public String comment;
    public String created_at;
    public String user_name;
    public String user_avatar;
    public List<article> article;
    public String p_id;
    public String p_user_id;
    public String p_user_name;
    public String p_user_avatar;
    public String p_comment;
    public String status;

    /**
     * A non-static inner class, so building one by hand needs an enclosing MyCommentBean instance.
     */
    public class article{
        public String title;
        public String type;
        public String id;
        public String comment_id;
        public String status;
        public String topictype;
    }
}
