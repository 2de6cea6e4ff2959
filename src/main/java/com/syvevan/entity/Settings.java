/*
 * Holds three on/off preferences, a current unlock mode and the list of allowed modes. Gson reads
 * them from snake_case JSON, and Android components pass them to each other as a Parcelable. The
 * booleans travel through the parcel as single bytes, the mode as an int and the allowed list as
 * an int array. writeToParcel and Settings(Parcel) share one fixed order.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Settings implements Parcelable {

    @SerializedName("unlock_notification")
    private boolean unlockNotification;
    @SerializedName("unlock_sound")
    private boolean unlockSound;
    @SerializedName("connect_sound")
    private boolean connectSound;
    @SerializedName("unlock_mode")
    private int unlockMode;
    /**
     * Nothing in this class checks that unlockMode appears in this array; the two values are
     * stored independently.
     */
    @SerializedName("unlock_mode_allowed")
    private int[] unlockModeAllowed;

    public boolean isUnlockNotification() {
        return unlockNotification;
    }

    public void setUnlockNotification(boolean unlockNotification) {
        this.unlockNotification = unlockNotification;
    }

    public boolean isUnlockSound() {
        return unlockSound;
    }

    public void setUnlockSound(boolean unlockSound) {
        this.unlockSound = unlockSound;
    }

    public boolean isConnectSound() {
        return connectSound;
    }

    public void setConnectSound(boolean connectSound) {
        this.connectSound = connectSound;
    }

    public int getUnlockMode() {
        return unlockMode;
    }

    public void setUnlockMode(int unlockMode) {
        this.unlockMode = unlockMode;
    }

    /**
     * These get accessors return the same fields as the matching is accessors, so both names exist
     * for each boolean.
     */
    public boolean getUnlockNotification() {
        return unlockNotification;
    }

    public boolean getUnlockSound() {
        return unlockSound;
    }

    public boolean getConnectSound() {
        return connectSound;
    }

    /**
     * The stored array itself is returned and the setter stores the caller's array. Changing the
     * array's contents outside this object therefore changes these settings too.
     */
    public int[] getUnlockModeAllowed() {
        return unlockModeAllowed;
    }

    public void setUnlockModeAllowed(int[] unlockModeAllowed) {
        this.unlockModeAllowed = unlockModeAllowed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Settings() {
    }

    /**
     * Arguments are assigned one to one, with the array reference kept as given.
     */
    public Settings(boolean unlockNotification, boolean unlockSound, boolean connectSound, int unlockMode, int[] unlockModeAllowed) {
        this.unlockNotification = unlockNotification;
        this.unlockSound = unlockSound;
        this.connectSound = connectSound;
        this.unlockMode = unlockMode;
        this.unlockModeAllowed = unlockModeAllowed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes byte 1 or 0 and is read back with != 0 in the same order.
        dest.writeByte(this.unlockNotification ? (byte) 1 : (byte) 0);
        dest.writeByte(this.unlockSound ? (byte) 1 : (byte) 0);
        dest.writeByte(this.connectSound ? (byte) 1 : (byte) 0);
        dest.writeInt(this.unlockMode);
        // writeIntArray records the length along with the values, and createIntArray in
        // Settings(Parcel) builds a new array from them. A null array comes back as null.
        dest.writeIntArray(this.unlockModeAllowed);
    }

    protected Settings(Parcel in) {
        this.unlockNotification = in.readByte() != 0;
        this.unlockSound = in.readByte() != 0;
        this.connectSound = in.readByte() != 0;
        this.unlockMode = in.readInt();
        this.unlockModeAllowed = in.createIntArray();
    }

    public static final Creator<Settings> CREATOR = new Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel source) {
            return new Settings(source);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };
}
