/*
 * Feed cell contract: report the bound item and bind a new one.
 */
package com.raltarel.feed.ui.cells;

import com.raltarel.feed.model.FeedItem;

public interface ICell {
    FeedItem getItem();

    void updateItem(FeedItem item);
}
