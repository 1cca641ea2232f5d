/*
 * Parcel factory for ChooseBean; createFromParcel delegates to the protected constructor, and
 * newArray returns an all-null array of the requested size.
 */
package com.dorvevio.hysd.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ChooseBeanCreator implements Parcelable.Creator<ChooseBean> {
    @Override
    public ChooseBean createFromParcel(Parcel source) {
        return new ChooseBean(source);
    }

    @Override
    public ChooseBean[] newArray(int size) {
        return new ChooseBean[size];
    }
}
