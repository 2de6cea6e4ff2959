/*
 * Carries eight string values: a phone, a key id and name, a validity begin and end, a role id and
 * name, and a note. Gson maps them to snake_case JSON keys, and Android components pass them to
 * each other as a Parcelable. Every field is a String, so writeToParcel and the Parcel constructor
 * are eight matching writeString and readString calls in the same order.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SendKey implements Parcelable {

    private String phone;
    @SerializedName("key_id")
    private String keyId;
    @SerializedName("key_name")
    private String keyName;
    /**
     * The validity bounds are kept as raw strings, and nothing in this class parses them or
     * compares begin with end.
     */
    @SerializedName("valid_begin")
    private String validBegin;
    @SerializedName("valid_end")
    private String validEnd;
    @SerializedName("role_id")
    private String roleId;
    @SerializedName("role_name")
    private String roleName;
    private String note;

    /**
     * Only this and the Parcel constructor exist, so callers fill fields through the setters and
     * Gson fills them by reflection.
     */
    public SendKey() {
    }

    public String getValidBegin() {
        return validBegin;
    }

    public void setValidBegin(String validBegin) {
        this.validBegin = validBegin;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getValidEnd() {
        return validEnd;
    }

    public void setValidEnd(String validEnd) {
        this.validEnd = validEnd;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order phone, keyId, keyName, validBegin, validEnd, roleId, roleName, note must match
        // SendKey(Parcel). All values are strings, so swapping two lines would not fail. It would
        // silently hand one field's value to another.
        dest.writeString(this.phone);
        dest.writeString(this.keyId);
        dest.writeString(this.keyName);
        dest.writeString(this.validBegin);
        dest.writeString(this.validEnd);
        dest.writeString(this.roleId);
        dest.writeString(this.roleName);
        dest.writeString(this.note);
    }

    protected SendKey(Parcel in) {
        this.phone = in.readString();
        this.keyId = in.readString();
        this.keyName = in.readString();
        this.validBegin = in.readString();
        this.validEnd = in.readString();
        this.roleId = in.readString();
        this.roleName = in.readString();
        this.note = in.readString();
    }

    public static final Creator<SendKey> CREATOR = new Creator<SendKey>() {
        @Override
        public SendKey createFromParcel(Parcel source) {
            return new SendKey(source);
        }

        @Override
        public SendKey[] newArray(int size) {
            return new SendKey[size];
        }
    };
}
