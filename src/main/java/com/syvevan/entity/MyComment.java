package com.syvevan.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A comment or reply the user wrote, with the post it belongs to.
 */
public class MyComment {

    private int type;
    private String content;
    @SerializedName("created_at")
    private String createdAt;
    private Post post;
    @SerializedName("to_user")
    private User toUser;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Post getPost() {
        return post;
    }

    public User getToUser() {
        return toUser;
    }
}
