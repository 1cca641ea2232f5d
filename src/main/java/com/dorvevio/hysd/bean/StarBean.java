/*
 * Carries a star's id, avatar, name, beijingtu, subscription strings and pinyin, and flattens them
 * to a Parcel. Seven strings are written and read back in one fixed order, so both methods must
 * change together.
 */
package com.dorvevio.hysd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StarBean implements Parcelable {

    public String starid;
    public String avatar;
    public String name;
    public String beijingtu;
    public String subscribe;
    public String is_subscribe;
    public String pinyin;

    /**
     * Sets six fields and leaves pinyin null. Parcel.writeString accepts null, so that pinyin is
     * still written and comes back as null.
     */
    public StarBean(String starid, String avatar, String name, String beijingtu, String subscribe
            , String is_subscribe) {
        this.starid = starid;
        this.avatar = avatar;
        this.name = name;
        this.beijingtu = beijingtu;
        this.subscribe = subscribe;
        this.is_subscribe = is_subscribe;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.starid);
        dest.writeString(this.avatar);
        dest.writeString(this.name);
        dest.writeString(this.beijingtu);
        dest.writeString(this.subscribe);
        dest.writeString(this.is_subscribe);
        dest.writeString(this.pinyin);
    }

    /**
     * Leaves every field null; the fields are public and can be assigned directly.
     */
    public StarBean() {

    }

    /**
     * Reads in exactly the order writeToParcel writes, starid first and pinyin last.
     */
    protected StarBean(Parcel in) {
        this.starid = in.readString();
        this.avatar = in.readString();
        this.name = in.readString();
        this.beijingtu = in.readString();
        this.subscribe = in.readString();
        this.is_subscribe = in.readString();
        this.pinyin = in.readString();
    }

    public static final Parcelable.Creator<StarBean> CREATOR = new Parcelable
            .Creator<StarBean>() {
        @Override
        public StarBean createFromParcel(Parcel source) {
            return new StarBean(source);
        }

        @Override
        public StarBean[] newArray(int size) {
            return new StarBean[size];
        }
    };
}
