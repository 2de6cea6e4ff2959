/*
 * Maps a property service and its priced items from server JSON, and makes both the service and
 * each Items entry Parcelable so the whole tree can be passed between Android components. The
 * service writes its six strings and then the items through writeTypedList. Reading mirrors that
 * order and rebuilds each entry with Items.CREATOR. Items parcels its own three strings, so the
 * service's format also depends on the order kept in Items.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A service the property offers, with its priced items.
 */
public class PropertyService implements Parcelable {

    private String id;
    private String name;
    private String desc;
    private String pic;
    private String provider;
    private String phone;
    private List<Items> items;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPic() {
        return pic;
    }

    public String getProvider() {
        return provider;
    }

    public String getPhone() {
        return phone;
    }

    public List<Items> getItems() {
        return items;
    }

    public PropertyService() {
    }

    protected PropertyService(Parcel in) {
        id = in.readString();
        name = in.readString();
        desc = in.readString();
        pic = in.readString();
        provider = in.readString();
        phone = in.readString();
        // createTypedArrayList calls Items.CREATOR once per entry; a list written as null comes
        // back null, not empty.
        items = in.createTypedArrayList(Items.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(pic);
        dest.writeString(provider);
        dest.writeString(phone);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PropertyService> CREATOR = new Creator<PropertyService>() {
        @Override
        public PropertyService createFromParcel(Parcel in) {
            return new PropertyService(in);
        }

        @Override
        public PropertyService[] newArray(int size) {
            return new PropertyService[size];
        }
    };

    public static class Items implements Parcelable {

        private String name;
        private String desc;
        /**
         * The price is kept as the server's string, so it is shown as given and never parsed to a
         * number here.
         */
        private String price;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getPrice() {
            return price;
        }

        public Items() {
        }

        /**
         * Reads name, desc and price in the order writeToParcel writes them. These bytes sit
         * inside the service's parcel, so a mismatch here also corrupts every item read after this
         * one.
         */
        protected Items(Parcel in) {
            name = in.readString();
            desc = in.readString();
            price = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(desc);
            dest.writeString(price);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Items> CREATOR = new Creator<Items>() {
            @Override
            public Items createFromParcel(Parcel in) {
                return new Items(in);
            }

            @Override
            public Items[] newArray(int size) {
                return new Items[size];
            }
        };
    }
}
