/*
 * Maps a community post from server JSON. It is Parcelable, so it can travel between Android
 * components, and a MultiItemEntity, so the adapter library's multi-type adapter picks a layout
 * per post from getItemType. The like count, comment count and liked flag have setters so the list
 * can show a change in place. The other fields stay as parsed.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A community post; created_at is in epoch seconds.
 */
public class Post implements Parcelable, MultiItemEntity {

    private String id;
    private User author;
    private String content;
    /**
     * Each image is a Media, and the list is parcelled through Media.CREATOR. A null list is
     * written as absent and comes back null rather than empty.
     */
    private List<Media> images;
    @SerializedName("created_at")
    private long createdAt;
    @SerializedName("like_count")
    private int likeCount;
    @SerializedName("comment_count")
    private int commentCount;
    private boolean liked;
    private boolean stick;

    /**
     * The post list's card: 0 for a post stuck to the top, 1 for any other.
     */
    @Override
    public int getItemType() {
        return stick ? 0 : 1;
    }

    public String getId() {
        return id;
    }

    public User getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public List<Media> getImages() {
        return images;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * setLikeCount and setLiked are separate, and toggling the flag does not change the count, so
     * each must be set. For example, liked false with count 4 becomes liked true with count 5 only
     * after both calls.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isStick() {
        return stick;
    }

    public Post() {
    }

    /**
     * Reads in writeToParcel's order. createdAt is a long because it holds epoch seconds. The two
     * flags come last as single bytes, where nonzero means true.
     */
    protected Post(Parcel in) {
        id = in.readString();
        author = in.readParcelable(User.class.getClassLoader());
        content = in.readString();
        images = in.createTypedArrayList(Media.CREATOR);
        createdAt = in.readLong();
        likeCount = in.readInt();
        commentCount = in.readInt();
        liked = in.readByte() != 0;
        stick = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(author, flags);
        dest.writeString(content);
        dest.writeTypedList(images);
        dest.writeLong(createdAt);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        dest.writeByte(liked ? (byte) 1 : (byte) 0);
        dest.writeByte(stick ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
