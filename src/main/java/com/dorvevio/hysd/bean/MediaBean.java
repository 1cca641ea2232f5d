/*
 * Extends ImageBean's parcel format: the parent's three strings come first, then type and html, in
 * the same order on write and read.
 */
package com.dorvevio.hysd.bean;

import android.os.Parcel;

/**
 * 资讯的媒体: an image (id, url, title) or a video, which adds its type and html.
 */
public class MediaBean extends ImageBean {
    public String type;
    public String html;

    public MediaBean() {
    }

    protected MediaBean(Parcel in) {
        super(in);
        this.type = in.readString();
        this.html = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.type);
        dest.writeString(this.html);
    }

    /**
     * Its own CREATOR makes a parcelled MediaBean come back as a MediaBean, not an ImageBean.
     */
    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel source) {
            return new MediaBean(source);
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };
}
