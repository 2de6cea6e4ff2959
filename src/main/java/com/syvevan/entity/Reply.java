/*
 * Maps a reply to a comment from server JSON and makes it Parcelable for passing between Android
 * components. The author and the addressed user are both User objects written with
 * writeParcelable. Likes can be changed in place through setters, while the other fields stay as
 * parsed.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A reply to a comment; reply_type 1 answers another reply (to_user). created_at is in epoch
 * seconds.
 */
public class Reply implements Parcelable {

    private String id;
    private User user;
    /**
     * Read back with the User class loader like user. A null value is written as absent and
     * returns null after unparcelling.
     */
    @SerializedName("to_user")
    private User toUser;
    private String content;
    @SerializedName("created_at")
    private long createdAt;
    @SerializedName("like_count")
    private int likeCount;
    private boolean liked;
    @SerializedName("reply_type")
    private int replyType;
    private int status;

    public String getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public User getToUser() {
        return toUser;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * setLikeCount and setLiked change separate fields, so updating one leaves the other as it
     * was. For example, setting liked to true with count 2 keeps count 2 until the count is set.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getReplyType() {
        return replyType;
    }

    public int getStatus() {
        return status;
    }

    public Reply() {
    }

    /**
     * Reads in writeToParcel's order: id, user, toUser, content, createdAt as a long of epoch
     * seconds, likeCount, liked as one byte, replyType, status. Reordering either side shifts
     * every later value.
     */
    protected Reply(Parcel in) {
        id = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        toUser = in.readParcelable(User.class.getClassLoader());
        content = in.readString();
        createdAt = in.readLong();
        likeCount = in.readInt();
        liked = in.readByte() != 0;
        replyType = in.readInt();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(toUser, flags);
        dest.writeString(content);
        dest.writeLong(createdAt);
        dest.writeInt(likeCount);
        dest.writeByte(liked ? (byte) 1 : (byte) 0);
        dest.writeInt(replyType);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Reply> CREATOR = new Creator<Reply>() {
        @Override
        public Reply createFromParcel(Parcel in) {
            return new Reply(in);
        }

        @Override
        public Reply[] newArray(int size) {
            return new Reply[size];
        }
    };
}
