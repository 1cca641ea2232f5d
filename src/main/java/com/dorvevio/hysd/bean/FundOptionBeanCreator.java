/*
 * Parcel factory behind FundOptionBean.CREATOR; it rebuilds an option via the protected Parcel
 * constructor and sizes null-filled arrays.
 */
package com.dorvevio.hysd.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class FundOptionBeanCreator implements Parcelable.Creator<FundOptionBean> {
    @Override
    public FundOptionBean createFromParcel(Parcel source) {
        return new FundOptionBean(source);
    }

    @Override
    public FundOptionBean[] newArray(int size) {
        return new FundOptionBean[size];
    }
}
