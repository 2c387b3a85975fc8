/*
 * Holds the hot replies and the regular replies of a comment as two separate lists. Both stay null
 * until they are set.
 */
package com.raltarel.feed.comment.model;

import java.util.List;

public class CommentReplyListItem {

    private List<CommentReplyItem> hotReplys;
    private List<CommentReplyItem> replys;

    public List<CommentReplyItem> getHotReplys() {
        return hotReplys;
    }

    public void setHotReplys(List<CommentReplyItem> hotReplys) {
        this.hotReplys = hotReplys;
    }

    public List<CommentReplyItem> getReplys() {
        return replys;
    }

    public void setReplys(List<CommentReplyItem> replys) {
        this.replys = replys;
    }
}
