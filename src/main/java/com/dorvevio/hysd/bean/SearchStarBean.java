/*
 * Holds one star entry from a search result so Android can pass it between components as a Parcel.
 * writeToParcel and the Parcel constructor must handle the same ten fields in the same order, the
 * boolean first. If they differ, every later string lands in the wrong field. CREATOR is what
 * Android calls to rebuild an instance from that data.
 */
package com.dorvevio.hysd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchStarBean implements Parcelable {

    public boolean isPlus;
    public String starid;
    public String subscribe;
    public String plusStatus;
    public String name;
    public String rank;
    public String beijingtu;
    public String avatar;
    public String is_subscribe;
    public String plus;

    public SearchStarBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes in as a single byte, 1 for true and 0 for false, and the reader treats
        // any non-zero byte as true.
        dest.writeByte(this.isPlus ? (byte) 1 : (byte) 0);
        dest.writeString(this.starid);
        dest.writeString(this.subscribe);
        dest.writeString(this.plusStatus);
        dest.writeString(this.name);
        dest.writeString(this.rank);
        dest.writeString(this.beijingtu);
        dest.writeString(this.avatar);
        dest.writeString(this.is_subscribe);
        dest.writeString(this.plus);
    }

    protected SearchStarBean(Parcel in) {
        this.isPlus = in.readByte() != 0;
        this.starid = in.readString();
        this.subscribe = in.readString();
        this.plusStatus = in.readString();
        this.name = in.readString();
        this.rank = in.readString();
        this.beijingtu = in.readString();
        this.avatar = in.readString();
        this.is_subscribe = in.readString();
        this.plus = in.readString();
    }

    /**
     * createFromParcel delegates to the protected constructor. newArray only allocates an array of
     * the given size whose entries are null.
     */
    public static final Creator<SearchStarBean> CREATOR = new Creator<SearchStarBean>() {
        @Override
        public SearchStarBean createFromParcel(Parcel source) {
            return new SearchStarBean(source);
        }

        @Override
        public SearchStarBean[] newArray(int size) {
            return new SearchStarBean[size];
        }
    };
}
