/*
 * Extends the big-picture cell with two overlays on its picture container: a centred play icon and
 * a duration label in the bottom-right corner. The parent's initView and updateItem run first, so
 * mImageContainer exists before the overlays are added and the shared fields are filled before the
 * duration is set. The duration shows only for a VideoItem with a positive total time.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.VideoItem;

public class OneBigPicVideoCell extends OneBigPicCell {

    private TextView videoTimeView;

    public OneBigPicVideoCell(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        ImageView videoPlayView = new ImageView(mContext);
        videoPlayView.setImageResource(R.drawable.araapp_feed_video_play);
        FrameLayout.LayoutParams videoPlayParams = new FrameLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        videoPlayParams.gravity = Gravity.CENTER;
        // Added after the picture, so the icon is drawn over it, centred.
        mImageContainer.addView(videoPlayView, videoPlayParams);

        videoTimeView = new TextView(mContext);
        videoTimeView .setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_video_time));
        videoTimeView .setTextColor(getResources().getColor(R.color.araapp_feed_white));
        videoTimeView .setGravity(Gravity.CENTER);
        videoTimeView.setVisibility(GONE);
        videoTimeView .setBackgroundResource(R.drawable.araapp_feed_video_time_bg);
        videoTimeView .setPadding(getResources().getDimensionPixelSize(R.dimen.araapp_feed_padding_video_time_left_right), 0, getResources().getDimensionPixelSize(R.dimen.araapp_feed_padding_video_time_left_right), 0);
        FrameLayout.LayoutParams videoTimeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_video_time));
        videoTimeParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        videoTimeParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_video_time);
        videoTimeParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_video_time);
        // Uses the same corner and margins as the parent's count badge and starts hidden.
        mImageContainer.addView(videoTimeView , videoTimeParams);
    }

    @Override
    public void updateItem(FeedItem item) {
        super.updateItem(item);
        if(item instanceof VideoItem){
            if (((VideoItem) item).getTotalTime() > 0) {
                Utils.setViewVisibale(videoTimeView , VISIBLE);
                // The value is divided by 1000 before formatting because formatElapsedTime takes
                // seconds; for example, 125000 becomes 125 and shows as 02:05. Integer division
                // drops the remainder, so 125999 also shows as 02:05.
                videoTimeView.setText(DateUtils.formatElapsedTime(((VideoItem) item).getTotalTime() / 1000));
            }else{
                Utils.setViewVisibale(videoTimeView , GONE);
            }
        }else{
            Utils.setViewVisibale(videoTimeView , GONE);
        }
    }
}
