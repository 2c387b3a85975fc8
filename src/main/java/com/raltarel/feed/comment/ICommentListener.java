package com.raltarel.feed.comment;

/**
 * A screen that holds a comment editor: shows and hides it, and submits what was typed.
 */
public interface ICommentListener {
    void showCommentEditView();

    void hideCommentEditView();

    void submitComment();
}
