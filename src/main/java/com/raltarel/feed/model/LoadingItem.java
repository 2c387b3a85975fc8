package com.raltarel.feed.model;

/**
 * The loading row at the end of a list. State 0 loading, 1 failed, 2 nothing more, 3 loaded.
 */
public class LoadingItem extends FeedItem {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
