/*
 * Carries a battery level and the time string of its last update, read from JSON through Gson and
 * passed between Android components as a Parcelable. The Parcel constructor reads the two fields
 * in the same order writeToParcel writes them, level first and then updatedAt. Changing one order
 * without the other mixes up the values.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Battery implements Parcelable {
    public static final Creator<Battery> CREATOR = new Creator<Battery>() {
        @Override
        public Battery createFromParcel(Parcel parcel) {
            return new Battery(parcel);
        }

        @Override
        public Battery[] newArray(int i) {
            return new Battery[i];
        }
    };

    private int level;
    /**
     * Maps the JSON key updated_at and keeps it as the raw string, with no parsing into a date.
     */
    @SerializedName("updated_at")
    private String updatedAt;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Battery() {
    }

    public Battery(int level, String updatedAt) {
        this.level = level;
        this.updatedAt = updatedAt;
    }

    protected Battery(Parcel parcel) {
        this.level = parcel.readInt();
        this.updatedAt = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.level);
        parcel.writeString(this.updatedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
