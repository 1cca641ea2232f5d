/*
 * Holds one quoted comment as three strings and parcels them in declaration order. CommentBean
 * keeps a list of these and rebuilds it through this CREATOR.
 */
package com.dorvevio.hysd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 引用的数据
 */
public class QuoteBean implements Parcelable {
    public String name;
    public String sub_id;
    public String comment;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.sub_id);
        dest.writeString(this.comment);
    }

    public QuoteBean() {
    }

    private QuoteBean(Parcel in) {
        this.name = in.readString();
        this.sub_id = in.readString();
        this.comment = in.readString();
    }

    public static final Parcelable.Creator<QuoteBean> CREATOR = new Parcelable.Creator<QuoteBean>() {
        @Override
        public QuoteBean createFromParcel(Parcel source) {
            return new QuoteBean(source);
        }

        @Override
        public QuoteBean[] newArray(int size) {
            return new QuoteBean[size];
        }
    };
}
