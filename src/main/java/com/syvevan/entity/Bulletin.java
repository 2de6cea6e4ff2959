/*
 * Holds a corp bulletin read by Gson and lets it be passed between screens as a Parcelable. All
 * four fields are strings, and the parcel holds them in declaration order.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A property bulletin of a corp, from /1.0/corp/bulletins and the corp settings.
 */
public class Bulletin implements Parcelable {

    private String id;
    private String title;
    private String content;
    /**
     * The timestamp is kept as the server's text and is never parsed here.
     */
    @SerializedName("created_at")
    private String createdAt;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Bulletin() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must be added
     * at the same position in both methods, or every later value is read into the wrong field.
     */
    protected Bulletin(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        createdAt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(createdAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Bulletin> CREATOR = new Creator<Bulletin>() {
        @Override
        public Bulletin createFromParcel(Parcel in) {
            return new Bulletin(in);
        }

        @Override
        public Bulletin[] newArray(int size) {
            return new Bulletin[size];
        }
    };
}
