/*
 * Holds five strings and round-trips them through an Android Parcel in one fixed order.
 */
package com.dorvevio.hysd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CenterItemBean implements Parcelable {
    public String item_id;
    public String name;
    public String avatar;
    public String is_subscribe;
    public String pinyin;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.item_id);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.is_subscribe);
        dest.writeString(this.pinyin);
    }

    public CenterItemBean() {
    }

    /**
     * Protected but still reachable from the creator in the same package; reads fields in the
     * writeToParcel order, and a null string written comes back null.
     */
    protected CenterItemBean(Parcel in) {
        this.item_id = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.is_subscribe = in.readString();
        this.pinyin = in.readString();
    }

    public static final Creator<CenterItemBean> CREATOR = new CenterItemBeanCreator();

}
