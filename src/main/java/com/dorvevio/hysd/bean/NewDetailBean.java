/*
 * Plain holder for one news detail record with public String fields only. Counters such as click,
 * good, bad and commentTotal stay as text, so callers parse them when they need numbers.
 */
package com.dorvevio.hysd.bean;

/**
 * 新闻详情
 */
 public class NewDetailBean {
    public String author; //作者
    public String content;
    public String title;
    public String id;
    public String type;
    public String thumb; //图片
    public String area;
    public String comment_id; //评论id
    public String time;
    public String click;
    public String commentTotal; //评论总数
    public String good;
    public String bad;
    public String downStatus;
    public String shareLink;
    public String plusStatus;

}
