package com.raltarel.feed.model;

import java.util.ArrayList;

/**
 * A card of hot small videos (template 129) that holds the small videos it shows.
 */
public class FeedHotSmallVideoItem extends ExtFeedItem {
    private ArrayList<SmallVideoItem> feedHotSmallVideos;

    public ArrayList<SmallVideoItem> getFeedHotSmallVideos() {
        return feedHotSmallVideos;
    }

    public void setFeedHotSmallVideos(ArrayList<SmallVideoItem> feedHotSmallVideos) {
        this.feedHotSmallVideos = feedHotSmallVideos;
    }
}
