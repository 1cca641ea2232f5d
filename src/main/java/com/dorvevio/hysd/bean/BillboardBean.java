/*
 * Holds one leaderboard entry (star id, name, images, subscription and plus values, and week,
 * month and overall ranks) and implements Parcelable so Android can pass it in a Bundle or Intent.
 * writeToParcel and the Parcel constructor handle the same fields in the same order, and CREATOR
 * links them for the framework.
 */
package com.dorvevio.hysd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 排行榜
 */
public class BillboardBean implements Parcelable {
    public String starid;
    public String subscribe;
    public String plusStatus;
    public String name;
    public String beijingtu;
    public String avatar;
    public String is_subscribe;
    public String plus;
    /**
     * The one primitive field, so it is parcelled as a single byte instead of a string.
     */
    public boolean isPlus;
    // week and month votes, and the week, month and year ranks, for the star rank card
    public String wplus;
    public String mplus;
    public String wrank;
    public String mrank;
    public String rank;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.starid);
        dest.writeString(this.subscribe);
        dest.writeString(this.plusStatus);
        dest.writeString(this.name);
        dest.writeString(this.beijingtu);
        dest.writeString(this.avatar);
        dest.writeString(this.is_subscribe);
        dest.writeString(this.plus);
        // true is written as 1 and false as 0, and the reader treats any non-zero byte as true.
        dest.writeByte(isPlus ? (byte) 1 : (byte) 0);
        dest.writeString(this.wplus);
        dest.writeString(this.mplus);
        dest.writeString(this.wrank);
        dest.writeString(this.mrank);
        dest.writeString(this.rank);
    }

    public BillboardBean() {
    }

    /**
     * Reads in the order writeToParcel wrote, so a new field has to be added at the same spot in
     * both methods.
     */
    protected BillboardBean(Parcel in) {
        this.starid = in.readString();
        this.subscribe = in.readString();
        this.plusStatus = in.readString();
        this.name = in.readString();
        this.beijingtu = in.readString();
        this.avatar = in.readString();
        this.is_subscribe = in.readString();
        this.plus = in.readString();
        this.isPlus = in.readByte() != 0;
        this.wplus = in.readString();
        this.mplus = in.readString();
        this.wrank = in.readString();
        this.mrank = in.readString();
        this.rank = in.readString();
    }

    /**
     * Required by the Parcelable contract. createFromParcel hands the Parcel to the constructor,
     * and newArray only allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<BillboardBean> CREATOR = new Parcelable.Creator<BillboardBean>() {
        @Override
        public BillboardBean createFromParcel(Parcel source) {
            return new BillboardBean(source);
        }

        @Override
        public BillboardBean[] newArray(int size) {
            return new BillboardBean[size];
        }
    };
}
