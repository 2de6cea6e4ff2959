/*
 * Holds one account's id, screen name, avatar and phone, plus three flags about phone binding,
 * Weixin binding and whether a password is set. Gson maps these from snake_case JSON keys, and
 * Android components pass them to each other as a Parcelable. The four strings and then the three
 * flags, as bytes, go into the parcel in one fixed order that User(Parcel) reads back.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class User implements Parcelable {

    private String id;
    @SerializedName("screen_name")
    private String screenName;
    private String avatar;
    private String phone;
    /**
     * Gson sets this field by reflection under the annotated key, so the setter and getter names
     * do not affect the JSON mapping.
     */
    @SerializedName("is_bind_phone")
    private boolean isBindPhone;
    @SerializedName("is_bind_weixin")
    private boolean isBindWeixin;
    @SerializedName("is_set_pwd")
    private boolean isSetPwd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    /**
     * The setter names drop the field's is prefix, so the accessor pairs read isBindPhone and
     * setBindPhone, and likewise for the other two flags.
     */
    public void setBindPhone(boolean bindPhone) {
        isBindPhone = bindPhone;
    }

    public boolean isBindWeixin() {
        return isBindWeixin;
    }

    public void setBindWeixin(boolean bindWeixin) {
        isBindWeixin = bindWeixin;
    }

    public boolean isSetPwd() {
        return isSetPwd;
    }

    public void setSetPwd(boolean setPwd) {
        isSetPwd = setPwd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.screenName);
        dest.writeString(this.avatar);
        dest.writeString(this.phone);
        // The flags follow the strings as bytes 1 or 0, and User(Parcel) reads them back with != 0
        // in this same order.
        dest.writeByte(this.isBindPhone ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBindWeixin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSetPwd ? (byte) 1 : (byte) 0);
    }

    public User() {
    }

    /**
     * Fills every field at once, with arguments in field order and the three booleans last.
     */
    public User(String id, String screenName, String avatar, String phone, boolean isBindPhone, boolean isBindWeixin, boolean isSetPwd) {
        this.id = id;
        this.screenName = screenName;
        this.avatar = avatar;
        this.phone = phone;
        this.isBindPhone = isBindPhone;
        this.isBindWeixin = isBindWeixin;
        this.isSetPwd = isSetPwd;
    }

    /**
     * Must stay in step with writeToParcel: four readString calls, then three readByte calls. Any
     * mismatch shifts later values.
     */
    protected User(Parcel in) {
        this.id = in.readString();
        this.screenName = in.readString();
        this.avatar = in.readString();
        this.phone = in.readString();
        this.isBindPhone = in.readByte() != 0;
        this.isBindWeixin = in.readByte() != 0;
        this.isSetPwd = in.readByte() != 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
