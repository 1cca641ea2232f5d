/*
 * Carries an image through a Parcel. writeToParcel writes id, title and url, and the Parcel
 * constructor reads them back in the same order, which must stay matched. MediaBean extends it and
 * appends its own fields after these.
 */
package com.dorvevio.hysd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片: id, title and URL.
 */
public class ImageBean implements Parcelable {
    public String id;
    public String title;
    public String url;

    public ImageBean() {
    }

    protected ImageBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.url);
    }

    /**
     * CREATOR rebuilds an ImageBean through the Parcel constructor.
     */
    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel source) {
            return new ImageBean(source);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };
}
