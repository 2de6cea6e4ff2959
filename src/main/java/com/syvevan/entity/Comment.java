/*
 * Holds a post comment with its author and a list of replies, as Gson reads it. Like state and
 * reply data have setters, so a screen can change them in place after a like or a new reply. The
 * Parcelable methods write and read nested User and Reply objects, so it can travel between
 * screens in one piece.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A comment on a community post with its first replies; created_at is in epoch seconds.
 */
public class Comment implements Parcelable {

    private String id;
    private User user;
    private String content;
    @SerializedName("created_at")
    private long createdAt;
    @SerializedName("like_count")
    private int likeCount;
    private boolean liked;
    @SerializedName("reply_count")
    private int replyCount;
    /**
     * The reply list and reply_count are separate server fields, so each has its own setter and
     * the count is not derived from the list size.
     */
    private List<Reply> replys;
    private int status;

    public String getId() {
        return id;
    }

    public User getUser() {
        return user;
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

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public List<Reply> getReplys() {
        return replys;
    }

    public void setReplys(List<Reply> replys) {
        this.replys = replys;
    }

    public int getStatus() {
        return status;
    }

    public Comment() {
    }

    /**
     * The order must mirror writeToParcel field for field. The nested user is read with User's
     * class loader, so its own CREATOR rebuilds it.
     */
    protected Comment(Parcel in) {
        id = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        content = in.readString();
        createdAt = in.readLong();
        likeCount = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        liked = in.readByte() != 0;
        replyCount = in.readInt();
        // Pairs with writeTypedList; a null reply list is written as a null marker and comes back
        // as null, not as an empty list.
        replys = in.createTypedArrayList(Reply.CREATOR);
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // A null user writes a null marker, which readParcelable turns back into null.
        dest.writeParcelable(user, flags);
        dest.writeString(content);
        dest.writeLong(createdAt);
        dest.writeInt(likeCount);
        dest.writeByte(liked ? (byte) 1 : (byte) 0);
        dest.writeInt(replyCount);
        dest.writeTypedList(replys);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
