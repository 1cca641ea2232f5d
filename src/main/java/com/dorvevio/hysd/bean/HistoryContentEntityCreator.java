/*
 * Rebuilds single history content entries from a Parcel through their public Parcel constructor;
 * HistoryBillboardBean uses it, via ContentEntity.CREATOR, to recreate its content list.
 */
package com.dorvevio.hysd.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class HistoryContentEntityCreator implements Parcelable.Creator<HistoryBillboardBean.ContentEntity> {
    @Override
    public HistoryBillboardBean.ContentEntity[] newArray(int size) {
        return new HistoryBillboardBean.ContentEntity[size];
    }

    @Override
    public HistoryBillboardBean.ContentEntity createFromParcel(Parcel source) {
        return new HistoryBillboardBean.ContentEntity(source);
    }
}
