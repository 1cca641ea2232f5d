/*
 * Plain holder for a user's profile, bound-account fields and a cookie string. It has no
 * constructor or methods, so every field is a public String that stays null until assigned.
 */
package com.dorvevio.hysd.bean;

public class UserInfo {
    public String state;
    public String name;
    public String userid;
    public String phone;
    public String sex;
    public String sex_ori;
    public String avatar;
    public String birthday;
    public String city;
    public String desc;
    public String blood_type;
    public String oauthQQ;
    public String oauthSina;
    public String oauthWeiXin;
    public String qqNickname;
    public String sinaNickname;
    public String weixinNickname;
    public String cookie;
}
