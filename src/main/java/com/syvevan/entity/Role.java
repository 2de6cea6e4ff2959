/*
 * Holds one role record: an id, a name, a description, four integer type and quota values, an
 * integer range and a flag. Gson fills it from snake_case JSON keys through the SerializedName
 * annotations, and Android components pass it to each other as a Parcelable. A Parcel carries no
 * field names, so writeToParcel and the Parcel constructor must list the fields in the same order.
 * CREATOR is how the framework reaches that constructor.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Role implements Parcelable {

    private String id;
    private String name;
    private String description;
    /**
     * Gson reads and writes the field directly under the annotated key. Renaming the Java field
     * leaves the JSON key unchanged, but changing the annotation changes it.
     */
    @SerializedName("share_type")
    private int shareType;
    @SerializedName("unlock_type")
    private int unlockType;
    @SerializedName("share_quota")
    private int shareQuota;
    @SerializedName("unlock_quota")
    private int unlockQuota;
    private int range;
    @SerializedName("can_manage_other_keys")
    private boolean canManageOtherKeys;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getUnlockType() {
        return unlockType;
    }

    public void setUnlockType(int unlockType) {
        this.unlockType = unlockType;
    }

    public int getShareQuota() {
        return shareQuota;
    }

    public void setShareQuota(int shareQuota) {
        this.shareQuota = shareQuota;
    }

    public int getUnlockQuota() {
        return unlockQuota;
    }

    public void setUnlockQuota(int unlockQuota) {
        this.unlockQuota = unlockQuota;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public boolean isCanManageOtherKeys() {
        return canManageOtherKeys;
    }

    public void setCanManageOtherKeys(boolean canManageOtherKeys) {
        this.canManageOtherKeys = canManageOtherKeys;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in Role(Parcel): three strings, five ints, then
        // one byte. A new field must be added at the same position in both places.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeInt(this.shareType);
        dest.writeInt(this.unlockType);
        dest.writeInt(this.shareQuota);
        dest.writeInt(this.unlockQuota);
        dest.writeInt(this.range);
        // The flag travels as byte 1 or 0 and is read back with != 0, so any nonzero byte means
        // true.
        dest.writeByte(this.canManageOtherKeys ? (byte) 1 : (byte) 0);
    }

    /**
     * Gson and callers can create an empty role. Unset ints stay 0, strings stay null and the flag
     * stays false.
     */
    public Role() {
    }

    /**
     * Only CREATOR and subclasses can build from a parcel. Reading a value out of order would
     * shift every later value, because ints and strings are read positionally.
     */
    protected Role(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.shareType = in.readInt();
        this.unlockType = in.readInt();
        this.shareQuota = in.readInt();
        this.unlockQuota = in.readInt();
        this.range = in.readInt();
        this.canManageOtherKeys = in.readByte() != 0;
    }

    public static final Creator<Role> CREATOR = new Creator<Role>() {
        @Override
        public Role createFromParcel(Parcel source) {
            return new Role(source);
        }

        @Override
        public Role[] newArray(int size) {
            return new Role[size];
        }
    };

    public Role(String id, String name, String description, int shareType, int unlockType, int shareQuota, int unlockQuota, int range, boolean canManageOtherKeys) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.shareType = shareType;
        this.unlockType = unlockType;
        this.shareQuota = shareQuota;
        this.unlockQuota = unlockQuota;
        this.range = range;
        this.canManageOtherKeys = canManageOtherKeys;
    }

    /**
     * Returns the same field as isCanManageOtherKeys, so either accessor name may be called.
     */
    public boolean getCanManageOtherKeys() {
        return canManageOtherKeys;
    }
}
