/*
 * Parcel factory behind HistoryBillboardBean.CREATOR; same-package access lets it call the
 * protected Parcel constructor, and newArray returns null slots.
 */
package com.dorvevio.hysd.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class HistoryBillboardBeanCreator implements Parcelable.Creator<HistoryBillboardBean> {
    @Override
    public HistoryBillboardBean createFromParcel(Parcel source) {
        return new HistoryBillboardBean(source);
    }

    @Override
    public HistoryBillboardBean[] newArray(int size) {
        return new HistoryBillboardBean[size];
    }
}
