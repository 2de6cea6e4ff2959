package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The package block of a key. The app reads none of its members, so none are mapped;
 * KeyDao stores it with the key.
 */
public class PackageBean implements Parcelable {

    public PackageBean() {
    }

    protected PackageBean(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PackageBean> CREATOR = new Creator<PackageBean>() {
        @Override
        public PackageBean createFromParcel(Parcel in) {
            return new PackageBean(in);
        }

        @Override
        public PackageBean[] newArray(int size) {
            return new PackageBean[size];
        }
    };
}
