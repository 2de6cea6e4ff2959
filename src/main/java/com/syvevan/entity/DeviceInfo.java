/*
 * Describes a device as received from JSON: its id, an int type, its name, a corporation name, and
 * a nested block saying whether a key can be obtained by scanning. Both classes are Parcelable,
 * and the outer one embeds the inner through writeParcelable, so the inner block travels with its
 * class name and may be null. Each Parcel constructor must read its fields in the same order and
 * with the same types its writeToParcel uses.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceInfo implements Parcelable {
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel parcel) {
            return new DeviceInfo(parcel);
        }

        @Override
        public DeviceInfo[] newArray(int i) {
            return new DeviceInfo[i];
        }
    };

    private String id;
    private int type;
    private String name;
    @SerializedName("corp_name")
    private String corpName;
    /**
     * Maps get_key_by_scan and stays null if that key is absent, which writeParcelable and
     * readParcelable both accept.
     */
    @SerializedName("get_key_by_scan")
    private GetKeyByScanBean getKeyByScan;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public GetKeyByScanBean getGetKeyByScan() {
        return getKeyByScan;
    }

    public void setGetKeyByScan(GetKeyByScanBean getKeyByScan) {
        this.getKeyByScan = getKeyByScan;
    }

    public DeviceInfo() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeInt(this.type);
        parcel.writeString(this.name);
        parcel.writeString(this.corpName);
        // Writes the class name ahead of the bean's own fields; the reader below resolves it
        // through GetKeyByScanBean's class loader.
        parcel.writeParcelable(this.getKeyByScan, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected DeviceInfo(Parcel parcel) {
        this.id = parcel.readString();
        this.type = parcel.readInt();
        this.name = parcel.readString();
        this.corpName = parcel.readString();
        this.getKeyByScan = parcel.readParcelable(GetKeyByScanBean.class.getClassLoader());
    }

    /**
     * Two flags for key retrieval by scanning plus a list of request field strings; the class
     * gives them no further meaning.
     */
    public static class GetKeyByScanBean implements Parcelable {
        public static final Creator<GetKeyByScanBean> CREATOR = new Creator<GetKeyByScanBean>() {
            @Override
            public GetKeyByScanBean createFromParcel(Parcel parcel) {
                return new GetKeyByScanBean(parcel);
            }

            @Override
            public GetKeyByScanBean[] newArray(int i) {
                return new GetKeyByScanBean[i];
            }
        };

        private boolean allowed;
        @SerializedName("request_needed")
        private boolean requestNeeded;
        @SerializedName("request_fields")
        private List<String> requestFields;

        public boolean isAllowed() {
            return allowed;
        }

        public void setAllowed(boolean allowed) {
            this.allowed = allowed;
        }

        public boolean isRequestNeeded() {
            return requestNeeded;
        }

        public void setRequestNeeded(boolean requestNeeded) {
            this.requestNeeded = requestNeeded;
        }

        public List<String> getRequestFields() {
            return requestFields;
        }

        public void setRequestFields(List<String> requestFields) {
            this.requestFields = requestFields;
        }

        public GetKeyByScanBean() {
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Each boolean goes out as one byte, 1 for true and 0 for false.
            parcel.writeByte(this.allowed ? (byte) 1 : (byte) 0);
            parcel.writeByte(this.requestNeeded ? (byte) 1 : (byte) 0);
            // writeStringList records the size first, so null and empty lists stay distinct;
            // createStringArrayList returns null for a null list.
            parcel.writeStringList(this.requestFields);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected GetKeyByScanBean(Parcel parcel) {
            // Any nonzero byte reads back as true, so the two byte writes round-trip both flags.
            this.allowed = parcel.readByte() != 0;
            this.requestNeeded = parcel.readByte() != 0;
            this.requestFields = parcel.createStringArrayList();
        }
    }
}
