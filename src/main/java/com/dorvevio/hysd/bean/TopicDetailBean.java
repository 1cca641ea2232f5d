/*
 * Holds one topic's detail and moves it across Android components as a Parcel: metadata strings,
 * vote options, hot comments, the options the user picked and share fields. writeToParcel and the
 * Parcel constructor walk the same twenty fields in the same order. Each list uses a matching
 * write/read pair, so any change must be made in both places. CREATOR rebuilds instances, and
 * toString gives a debug dump of most fields.
 */
package com.dorvevio.hysd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailBean implements Parcelable {

    public String date;
    public String view;
    public String avatar;
    public String user_name;
    public String enddate;
    public String endtime;
    public String multiple;
    public List<TopicOptions> options;
    public String commentId;
    public List<CommentBean> commentHot;
    public String end;
    public String commentTotal;
    public String id;
    public String type;
    public String title;
    public String content;
    /**
     * Starts as an empty list, but the Parcel constructor replaces it with whatever
     * createStringArrayList returns.
     */
    public List<String> userOptions = new ArrayList<>();
    public String share;
    public String shareLink;
    public String shareImage;

    public TopicDetailBean() {
    }

    protected TopicDetailBean(Parcel in) {
        this.date = in.readString();
        this.view = in.readString();
        this.avatar = in.readString();
        this.user_name = in.readString();
        this.enddate = in.readString();
        this.endtime = in.readString();
        this.multiple = in.readString();
        // readList fills an existing list instead of creating one, so the list must be allocated
        // first. Elements are resolved with TopicOptions' class loader; because that class is
        // Serializable, writeList stores each option as a serialized object.
        this.options = new ArrayList<TopicOptions>();
        in.readList(this.options, TopicOptions.class.getClassLoader());
        this.commentId = in.readString();
        // Pairs with writeTypedList and rebuilds every element through CommentBean.CREATOR. No
        // class name is stored per element, so every entry must be a CommentBean.
        this.commentHot = in.createTypedArrayList(CommentBean.CREATOR);
        this.end = in.readString();
        this.commentTotal = in.readString();
        this.id = in.readString();
        this.type = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        // Pairs with writeStringList; a null list on the writing side comes back as null here, not
        // empty.
        this.userOptions = in.createStringArrayList();
        this.share = in.readString();
        this.shareLink = in.readString();
        this.shareImage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.date);
        dest.writeString(this.view);
        dest.writeString(this.avatar);
        dest.writeString(this.user_name);
        dest.writeString(this.enddate);
        dest.writeString(this.endtime);
        dest.writeString(this.multiple);
        // This list pairing must match the reads above: writeList with readList, writeTypedList
        // with createTypedArrayList. Swapping a pair shifts every field read after it.
        dest.writeList(this.options);
        dest.writeString(this.commentId);
        dest.writeTypedList(this.commentHot);
        dest.writeString(this.end);
        dest.writeString(this.commentTotal);
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeStringList(this.userOptions);
        dest.writeString(this.share);
        dest.writeString(this.shareLink);
        dest.writeString(this.shareImage);
    }

    /**
     * Serializable rather than Parcelable, which is what lets writeList store these options. Every
     * value, including percent and click, is kept as a string.
     */
    public static class TopicOptions implements java.io.Serializable {

        public String name;
        public String image;
        public String option_id;
        public String percent;//百分比
        public String percentInt;

        public String click;//点击数
    }

    public final static Parcelable.Creator<TopicDetailBean> CREATOR = new Parcelable.Creator<TopicDetailBean>() {
        @Override
        public TopicDetailBean createFromParcel(Parcel source) {
            return new TopicDetailBean(source);
        }

        @Override
        public TopicDetailBean[] newArray(int size) {
            return new TopicDetailBean[size];
        }
    };

    /**
     * Leaves out avatar, user_name and endtime. Options print with Object's default toString,
     * because TopicOptions does not override it.
     */
    @Override
    public String toString() {
        return "TopicDetailBean{" +
                "date='" + date + '\'' +
                ", view='" + view + '\'' +
                ", enddate='" + enddate + '\'' +
                ", multiple='" + multiple + '\'' +
                ", options=" + options +
                ", commentId='" + commentId + '\'' +
                ", commentHot=" + commentHot +
                ", end='" + end + '\'' +
                ", commentTotal='" + commentTotal + '\'' +
                ", id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", userOptions=" + userOptions +
                ", share='" + share + '\'' +
                ", shareLink='" + shareLink + '\'' +
                ", shareImage='" + shareImage + '\'' +
                '}';
    }
}
