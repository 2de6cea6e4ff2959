/*
 * Holds a topic parsed by Gson and lets it pass between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must handle the same six fields in the same order, because
 * a Parcel is read back by position: swapping two string reads would silently swap their values.
 * CREATOR is what the platform calls to rebuild a Topic or an array of them. answerCount and
 * followed have setters, so a screen can update a topic in place.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A discover topic.
 */
public class Topic implements Parcelable {

    private String id;
    private String title;
    private String content;
    private String banner;
    @SerializedName("answer_count")
    private int answerCount;
    private boolean followed;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getBanner() {
        return banner;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public boolean getFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public Topic() {
    }

    protected Topic(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        banner = in.readString();
        answerCount = in.readInt();
        followed = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(banner);
        dest.writeInt(answerCount);
        // followed travels as a byte, 1 for true and 0 for false; on reading, any nonzero byte
        // counts as true.
        dest.writeByte(followed ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        // 0 declares that none of the written fields is a file descriptor.
        return 0;
    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
