/*
 * Carries one comment with its author, like count, timestamps and a list of quoted comments
 * (QuoteBean), and implements Parcelable. The quote list is written as a typed list between
 * comment and time, and the private Parcel constructor reads it back at that same position through
 * QuoteBean.CREATOR. toString prints most fields but leaves out updated_at, created_at and status.
 */
package com.dorvevio.hysd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论数据
 */
public class CommentBean implements Parcelable {
    public String id; //评论id
    public String comment_id;
    public String user_id; //用户id
    public String plus; //点赞
    public String comment; //评论
    /**
     * Parcelled with writeTypedList, so every element must be a QuoteBean that can write itself to
     * a Parcel.
     */
    public List<QuoteBean> quote; //引用
    public String time; //时间
    public String user_name; //用户名
    public String user_avatar; //用户头像
    public String plusStatus;
    public String updated_at;
    public String created_at;
    public String status;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.comment_id);
        dest.writeString(this.user_id);
        dest.writeString(this.plus);
        dest.writeString(this.comment);
        dest.writeTypedList(quote);
        dest.writeString(this.time);
        dest.writeString(this.user_name);
        dest.writeString(this.user_avatar);
        dest.writeString(this.plusStatus);
        dest.writeString(this.updated_at);
        dest.writeString(this.created_at);
        dest.writeString(this.status);
    }

    public CommentBean() {
    }

    /**
     * Private, so a Parcel becomes a CommentBean only through CREATOR.
     */
    private CommentBean(Parcel in) {
        this.id = in.readString();
        this.comment_id = in.readString();
        this.user_id = in.readString();
        this.plus = in.readString();
        this.comment = in.readString();
        // A fresh list is made before readTypedList fills it, so a parcelled copy always has a
        // non-null quote list.
        quote = new ArrayList<QuoteBean>();
        in.readTypedList(quote, QuoteBean.CREATOR);
        this.time = in.readString();
        this.user_name = in.readString();
        this.user_avatar = in.readString();
        this.plusStatus = in.readString();
        this.updated_at = in.readString();
        this.created_at = in.readString();
        this.status = in.readString();
    }

    public static final Parcelable.Creator<CommentBean> CREATOR = new Parcelable.Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel source) {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };

    @Override
    public String toString() {
        return "CommentBean{" +
                "id='" + id + '\'' +
                ", comment_id='" + comment_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", plus='" + plus + '\'' +
                ", comment='" + comment + '\'' +
                ", quote=" + quote +
                ", time='" + time + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_avatar='" + user_avatar + '\'' +
                ", plusStatus='" + plusStatus + '\'' +
                '}';
    }
}
