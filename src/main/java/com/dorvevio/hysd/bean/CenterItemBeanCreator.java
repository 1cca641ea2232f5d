/*
 * Supplies the Parcel factory behind CenterItemBean.CREATOR, delegating to its protected Parcel
 * constructor from within the same package.
 */
package com.dorvevio.hysd.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CenterItemBeanCreator implements Parcelable.Creator<CenterItemBean> {
    @Override
    public CenterItemBean createFromParcel(Parcel source) {
        return new CenterItemBean(source);
    }

    @Override
    public CenterItemBean[] newArray(int size) {
        return new CenterItemBean[size];
    }
}
