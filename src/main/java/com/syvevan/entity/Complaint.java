/*
 * Holds a complaint made to the property, with its tag, description, image URLs, status and reply
 * fields, as Gson reads it. Every field is read-only after parsing, and the Parcelable methods let
 * a complaint be passed to another screen. Times are kept as the server's strings and are not
 * parsed.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A complaint sent to the property; images are media URLs.
 */
public class Complaint implements Parcelable {

    private String id;
    private String tag;
    private String desc;
    private List<String> images;
    private int status;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("reply_at")
    private String replyAt;
    @SerializedName("reply_content")
    private String replyContent;

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getImages() {
        return images;
    }

    public int getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getReplyAt() {
        return replyAt;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public Complaint() {
    }

    protected Complaint(Parcel in) {
        id = in.readString();
        tag = in.readString();
        desc = in.readString();
        // createStringArrayList pairs with writeStringList; a null image list is written as a null
        // marker and read back as null.
        images = in.createStringArrayList();
        status = in.readInt();
        createdAt = in.readString();
        // The reply time and reply content sit in the same parcel sequence as the other fields, so
        // the order here must match writeToParcel.
        replyAt = in.readString();
        replyContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(tag);
        dest.writeString(desc);
        dest.writeStringList(images);
        dest.writeInt(status);
        dest.writeString(createdAt);
        dest.writeString(replyAt);
        dest.writeString(replyContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Complaint> CREATOR = new Creator<Complaint>() {
        @Override
        public Complaint createFromParcel(Parcel in) {
            return new Complaint(in);
        }

        @Override
        public Complaint[] newArray(int size) {
            return new Complaint[size];
        }
    };
}
