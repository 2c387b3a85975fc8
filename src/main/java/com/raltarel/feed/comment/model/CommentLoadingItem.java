/*
 * Comment-list entry that stands for a loading, failed, empty or finished row. Its state starts at
 * 0, which is STATE_LOADING, until it is set.
 */
package com.raltarel.feed.comment.model;

public class CommentLoadingItem extends CommentItem {

    public static final int STATE_LOADING = 0;
    public static final int STATE_LOAD_FAILED = 1;
    public static final int STATE_LOAD_EMPTY = 2;
    public static final int STATE_LOAD_SUCCESS = 3;

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
