/*
 * Holds a history billboard, made of a name, a type and a list of content entries, and passes the
 * whole tree through an Android Parcel, writing the list first with each entry serialized by its
 * own writeToParcel.
 */
package com.dorvevio.hysd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HistoryBillboardBean implements Parcelable {

    public List<ContentEntity> content;
    public String name;
    public String type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores the size and then each entry; a null list is written as a marker
        // and read back as null rather than as an empty list.
        dest.writeTypedList(this.content);
        dest.writeString(this.name);
        dest.writeString(this.type);
    }

    public HistoryBillboardBean() {
    }

    protected HistoryBillboardBean(Parcel in) {
        // Must run before the two readString calls because the list was written first; it relies
        // on ContentEntity.CREATOR to rebuild each element.
        this.content = in.createTypedArrayList(ContentEntity.CREATOR);
        this.name = in.readString();
        this.type = in.readString();
    }

    public static final Creator<HistoryBillboardBean> CREATOR = new HistoryBillboardBeanCreator();

    public static class ContentEntity implements Parcelable {

        public static final Creator<ContentEntity> CREATOR = new HistoryContentEntityCreator();

        public String w;
        public String content;
        public String t_content;
        public String m;
        public String y;

        public ContentEntity() {
        }

        public ContentEntity(Parcel in) {
            this.w = in.readString();
            this.content = in.readString();
            this.t_content = in.readString();
            this.m = in.readString();
            this.y = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.w);
            dest.writeString(this.content);
            dest.writeString(this.t_content);
            dest.writeString(this.m);
            dest.writeString(this.y);
        }
    }
}
