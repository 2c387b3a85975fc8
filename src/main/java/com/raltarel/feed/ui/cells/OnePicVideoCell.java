/*
 * Adds a video duration label over the picture of the inherited one-picture row, shown only for
 * video items with a positive total time. The label is created GONE, so it stays hidden until
 * updateItem finds such an item. updateItem binds the parent's views first and then sets the
 * label.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.VideoItem;
import com.raltarel.feed.ui.widget.WkFeedVideoTimeView;

/**
 * 1图视频cell,图片右下角显示视频时长
 */

public class OnePicVideoCell extends OnePicCell {
    private WkFeedVideoTimeView videoTimeView;

    public OnePicVideoCell(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        videoTimeView = new WkFeedVideoTimeView(mContext);
        videoTimeView.setVisibility(GONE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_video_time);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_video_time);
        // Relies on the inherited mImageContainer being non-null once super.initView returns.
        mImageContainer.addView(videoTimeView, layoutParams);
    }

    @Override
    public void updateItem(FeedItem item) {
        super.updateItem(item);
        if (item instanceof VideoItem) {
            // Integer division turns the total time into whole seconds for formatElapsedTime:
            // 3725000 becomes 3725, shown as 1:02:05. Every other case sets the label GONE.
            if(((VideoItem) item).getTotalTime() > 0) {
                Utils.setViewVisibale(videoTimeView, View.VISIBLE);
                videoTimeView.setText(DateUtils.formatElapsedTime(((VideoItem) item).getTotalTime() / 1000));
            } else{
                Utils.setViewVisibale(videoTimeView, View.GONE);
            }
        } else {
            Utils.setViewVisibale(videoTimeView, View.GONE);
        }
    }
}
