/*
 * Holds a lock record that Gson maps from server JSON, with @SerializedName binding snake_case
 * keys such as mac_address to camelCase fields. It is Parcelable so it can be passed between
 * Android components. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order and with the same types, because a Parcel carries no field names. CREATOR is what the
 * framework calls to rebuild an instance. The nested Corp, Battery, Features, Gateway and User
 * objects are written with writeParcelable and read back with their own class loaders.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A lock as the server describes it; mac_address is 12 hex digits without colons.
 */
public class Lock implements Parcelable {

    private String id;
    private String name;
    private int type;
    @SerializedName("room_id")
    private int roomId;
    private String model;
    @SerializedName("mac_address")
    private String macAddress;
    @SerializedName("protocol_version")
    private String protocolVersion;
    @SerializedName("cipher_id")
    private String cipherId;
    private Corp corp;
    private Battery battery;
    private Features features;
    private Gateway gateway;
    @SerializedName("is_bind_gateway")
    private boolean bindGateway;
    @SerializedName("bind_by")
    private User bindBy;
    @SerializedName("lock_bolt_timeout")
    private int lockBoltTimeout;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getModel() {
        return model;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getCipherId() {
        return cipherId;
    }

    public Corp getCorp() {
        return corp;
    }

    public Battery getBattery() {
        return battery;
    }

    public Features getFeatures() {
        return features;
    }

    public Gateway getGateway() {
        return gateway;
    }

    public boolean isBindGateway() {
        return bindGateway;
    }

    public User getBindBy() {
        return bindBy;
    }

    public int getLockBoltTimeout() {
        return lockBoltTimeout;
    }

    /**
     * Gson uses this no-argument constructor, and each field stays null, 0 or false until the JSON
     * fills it.
     */
    public Lock() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote: eight values up to cipherId, then the four
     * nested objects, the flag, bindBy and the timeout. Moving or adding a field on one side only
     * shifts every later read onto the wrong bytes.
     */
    protected Lock(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readInt();
        roomId = in.readInt();
        model = in.readString();
        macAddress = in.readString();
        protocolVersion = in.readString();
        cipherId = in.readString();
        // readParcelable with the class's own loader brings the nested object back as its concrete
        // type; a null written by writeParcelable reads back as null.
        corp = in.readParcelable(Corp.class.getClassLoader());
        battery = in.readParcelable(Battery.class.getClassLoader());
        features = in.readParcelable(Features.class.getClassLoader());
        gateway = in.readParcelable(Gateway.class.getClassLoader());
        // A boolean travels as one byte, written as 1 or 0; any nonzero byte reads back as true.
        bindGateway = in.readByte() != 0;
        bindBy = in.readParcelable(User.class.getClassLoader());
        lockBoltTimeout = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(roomId);
        dest.writeString(model);
        dest.writeString(macAddress);
        dest.writeString(protocolVersion);
        dest.writeString(cipherId);
        dest.writeParcelable(corp, flags);
        dest.writeParcelable(battery, flags);
        dest.writeParcelable(features, flags);
        dest.writeParcelable(gateway, flags);
        dest.writeByte(bindGateway ? (byte) 1 : (byte) 0);
        dest.writeParcelable(bindBy, flags);
        dest.writeInt(lockBoltTimeout);
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no special contents are flagged.
        return 0;
    }

    public static final Creator<Lock> CREATOR = new Creator<Lock>() {
        @Override
        public Lock createFromParcel(Parcel in) {
            return new Lock(in);
        }

        @Override
        public Lock[] newArray(int size) {
            return new Lock[size];
        }
    };
}
