/*
 * Holds a community's id and name and makes it Parcelable, so it can be passed between screens.
 * The parcel carries only these two strings.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A community (corp) the user belongs to; the current one is kept in preferences.
 */
public class Corp implements Parcelable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Corp() {
    }

    /**
     * Reads id before name, the same order writeToParcel uses; swapping either side would swap the
     * two values.
     */
    protected Corp(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Corp> CREATOR = new Creator<Corp>() {
        @Override
        public Corp createFromParcel(Parcel in) {
            return new Corp(in);
        }

        @Override
        public Corp[] newArray(int size) {
            return new Corp[size];
        }
    };
}
