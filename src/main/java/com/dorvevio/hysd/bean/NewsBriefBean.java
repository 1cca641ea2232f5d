/*
 * Public string fields read directly; all of them, counts included, are strings.
 */
package com.dorvevio.hysd.bean;

/**
 * 资讯列表项. type "1" is shown as TOP, "2" as HOT; image is the thumbnail URL.
 */
public class NewsBriefBean {
    public String id;
    public String title;
    public String image;
    public String click;
    public String type;
    public String comment;
    public String content;
}
