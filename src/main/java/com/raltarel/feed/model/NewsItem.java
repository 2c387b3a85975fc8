package com.raltarel.feed.model;

/**
 * An article of the feed (type 0, or 5 for Q&A), read from the same JSON that FeedItem.toJSON
 * writes.
 */
public class NewsItem extends ExtFeedItem {

    public NewsItem() {
    }

    public NewsItem(String json) {
        super(json);
    }
}
