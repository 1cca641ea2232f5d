/*
 * Holds one news body paragraph, set through the constructor. width and height stay Strings, so
 * sizing code has to parse them.
 */
package com.dorvevio.hysd.bean;

/**
 * 新闻正文段落：文字、图片及图片宽高
 */
public class NewsContentBean {

    public String content;
    public String image;
    public String width;
    public String height;

    public NewsContentBean(String content, String image, String width, String height) {
        this.content = content;
        this.image = image;
        this.width = width;
        this.height = height;
    }
}
