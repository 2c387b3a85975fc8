/*
 * Extends the three-line one-picture row with a video duration label over the picture's
 * bottom-right corner, shown only for video items with a positive total time. initView adds the
 * label after the parent's setup. updateItem lets the parent bind the common views before it sets
 * the label.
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
 * 1图3行视频cell,图片右下角显示视频时长
 */
public class OnePicThreeLineVideoCell extends OnePicThreeLineCell {

    private WkFeedVideoTimeView videoTimeView;

    public OnePicThreeLineVideoCell(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        // Added to the inherited mImageContainer after the photo-count badge, so the frame draws
        // it above the badge at the same corner.
        videoTimeView = new WkFeedVideoTimeView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_video_time);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_video_time);
        mImageContainer.addView(videoTimeView, layoutParams);
    }

    @Override
    public void updateItem(FeedItem item) {
        super.updateItem(item);
        if (item instanceof VideoItem) {
            // Total time is divided by 1000 because formatElapsedTime takes seconds: 125000
            // becomes 125 and shows 02:05. Zero or negative time, or a non-video item, hides the
            // label, so no earlier value stays on screen.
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
