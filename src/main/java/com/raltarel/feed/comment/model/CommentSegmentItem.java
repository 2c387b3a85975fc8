package com.raltarel.feed.comment.model;

/**
 * A section heading in a comment list, such as the hot or all comments.
 */
public class CommentSegmentItem extends CommentItem {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
