/*
 * Describes a remote unlock request as read from JSON: a type string, the lock involved, a visitor
 * string, and two int times from expire_time and call_at. It is Parcelable, and the nested Lock is
 * written with writeParcelable, so it may be null and is rebuilt with Lock's class loader. The
 * reading constructor follows writeToParcel exactly: type, lock, visitor, expireTime, callAt.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RemoteUnlock implements Parcelable {
    public static final Creator<RemoteUnlock> CREATOR = new Creator<RemoteUnlock>() {
        @Override
        public RemoteUnlock createFromParcel(Parcel in) {
            return new RemoteUnlock(in);
        }

        @Override
        public RemoteUnlock[] newArray(int size) {
            return new RemoteUnlock[size];
        }
    };

    private String type;
    private Lock lock;
    private String visitor;
    @SerializedName("expire_time")
    private int expireTime;
    @SerializedName("call_at")
    private int callAt;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Lock getLock() {
        return lock;
    }

    public void setLock(Lock lock) {
        this.lock = lock;
    }

    public String getVisitor() {
        return visitor;
    }

    public void setVisitor(String visitor) {
        this.visitor = visitor;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public int getCallAt() {
        return callAt;
    }

    public void setCallAt(int callAt) {
        this.callAt = callAt;
    }

    /**
     * The id and name of the lock, parcelled as two strings in that order.
     */
    public static class Lock implements Parcelable {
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

        private String id;
        private String name;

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

        public Lock() {
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.id);
            parcel.writeString(this.name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reads id before name to match writeToParcel; since both are strings, a swapped order
         * would fail silently.
         */
        protected Lock(Parcel parcel) {
            this.id = parcel.readString();
            this.name = parcel.readString();
        }
    }

    public RemoteUnlock() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.type);
        // Writes Lock's class name and then its fields, so a missing lock is allowed and reads
        // back as null.
        parcel.writeParcelable(this.lock, i);
        parcel.writeString(this.visitor);
        parcel.writeInt(this.expireTime);
        parcel.writeInt(this.callAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected RemoteUnlock(Parcel parcel) {
        this.type = parcel.readString();
        this.lock = parcel.readParcelable(Lock.class.getClassLoader());
        this.visitor = parcel.readString();
        // The two ints are read in write order, expireTime before callAt. Swapping them would not
        // throw but would silently exchange the two times.
        this.expireTime = parcel.readInt();
        this.callAt = parcel.readInt();
    }
}
