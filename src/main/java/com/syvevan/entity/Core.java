/*
 * Holds three string values from JSON, aes_key, authority and user_pwd, and carries them between
 * Android components as a Parcelable. The Parcel constructor reads them back in the order
 * writeToParcel writes them: aesKey, authority, userPwd. Because all three are strings, a
 * mismatched order would swap the values without raising any error.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Core implements Parcelable {
    public static final Creator<Core> CREATOR = new Creator<Core>() {
        @Override
        public Core createFromParcel(Parcel parcel) {
            return new Core(parcel);
        }

        @Override
        public Core[] newArray(int i) {
            return new Core[i];
        }
    };

    /**
     * Gson fills this from aes_key. The value is stored and parcelled exactly as received, with no
     * decoding here.
     */
    @SerializedName("aes_key")
    private String aesKey;
    private String authority;
    @SerializedName("user_pwd")
    private String userPwd;

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public Core() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.aesKey);
        parcel.writeString(this.authority);
        parcel.writeString(this.userPwd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected Core(Parcel parcel) {
        this.aesKey = parcel.readString();
        this.authority = parcel.readString();
        this.userPwd = parcel.readString();
    }
}
