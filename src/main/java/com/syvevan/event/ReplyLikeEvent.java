package com.syvevan.event;

/**
 * A reply under a comment was liked or unliked: its new like count and whether the user now likes
 * it.
 */
public class ReplyLikeEvent {
    private final String commentId;
    private final String replyId;
    private final int likeCount;
    private final boolean liked;

    public ReplyLikeEvent(String commentId, String replyId, int likeCount, boolean liked) {
        this.commentId = commentId;
        this.replyId = replyId;
        this.likeCount = likeCount;
        this.liked = liked;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getReplyId() {
        return replyId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public boolean isLiked() {
        return liked;
    }
}
