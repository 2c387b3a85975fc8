/*
 * Shows a short-video tile: a cover picture at half the screen width in a 9:16 shape, a shadow
 * layer over it, and a white title of up to two lines at its bottom. updateItem stores the item
 * for getItem and binds the title and cover, so getItem returns null until the first bind.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.FeedItem;

/**
 * 小视频cell
 */

public class SmallVideoCell extends FrameLayout implements ICell {

    protected FeedItem mItem;
    protected ImageView mVideoView;
    protected TextView mTitle;
    /**
     * Width over height; dividing the width by it gives the taller height, so a width of 540 gives
     * 540 / 0.5625 = 960.
     */
    protected static final float IMG_RATIO = 9.0f / 16;

    public SmallVideoCell(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 初始化布局
     */
    protected void initView(Context context) {
        setBackgroundResource(R.drawable.araapp_framework_list_view_item_bg);
        setPadding(0, 0, 0, 0);

        // Half the screen width, used by both the picture and the shadow; a 1080px screen gives a
        // 540 by 960 tile.
        float width = BLDensity.getScreenWidth()/2;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) width, (int) (width / IMG_RATIO));

        mVideoView = new ImageView(context);
        mVideoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mVideoView, lp);

        View shadow = new View(context);
        shadow.setBackgroundResource(R.drawable.araapp_small_video_shadow);
        // The shadow reuses the same LayoutParams and is added after the picture, so it covers the
        // picture exactly and is drawn above it.
        addView(shadow, lp);

        mTitle = new TextView(context);
        mTitle.setId(R.id.feed_item_title);
        mTitle.setIncludeFontPadding(false);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_title));
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setTextColor(getResources().getColor(R.color.araapp_feed_white));
        mTitle.setMaxLines(2);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom gravity pins the title to the tile's lower edge, 8dp in from each side and 2dp
        // above the bottom.
        llp.gravity = Gravity.BOTTOM;
        llp.bottomMargin = BLDensity.dp2px(2);
        llp.leftMargin = BLDensity.dp2px(8);
        llp.rightMargin = BLDensity.dp2px(8);
        addView(mTitle, llp);
    }

    @Override
    public void updateItem(FeedItem item) {
        mItem = item;
        Utils.setText(mTitle, item.getTitle());
        // The cover loads only when the item has exactly one picture; zero or several pictures
        // leave mVideoView unchanged.
        if (item.getPicCount() == 1) {
            BLImageLoader.getInstance().loadImage(item.getPicUrl(0),
                    mVideoView);
        }
    }

    @Override
    public FeedItem getItem() {
        return this.mItem;
    }
}
