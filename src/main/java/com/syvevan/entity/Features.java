/*
 * Lists which lock features a device offers, as Gson reads them from JSON, and passes them between
 * Android components as a Parcelable. Four named features share the Property shape: an available
 * flag, an int version and a code string. LockInfo holds an int function value plus model,
 * hardware version and software version strings. Config also uses Property, so its parcel layout
 * is shared by both classes. Every Parcel constructor reads fields in the order writeToParcel
 * writes them, and reordering only one side corrupts every later field.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Features implements Parcelable {
    public static final Creator<Features> CREATOR = new Creator<Features>() {
        @Override
        public Features createFromParcel(Parcel parcel) {
            return new Features(parcel);
        }

        @Override
        public Features[] newArray(int i) {
            return new Features[i];
        }
    };

    private Property password;
    private Property nfc;
    private Property gateway;
    /**
     * Maps the JSON key xg_qrcode; the Java field name is used only in code.
     */
    @SerializedName("xg_qrcode")
    private Property xgQrCode;
    @SerializedName("lock_info")
    private LockInfo lockInfo;

    public Property getPassword() {
        return password;
    }

    public void setPassword(Property password) {
        this.password = password;
    }

    public Property getNfc() {
        return nfc;
    }

    public void setNfc(Property nfc) {
        this.nfc = nfc;
    }

    public Property getGateway() {
        return gateway;
    }

    public void setGateway(Property gateway) {
        this.gateway = gateway;
    }

    public Property getXgQrCode() {
        return xgQrCode;
    }

    public void setXgQrCode(Property xgQrCode) {
        this.xgQrCode = xgQrCode;
    }

    public LockInfo getLockInfo() {
        return lockInfo;
    }

    public void setLockInfo(LockInfo lockInfo) {
        this.lockInfo = lockInfo;
    }

    /**
     * Returns the same static CREATOR field, for callers that prefer a getter.
     */
    public static Creator<Features> getCREATOR() {
        return CREATOR;
    }

    public Features() {}

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each nested value goes through writeParcelable, which writes the class name first, so a
        // null feature is allowed and restored as null.
        parcel.writeParcelable(this.password, i);
        parcel.writeParcelable(this.nfc, i);
        parcel.writeParcelable(this.gateway, i);
        parcel.writeParcelable(this.xgQrCode, i);
        parcel.writeParcelable(this.lockInfo, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected Features(Parcel parcel) {
        // The five reads follow the write order exactly: password, nfc, gateway, xgQrCode,
        // lockInfo.
        this.password = parcel.readParcelable(Property.class.getClassLoader());
        this.nfc = parcel.readParcelable(Property.class.getClassLoader());
        this.gateway = parcel.readParcelable(Property.class.getClassLoader());
        this.xgQrCode = parcel.readParcelable(Property.class.getClassLoader());
        this.lockInfo = parcel.readParcelable(LockInfo.class.getClassLoader());
    }

    /**
     * A single feature entry: whether it is available, an int version and an optional code string,
     * parcelled in that order.
     */
    public static class Property implements Parcelable {

        public static final Creator<Property> CREATOR = new Creator<Property>() {
            @Override
            public Property createFromParcel(Parcel parcel) {
                return new Property(parcel);
            }

            @Override
            public Property[] newArray(int i) {
                return new Property[i];
            }
        };

        private boolean available;
        private int version;
        private String code;

        public boolean isAvailable() {
            return available;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public Property() {
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The boolean is stored as one byte, 1 or 0, and the constructor below treats any
            // nonzero byte as true.
            parcel.writeByte(this.available ? (byte) 1 : (byte) 0);
            parcel.writeInt(this.version);
            // A null code is written and read back as null by writeString and readString.
            parcel.writeString(this.code);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected Property(Parcel parcel) {
            this.available = parcel.readByte() != 0;
            this.version = parcel.readInt();
            this.code = parcel.readString();
        }
    }

    /**
     * Lock details: an int function value plus model, hardware version and software version
     * strings, all kept as received.
     */
    public static class LockInfo implements Parcelable {
        public static final Creator<LockInfo> CREATOR = new Creator<LockInfo>() {
            @Override
            public LockInfo createFromParcel(Parcel parcel) {
                return new LockInfo(parcel);
            }

            @Override
            public LockInfo[] newArray(int i) {
                return new LockInfo[i];
            }
        };

        private int function;
        @SerializedName("device_model")
        private String deviceModel;
        @SerializedName("hardware_version")
        private String hardwareVersion;
        @SerializedName("software_version")
        private String softwareVersion;

        public int getFunction() {
            return function;
        }

        public void setFunction(int function) {
            this.function = function;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public String getHardwareVersion() {
            return hardwareVersion;
        }

        public void setHardwareVersion(String hardwareVersion) {
            this.hardwareVersion = hardwareVersion;
        }

        public String getSoftwareVersion() {
            return softwareVersion;
        }

        public void setSoftwareVersion(String softwareVersion) {
            this.softwareVersion = softwareVersion;
        }

        public LockInfo() {
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The int goes first, then the three strings. The reading constructor must keep this
            // order, because swapped strings would not fail but would land in the wrong fields.
            parcel.writeInt(this.function);
            parcel.writeString(this.deviceModel);
            parcel.writeString(this.hardwareVersion);
            parcel.writeString(this.softwareVersion);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected LockInfo(Parcel parcel) {
            this.function = parcel.readInt();
            this.deviceModel = parcel.readString();
            this.hardwareVersion = parcel.readString();
            this.softwareVersion = parcel.readString();
        }
    }
}
