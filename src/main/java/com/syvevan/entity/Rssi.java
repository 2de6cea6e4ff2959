/*
 * Groups four integer values under one Parcelable so Android components can pass them to each
 * other. No SerializedName annotations are present, so any Gson mapping uses the Java field names
 * as keys. Each value is written and read as a plain int in the fixed order character, normal,
 * quick, safe.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Rssi implements Parcelable {

    private int character;
    private int normal;
    private int quick;
    private int safe;

    public int getCharacter() {
        return character;
    }

    public void setCharacter(int character) {
        this.character = character;
    }

    public int getNormal() {
        return normal;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }

    public int getQuick() {
        return quick;
    }

    public void setQuick(int quick) {
        this.quick = quick;
    }

    public int getSafe() {
        return safe;
    }

    public void setSafe(int safe) {
        this.safe = safe;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match Rssi(Parcel) exactly, because the parcel holds only the raw ints,
        // and swapping two lines would swap values silently.
        dest.writeInt(this.character);
        dest.writeInt(this.normal);
        dest.writeInt(this.quick);
        dest.writeInt(this.safe);
    }

    public Rssi() {
    }

    protected Rssi(Parcel in) {
        this.character = in.readInt();
        this.normal = in.readInt();
        this.quick = in.readInt();
        this.safe = in.readInt();
    }

    public static final Creator<Rssi> CREATOR = new Creator<Rssi>() {
        @Override
        public Rssi createFromParcel(Parcel source) {
            return new Rssi(source);
        }

        @Override
        public Rssi[] newArray(int size) {
            return new Rssi[size];
        }
    };
}
