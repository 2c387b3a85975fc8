/*
 * Shows a related video item as a fixed 82dp row: title and tags on the left, an 89 by 58dp
 * picture on the right with the video duration drawn on its bottom-right corner, and a divider
 * under the row. The picture and the duration label share a FrameLayout, and that frame's id
 * anchors the text block to its left. updateItem binds the title and its read color, trims and
 * binds the tag groups, and loads the first picture if there is one. It then shows the duration
 * only for a VideoItem with a positive total time.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raltarel.core.android.BLDensity;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.TagItem;
import com.raltarel.feed.model.VideoItem;
import com.raltarel.feed.ui.widget.WkFeedVideoTimeView;

import java.util.List;

/**
 * 相关推荐1图视频cell,图片右下角显示视频时长
 */
public class RelateOnePicVideoCell extends BaseCell {

    /**
     * Duration label; created GONE and switched on only by updateItem.
     */
    private WkFeedVideoTimeView videoTimeView;
    /**
     * Right-hand picture inside the image frame, cropped to its fixed size.
     */
    private ImageView picView;

    public RelateOnePicVideoCell(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        RelativeLayout line = new RelativeLayout(mContext);
        line.setId(R.id.feed_item_content);
        // Fixed row height; the picture and text block are laid out within 82dp.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BLDensity.dp2px(82));
        addView(line, llp);

        // The divider height comes from the video detail dimension rather than a fixed dp value.
        llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.araapp_feed_video_detail_divider_height));
        addView(mDivider, llp);

        FrameLayout imageLayout = new FrameLayout(mContext);
        // Set before getId is used by the text block's LEFT_OF rule; without it the rule cannot
        // resolve.
        imageLayout.setId(R.id.feed_item_imagelayout);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 14dp left margin is on the frame, so the gap applies to both the picture and its
        // overlay.
        rlp.leftMargin = BLDensity.dp2px(14);
        line.addView(imageLayout, rlp);

        picView = new ImageView(mContext);
        picView.setId(R.id.feed_item_image1);
        picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(BLDensity.dp2px(89), BLDensity.dp2px(58));
        imageLayout.addView(picView, layoutParams);

        videoTimeView = new WkFeedVideoTimeView(mContext);
        videoTimeView.setVisibility(GONE);
        // Added after the picture, so the FrameLayout draws it on top, in the bottom-right corner
        // with the video-time margins.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams1.rightMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_video_time);
        layoutParams1.bottomMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_video_time);
        imageLayout.addView(videoTimeView, layoutParams1);

        RelativeLayout text = new RelativeLayout(mContext);
        // Padding of 11dp at the top and 10dp at the bottom keeps the title and tags inside the
        // row's edges.
        text.setPadding(0, BLDensity.dp2px(11), 0, BLDensity.dp2px(10));
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.LEFT_OF, imageLayout.getId());
        line.addView(text, rl);

        // The text size is in pixels from resources and is applied as pixels; titles wrap to at
        // most two lines.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_relate_title));
        mTitle.setMaxLines(2);
        RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        text.addView(mTitle, rl1);

        rl1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
                R.dimen.araapp_feed_size_tag_icon));
        // Tags are pinned to the bottom of the text block at the tag-icon height, and the title to
        // its top.
        rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        text.addView(mTags, rl1);
    }

    @Override
    public void updateItem(FeedItem item) {
        super.updateItem(item);

        Utils.setText(mTitle, item.getTitle());
        if (item.isReaded()) {
            mTitle.setTextColor(getResources().getColor(R.color.araapp_feed_title_text_read));
        } else {
            mTitle.setTextColor(getResources().getColor(R.color.araapp_feed_title_text));
        }
        SparseArray<List<TagItem>> mTagLists = item.getTagArray();
        // When two or more tag groups exist, the group under key 1 is removed; removal is by key,
        // so keys {0, 1, 2} become {0, 2}.
        if(mTagLists != null && mTagLists.size() > 1){
            mTagLists.remove(1);
        }
        mTags.setDataToView(item.getTagArray());

        // The first URL is loaded with the feed placeholder; with no pictures the view is not
        // changed.
        if (item.getPicCount() > 0) {
            BLImageLoader.getInstance().loadImage(item.getPicUrl(0), R.drawable.araapp_feed_image_bg, picView);
        }

        if (item instanceof VideoItem) {
            // Total time is in thousandths of a second and is divided to seconds for
            // formatElapsedTime: 90000 becomes 90, shown as 01:30. Zero or negative time, or a
            // non-video item, sets the label GONE, so an earlier value does not remain.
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
