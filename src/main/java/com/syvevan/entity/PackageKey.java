package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a key's keys list. The app reads none of its members, so none are mapped;
 * KeyDao stores it with the key.
 */
public class PackageKey implements Parcelable {

    public PackageKey() {
    }

    protected PackageKey(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PackageKey> CREATOR = new Creator<PackageKey>() {
        @Override
        public PackageKey createFromParcel(Parcel in) {
            return new PackageKey(in);
        }

        @Override
        public PackageKey[] newArray(int size) {
            return new PackageKey[size];
        }
    };
}
