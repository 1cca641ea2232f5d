/*
 * Carries one question with its text, author, counters, share link and ImageBean list, and
 * implements Parcelable. Unlike the declaration order, writeToParcel puts imageList right after
 * content, and the private Parcel constructor reads it at that same point into a new ArrayList
 * through ImageBean.CREATOR. Every other field goes out as a string in a fixed order. toString
 * covers every field and labels shareLink as "share".
 */
package com.dorvevio.hysd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答
 */
public class QuestionBean implements Parcelable {
    public String id;
    public String star_id;
    public String title;
    public String content;
    public String user_id;
    public String plus; //点赞数
    public String shareLink;
    public String count; //回复条数
    public String collect;
    public String recommend;
    public String comment_id;
    public String status;
    public String created_at;
    public String updated_at;
    public String user_name; //用户姓名
    public String user_avatar;
    public String commentTotal; //评论总数
    public String plusname;
    /**
     * Parcelled with writeTypedList, so every element has to be an ImageBean that can write itself
     * to a Parcel.
     */
    public List<ImageBean> imageList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.star_id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        // Sits between content and user_id, and the constructor reads it at exactly that point.
        dest.writeTypedList(imageList);
        dest.writeString(this.user_id);
        dest.writeString(this.plus);
        dest.writeString(this.shareLink);
        dest.writeString(this.count);
        dest.writeString(this.collect);
        dest.writeString(this.recommend);
        dest.writeString(this.comment_id);
        dest.writeString(this.status);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeString(this.user_name);
        dest.writeString(this.user_avatar);
        dest.writeString(this.commentTotal);
        dest.writeString(this.plusname);
    }

    public QuestionBean() {
    }

    /**
     * Private, so only CREATOR builds a QuestionBean from a Parcel.
     */
    private QuestionBean(Parcel in) {
        this.id = in.readString();
        this.star_id = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        // A fresh list is created before readTypedList fills it, so an unparcelled question never
        // has a null imageList.
        imageList = new ArrayList<ImageBean>();
        in.readTypedList(imageList,ImageBean.CREATOR);
        this.user_id = in.readString();
        this.plus = in.readString();
        this.shareLink = in.readString();
        this.count = in.readString();
        this.collect = in.readString();
        this.recommend = in.readString();
        this.comment_id = in.readString();
        this.status = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.user_name = in.readString();
        this.user_avatar = in.readString();
        this.commentTotal = in.readString();
        this.plusname = in.readString();
    }

    /**
     * Creator resolves to Parcelable.Creator because the class implements Parcelable and inherits
     * its member types.
     */
    public static final Creator<QuestionBean> CREATOR = new Creator<QuestionBean>() {
        @Override
        public QuestionBean createFromParcel(Parcel source) {
            return new QuestionBean(source);
        }

        @Override
        public QuestionBean[] newArray(int size) {
            return new QuestionBean[size];
        }
    };

    @Override
    public String toString() {
        // The "share" label prints shareLink, and imageList prints through the list's own
        // toString.
        return "QuestionBean{" +
                "id='" + id + '\'' +
                ", star_id='" + star_id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", imageList=" + imageList +
                ", user_id='" + user_id + '\'' +
                ", plus='" + plus + '\'' +
                ", share='" + shareLink + '\'' +
                ", count='" + count + '\'' +
                ", collect='" + collect + '\'' +
                ", recommend='" + recommend + '\'' +
                ", comment_id='" + comment_id + '\'' +
                ", status='" + status + '\'' +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_avatar='" + user_avatar + '\'' +
                ", commentTotal='" + commentTotal + '\'' +
                ", plusname='" + plusname + '\'' +
                '}';
    }
}
