package com.syvevan.event;

/**
 * A comment was liked or unliked: its new like count and whether the user now likes it.
 */
public class CommentLikeEvent {
    private final String commentId;
    private final int likeCount;
    private final boolean liked;

    public CommentLikeEvent(String commentId, int likeCount, boolean liked) {
        this.commentId = commentId;
        this.likeCount = likeCount;
        this.liked = liked;
    }

    public String getCommentId() {
        return commentId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public boolean isLiked() {
        return liked;
    }
}
