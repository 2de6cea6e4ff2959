/*
 * Describes which unlock modes and lock features a device allows, parsed by Gson and moved between
 * Android components as a Parcelable. The top-level object nests three Features.Property entries,
 * an Rssi value and an EC block. The EC block in turn holds a list of Floor entries, and each
 * level writes and reads only its own fields. Every Parcel constructor must read in exactly the
 * order its writeToParcel writes, since Parcel values carry no names.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Config implements Parcelable {
    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel parcel) {
            return new Config(parcel);
        }

        @Override
        public Config[] newArray(int i) {
            return new Config[i];
        }
    };

    @SerializedName("unlock_mode_allowed")
    private int[] unlockModeAllowed;
    /**
     * Reuses the Property type from Features, so any change to Property's parcel layout affects
     * both classes.
     */
    private Features.Property password;
    private Features.Property nfc;
    private Features.Property gateway;
    private Rssi rssi;
    private EC ec;

    public int[] getUnlockModeAllowed() {
        return unlockModeAllowed;
    }

    public void setUnlockModeAllowed(int[] unlockModeAllowed) {
        this.unlockModeAllowed = unlockModeAllowed;
    }

    public Features.Property getPassword() {
        return password;
    }

    public void setPassword(Features.Property password) {
        this.password = password;
    }

    public Features.Property getNfc() {
        return nfc;
    }

    public void setNfc(Features.Property nfc) {
        this.nfc = nfc;
    }

    public Features.Property getGateway() {
        return gateway;
    }

    public void setGateway(Features.Property gateway) {
        this.gateway = gateway;
    }

    public Rssi getRssi() {
        return rssi;
    }

    public void setRssi(Rssi rssi) {
        this.rssi = rssi;
    }

    public EC getEc() {
        return ec;
    }

    public void setEc(EC ec) {
        this.ec = ec;
    }

    public Config() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeIntArray writes a length before the values, so a null array survives the round trip
        // and createIntArray returns null for it.
        parcel.writeIntArray(this.unlockModeAllowed);
        // writeParcelable stores the class name before the object. This lets a null field be
        // written and lets the reader rebuild the right type with the class loader it is given.
        parcel.writeParcelable(this.password, i);
        parcel.writeParcelable(this.nfc, i);
        parcel.writeParcelable(this.gateway, i);
        parcel.writeParcelable(this.rssi, i);
        parcel.writeParcelable(this.ec, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors writeToParcel field for field: the int array, then password, nfc and gateway, then
     * rssi and ec.
     */
    protected Config(Parcel parcel) {
        this.unlockModeAllowed = parcel.createIntArray();
        // The class loader passed must be able to load the class that was written; Property's own
        // loader is used for all three Property fields.
        this.password = parcel.readParcelable(Features.Property.class.getClassLoader());
        this.nfc = parcel.readParcelable(Features.Property.class.getClassLoader());
        this.gateway = parcel.readParcelable(Features.Property.class.getClassLoader());
        this.rssi = parcel.readParcelable(Rssi.class.getClassLoader());
        this.ec = parcel.readParcelable(EC.class.getClassLoader());
    }

    /**
     * Groups an auth code, the floor list and a unique number, and parcels them in that order as
     * string, typed list and string.
     */
    public static class EC implements Parcelable {
        public static final Creator<EC> CREATOR = new Creator<EC>() {
            @Override
            public EC createFromParcel(Parcel parcel) {
                return new EC(parcel);
            }

            @Override
            public EC[] newArray(int i) {
                return new EC[i];
            }
        };

        @SerializedName("auth_code")
        private String authCode;
        private List<Floor> floors;
        @SerializedName("unique_num")
        private String uniqueNum;

        public String getAuthCode() {
            return authCode;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        public List<Floor> getFloors() {
            return floors;
        }

        public void setFloors(List<Floor> floors) {
            this.floors = floors;
        }

        public String getUniqueNum() {
            return uniqueNum;
        }

        public void setUniqueNum(String uniqueNum) {
            this.uniqueNum = uniqueNum;
        }

        public EC() {
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.authCode);
            // writeTypedList stores the count followed by each Floor through Floor.writeToParcel.
            // A null list is written as a marker and read back as null.
            parcel.writeTypedList(this.floors);
            parcel.writeString(this.uniqueNum);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected EC(Parcel parcel) {
            this.authCode = parcel.readString();
            // Uses Floor.CREATOR directly, so no class name or loader is involved; this read pairs
            // only with writeTypedList, not with writeParcelable.
            this.floors = parcel.createTypedArrayList(Floor.CREATOR);
            this.uniqueNum = parcel.readString();
        }
    }

    /**
     * A named floor with an int count taken from the JSON numbers key; name is parcelled before
     * numbers.
     */
    public static class Floor implements Parcelable {
        public static final Creator<Floor> CREATOR = new Creator<Floor>() {
            @Override
            public Floor createFromParcel(Parcel parcel) {
                return new Floor(parcel);
            }

            @Override
            public Floor[] newArray(int i) {
                return new Floor[i];
            }
        };

        private String name;
        private int numbers;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNumbers() {
            return numbers;
        }

        public void setNumbers(int numbers) {
            this.numbers = numbers;
        }

        public Floor() {
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.name);
            parcel.writeInt(this.numbers);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected Floor(Parcel parcel) {
            this.name = parcel.readString();
            this.numbers = parcel.readInt();
        }
    }
}
