/*
 * Holds nine string fields, settable in one constructor call, and round-trips them through an
 * Android Parcel in a fixed order.
 */
package com.dorvevio.hysd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChooseBean implements Parcelable {
    public String star_name;
    public String rank;
    public String star_image;
    public String share_url;
    public String rate;
    public String percent;
    public String difference;

    /**
     * Parameters follow the same order as the Parcel layout; all are Strings, so swapped arguments
     * still compile and silently land in the wrong field.
     */
    public ChooseBean(String star_name, String rank, String star_image, String share_url, String rate, String percent, String difference, String share_user_title, String share_user_desc) {
        this.star_name = star_name;
        this.rank = rank;
        this.star_image = star_image;
        this.share_url = share_url;
        this.rate = rate;
        this.percent = percent;
        this.difference = difference;
        this.share_user_title = share_user_title;
        this.share_user_desc = share_user_desc;
    }

    /**
     * Declared after the constructor but still written and read last in the Parcel, after
     * difference.
     */
    public String share_user_title;
    public String share_user_desc;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.star_name);
        dest.writeString(this.rank);
        dest.writeString(this.star_image);
        dest.writeString(this.share_url);
        dest.writeString(this.rate);
        dest.writeString(this.percent);
        dest.writeString(this.difference);
        dest.writeString(this.share_user_title);
        dest.writeString(this.share_user_desc);
    }

    public ChooseBean() {
    }

    /**
     * Must mirror writeToParcel field for field; adding a field means adding it at the same
     * position in both methods.
     */
    protected ChooseBean(Parcel in) {
        this.star_name = in.readString();
        this.rank = in.readString();
        this.star_image = in.readString();
        this.share_url = in.readString();
        this.rate = in.readString();
        this.percent = in.readString();
        this.difference = in.readString();
        this.share_user_title = in.readString();
        this.share_user_desc = in.readString();
    }

    /**
     * Android looks up this public static field by name when unparceling.
     */
    public static final Creator<ChooseBean> CREATOR = new ChooseBeanCreator();

}
