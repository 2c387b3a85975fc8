package com.raltarel.feed.comment.ui.cells;

import com.raltarel.feed.comment.model.CommentItem;

/**
 * A cell shows one comment. updateItem binds it, and getItem returns the one bound.
 */
public interface ICommentCell {
    void updateItem(CommentItem item);

    CommentItem getItem();
}
