/*
 * One white title sits at the foot of the frame, up to two lines long, and setData replaces its
 * text.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.model.FeedItem;

/**
 * Lies over a small video's player and shows the item's title at its foot.
 */
public class SmallVideoCoverView extends FrameLayout {
    private TextView titleView;

    public SmallVideoCoverView(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setMaxLines(2);
        // Inset 15dp at the sides and 20dp from the bottom, so the text stays off the player's
        // lower edge.
        titleView.setPadding(BLDensity.dp2px(15), 0, BLDensity.dp2px(15), BLDensity.dp2px(20));
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setData(FeedItem item) {
        // The title is read only here, so a later change to the item shows only after another
        // setData; a null item fails.
        titleView.setText(item.getTitle());
    }
}
