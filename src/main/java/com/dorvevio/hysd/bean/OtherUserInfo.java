/*
 * Plain holder for another user's profile text, and the empty constructor leaves every field null.
 */
package com.dorvevio.hysd.bean;

/**
 * 其它用户个人信息
 */
public class OtherUserInfo {

    public String star_num;
    public String day;
    public String desc; //类似于签名
    public String user_img;
    public String user_name;
    public String user_sex;

    public OtherUserInfo() {
    }
}
