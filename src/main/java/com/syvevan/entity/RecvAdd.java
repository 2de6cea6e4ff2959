/*
 * Maps one delivery address of the user from server JSON and makes it Parcelable so it can be
 * passed between Android components. The seven strings are written first and the is_default flag
 * last, as one byte.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A delivery address of the user.
 */
public class RecvAdd implements Parcelable {

    private String id;
    private String receiver;
    private String cellphone;
    private String province;
    private String city;
    private String district;
    private String address;
    /**
     * Named after the JSON key is_default. Only the getter isDefault() exposes it, and there is no
     * setter, so the flag stays as parsed or unparcelled.
     */
    @SerializedName("is_default")
    private boolean isDefault;

    public String getId() {
        return id;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public RecvAdd() {
    }

    /**
     * Reads the seven strings and then the flag in writeToParcel's order. Writing uses 1 or 0, and
     * any nonzero byte reads back as default.
     */
    protected RecvAdd(Parcel in) {
        id = in.readString();
        receiver = in.readString();
        cellphone = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        address = in.readString();
        isDefault = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(receiver);
        dest.writeString(cellphone);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(address);
        dest.writeByte(isDefault ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecvAdd> CREATOR = new Creator<RecvAdd>() {
        @Override
        public RecvAdd createFromParcel(Parcel in) {
            return new RecvAdd(in);
        }

        @Override
        public RecvAdd[] newArray(int size) {
            return new RecvAdd[size];
        }
    };
}
