/*
 * Holds one fund option with twenty-four string fields and moves it through an Android Parcel. The
 * all-arguments constructor, writeToParcel and the Parcel constructor list the fields in the same
 * order, and that order is the Parcel layout, so the three must change together. The no-argument
 * constructor leaves every field null.
 */
package com.dorvevio.hysd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FundOptionBean implements Parcelable{
    public String id;
    public String starName;
    public String image;
    public String avatar;
    public String desc;
    public String support;// 支持者
    public String rate;// 今日
    public String percent;// 百分比
    public String server_time;
    public String end_time;
    public String starcoin;// 当前星币
    public String rank;// 排名
    public String difference;// 和前一名的差距
    /**
     * Unit number and unit price are stored as text; nothing here parses them or checks that they
     * are numeric.
     */
    public String unit_number;
    public String unit_price;
    public String fundraiser_id;
    public String pay_back;
    public String rule;
    public String share_title;
    public String share_desc;
    public String share_user_title;
    public String share_user_desc;
    public String share_url;
    public String attend_status;

    /**
     * Takes all twenty-four values positionally; since every parameter is a String, the compiler
     * cannot catch two arguments given in the wrong order, so match the field list above. Passing
     * null for any of them is allowed and the field stays null.
     */
    public FundOptionBean(String id, String starName, String image, String avatar, String desc, String support, String rate, String percent, String server_time, String end_time, String starcoin, String rank, String difference, String unit_number, String unit_price, String fundraiser_id, String pay_back, String rule, String share_title, String share_desc, String share_user_title, String share_user_desc, String share_url, String attend_status) {
        this.id = id;
        this.starName = starName;
        this.image = image;
        this.avatar = avatar;
        this.desc = desc;
        this.support = support;
        this.rate = rate;
        this.percent = percent;
        this.server_time = server_time;
        this.end_time = end_time;
        this.starcoin = starcoin;
        this.rank = rank;
        this.difference = difference;
        this.unit_number = unit_number;
        this.unit_price = unit_price;
        this.fundraiser_id = fundraiser_id;
        this.pay_back = pay_back;
        this.rule = rule;
        this.share_title = share_title;
        this.share_desc = share_desc;
        this.share_user_title = share_user_title;
        this.share_user_desc = share_user_desc;
        this.share_url = share_url;
        this.attend_status = attend_status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field with writeString, which also accepts null, in declaration order; flags is
     * ignored because every field is a plain string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.starName);
        dest.writeString(this.image);
        dest.writeString(this.avatar);
        dest.writeString(this.desc);
        dest.writeString(this.support);
        dest.writeString(this.rate);
        dest.writeString(this.percent);
        dest.writeString(this.server_time);
        dest.writeString(this.end_time);
        dest.writeString(this.starcoin);
        dest.writeString(this.rank);
        dest.writeString(this.difference);
        dest.writeString(this.unit_number);
        dest.writeString(this.unit_price);
        dest.writeString(this.fundraiser_id);
        dest.writeString(this.pay_back);
        dest.writeString(this.rule);
        dest.writeString(this.share_title);
        dest.writeString(this.share_desc);
        dest.writeString(this.share_user_title);
        dest.writeString(this.share_user_desc);
        dest.writeString(this.share_url);
        dest.writeString(this.attend_status);
    }

    public FundOptionBean() {
    }

    /**
     * Reads the twenty-four strings back in the exact order writeToParcel wrote them; Parcel data
     * carries no field names, so changing the order in only one of these methods shifts every
     * later value, for example dropping the starcoin read here would make rank receive the value
     * written for starcoin.
     */
    protected FundOptionBean(Parcel in) {
        this.id = in.readString();
        this.starName = in.readString();
        this.image = in.readString();
        this.avatar = in.readString();
        this.desc = in.readString();
        this.support = in.readString();
        this.rate = in.readString();
        this.percent = in.readString();
        this.server_time = in.readString();
        this.end_time = in.readString();
        this.starcoin = in.readString();
        this.rank = in.readString();
        this.difference = in.readString();
        this.unit_number = in.readString();
        this.unit_price = in.readString();
        this.fundraiser_id = in.readString();
        this.pay_back = in.readString();
        this.rule = in.readString();
        this.share_title = in.readString();
        this.share_desc = in.readString();
        this.share_user_title = in.readString();
        this.share_user_desc = in.readString();
        this.share_url = in.readString();
        this.attend_status = in.readString();
    }

    /**
     * The creator lives in the same package, which is why it can call the protected Parcel
     * constructor.
     */
    public static final Creator<FundOptionBean> CREATOR = new FundOptionBeanCreator();
}
