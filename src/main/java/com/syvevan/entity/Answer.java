/*
 * Holds one topic answer as Gson fills it from JSON, with the author and parent topic nested. The
 * like count and liked flag are the only fields with setters, so a screen can update the like
 * state locally without reloading the answer.
 */
package com.syvevan.entity;

import com.google.gson.annotations.SerializedName;

/**
 * An answer to a discover topic, from the answers lists of the topic endpoints; created_at is
 * in epoch seconds.
 */
public class Answer {

    private String id;
    private String content;
    @SerializedName("created_at")
    private long createdAt;
    /**
     * Gson reads the JSON's snake_case key into this camelCase field.
     */
    @SerializedName("like_count")
    private int likeCount;
    private boolean liked;
    private Topic topic;
    private User user;

    public String getId() {
        return id;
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

    public Topic getTopic() {
        return topic;
    }

    public User getUser() {
        return user;
    }
}
