/*
 * Carries a billboard detail as plain string fields plus a list of entries; only the nested
 * entries can go through an Android Parcel, the outer object cannot.
 */
package com.dorvevio.hysd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BillboardDetBean {

    public String endtime;
    public String content;
    public String section;
    public String nowtime;
    public List<InfoEntity> info;

    /**
     * Static nested, so entries can be built without an outer instance, which the creator needs
     * when it calls the Parcel constructor.
     */
    public static class InfoEntity implements Parcelable {

        public static final Creator<InfoEntity> CREATOR = new BillboardDetInfoEntityCreator();

        public String plus;
        public String subscribe;
        public String is_subscribe;
        public String name;
        public String beijingtu;
        public String plusStatus;
        public String starid;
        public String avatar;

        public InfoEntity() {

        }

        /**
         * Reads the eight strings in exactly the order writeToParcel writes them; Parcel data is
         * positional, so reordering either side shifts every later field.
         */
        public InfoEntity(Parcel in) {
            this.plus = in.readString();
            this.subscribe = in.readString();
            this.is_subscribe = in.readString();
            this.name = in.readString();
            this.beijingtu = in.readString();
            this.plusStatus = in.readString();
            this.starid = in.readString();
            this.avatar = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.plus);
            dest.writeString(this.subscribe);
            dest.writeString(this.is_subscribe);
            dest.writeString(this.name);
            dest.writeString(this.beijingtu);
            dest.writeString(this.plusStatus);
            dest.writeString(this.starid);
            dest.writeString(this.avatar);
        }
    }
}
