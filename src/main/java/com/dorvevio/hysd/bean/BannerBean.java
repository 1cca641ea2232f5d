/*
 * Holds a banner's fields as public strings, read and written directly.
 */
package com.dorvevio.hysd.bean;

/**
 * 首页轮播图: the news item (id) a banner opens, its title and its image URL.
 */
public class BannerBean {
    public String id;
    public String title;
    public String image;
}
