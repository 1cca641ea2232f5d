/*
 * Rebuilds billboard entries from a Parcel by delegating to their Parcel constructor, and sizes
 * typed arrays for them.
 */
package com.dorvevio.hysd.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class BillboardDetInfoEntityCreator implements Parcelable.Creator<BillboardDetBean.InfoEntity> {
    @Override
    public BillboardDetBean.InfoEntity[] newArray(int size) {
        // Every slot starts null.
        return new BillboardDetBean.InfoEntity[size];
    }

    @Override
    public BillboardDetBean.InfoEntity createFromParcel(Parcel source) {
        return new BillboardDetBean.InfoEntity(source);
    }
}
