/*
 * Holds a gateway's id, name, MAC address, status, availability and setup time, as Gson reads
 * them, and can be passed between screens as a Parcelable.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A gateway bound to the user's locks.
 */
public class Gateway implements Parcelable {

    private String id;
    private String name;
    /**
     * The JSON key mac_address maps to this camelCase field.
     */
    @SerializedName("mac_address")
    private String macAddress;
    private int status;
    private boolean available;
    @SerializedName("setup_at")
    private String setupAt;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getStatus() {
        return status;
    }

    public boolean isAvailable() {
        return available;
    }

    public String getSetupAt() {
        return setupAt;
    }

    public Gateway() {
    }

    /**
     * Reads the six fields in the order writeToParcel writes them; the ints and the byte sit
     * between strings, so a mismatch shifts every later value.
     */
    protected Gateway(Parcel in) {
        id = in.readString();
        name = in.readString();
        macAddress = in.readString();
        status = in.readInt();
        // The availability flag travels as one byte, and any nonzero byte reads back as true.
        available = in.readByte() != 0;
        setupAt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(macAddress);
        dest.writeInt(status);
        dest.writeByte(available ? (byte) 1 : (byte) 0);
        dest.writeString(setupAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Gateway> CREATOR = new Creator<Gateway>() {
        @Override
        public Gateway createFromParcel(Parcel in) {
            return new Gateway(in);
        }

        @Override
        public Gateway[] newArray(int size) {
            return new Gateway[size];
        }
    };
}
