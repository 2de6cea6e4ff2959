package com.syvevan.event;

import com.syvevan.entity.Comment;

/**
 * A post's new comment count, with the comment that changed it when there is one (a reply updates
 * its comment; a new top-level comment sends none).
 */
public class CommentCountEvent {
    private final String postId;
    private final int count;
    private final Comment comment;

    public CommentCountEvent(String postId, int count) {
        this(postId, count, null);
    }

    public CommentCountEvent(String postId, int count, Comment comment) {
        this.postId = postId;
        this.count = count;
        this.comment = comment;
    }

    public String getPostId() {
        return postId;
    }

    public int getCount() {
        return count;
    }

    /** The same count as getCount(), under the name the post lists read. */
    public int getCommentCount() {
        return count;
    }

    public Comment getComment() {
        return comment;
    }
}
