package com.syvevan.event;

/**
 * A post was liked or unliked: its new like count and whether the user now likes it.
 */
public class LikeEvent {
    private final String postId;
    private final int likeCount;
    private final boolean liked;

    public LikeEvent(String postId, int likeCount, boolean liked) {
        this.postId = postId;
        this.likeCount = likeCount;
        this.liked = liked;
    }

    public String getPostId() {
        return postId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public boolean isLiked() {
        return liked;
    }
}
