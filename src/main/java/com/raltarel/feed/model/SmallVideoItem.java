package com.raltarel.feed.model;

/**
 * A small (portrait) video of the feed, type 3, with the fields of a video item.
 */
public class SmallVideoItem extends VideoItem {

    public SmallVideoItem() {
    }

    public SmallVideoItem(String json) {
        super(json);
    }
}
