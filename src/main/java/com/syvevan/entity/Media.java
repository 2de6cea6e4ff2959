/*
 * Maps an uploaded image from server JSON and passes it between Android components as a
 * Parcelable. It writes and reads id, src, width and height in one fixed order.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An uploaded image: id to reference it, src to load it.
 */
public class Media implements Parcelable {

    private String id;
    private String src;
    private int width;
    private int height;

    public String getId() {
        return id;
    }

    public String getSrc() {
        return src;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Media() {
    }

    /**
     * Must read in the same order that writeToParcel writes. Post rebuilds its images list through
     * this class's CREATOR, so a change here also changes how posts unparcel.
     */
    protected Media(Parcel in) {
        id = in.readString();
        src = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(src);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
