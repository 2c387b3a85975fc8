/*
 * Common base for feed list cells. It is a vertical LinearLayout that creates the title, tag list,
 * dislike button and divider views, and leaves placing them to subclasses in their own initView.
 * It also sizes feed images once from the screen width into static fields shared by all cells.
 * updateItem stores the item and shows the dislike button only when the feature flag is on and the
 * item has dislike entries. Clicks on that button go to the child listener together with this
 * cell.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.ui.widget.TagListView;

public abstract class BaseCell extends LinearLayout implements ICell {
    /**
     * These image sizes are static. The first cell that finds them zero computes them, and every
     * later cell reuses them.
     */
    protected static       int     mBigImgHeight;
    protected static       int     mSmallImgHeight;
    protected static       int     mSmallImgHeightVideo;
    protected static       int     mSmallImgWidth;
    protected static final float   BIG_IMG_RATIO       = 1.78F;
    protected static final float   SMALL_IMG_RATIO     = 1.53F;
    protected static final float   BIG_IMG_RATIO_MAX   = 5.5F;
    protected              Context mContext;
    protected              ICellChild mChildListener;

    protected ImageView mDislike;
    protected TagListView mTags;
    protected TextView    mTitle;
    protected View        mDivider;
    protected FeedItem mItem;

    /**
     * Read once when the class is loaded, not on each bind.
     */
    protected static boolean sEnableDislike = FeedConfig.isDislikeEnable();

    public BaseCell(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BaseCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Called from every constructor. The subclasses here override it, call super first, then add
     * the views created here to their own layout.
     */
    protected void initView(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.araapp_framework_list_view_item_bg);
        int padding = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_left_right);
        setPadding(padding, 0, padding, 0);

        // Example: a 1080 px wide screen with 30 px padding gives (1080 - 60) / 1.78 = 573 px for
        // a large image height.
        if (mBigImgHeight == 0) {
            mBigImgHeight = (int) ((mContext.getResources().getDisplayMetrics().widthPixels - padding * 2) /
                    BIG_IMG_RATIO);
        }
        if (mSmallImgHeight == 0 || mSmallImgWidth == 0) {
            // Three thumbnails share the inner width minus two gaps. With 1080 px, 30 px padding
            // and a 10 px gap, width = 1000 / 3 = 333 (integer division), height = 333 / 1.53 =
            // 217, and video height = 333 * 9 / 16 = 187.
            mSmallImgWidth = (int) ((mContext.getResources().getDisplayMetrics().widthPixels - padding * 2 -
                    getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_img_mid) * 2) / 3);
            mSmallImgHeight = (int) (mSmallImgWidth / SMALL_IMG_RATIO);
            mSmallImgHeightVideo = mSmallImgWidth * 9 / 16;
        }

        mTitle = new TextView(mContext);
        mTitle.setId(R.id.feed_item_title);
        mTitle.setIncludeFontPadding(false);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_title));
        mTitle.setMaxLines(3);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setTextColor(getResources().getColor(R.color.araapp_feed_title_text));

        mTags = new TagListView(mContext);
        mTags.setId(R.id.feed_item_tags);

        mDislike = new ImageView(mContext);
        // Stays hidden until updateItem finds dislike entries for the item.
        mDislike.setVisibility(GONE);
        mDislike.setId(R.id.feed_item_dislike);
        mDislike.setImageResource(R.drawable.araapp_feed_dislike);
        mDislike.setPadding(getResources().getDimensionPixelSize(R.dimen.araapp_feed_padding_dislike_left), getResources().getDimensionPixelSize(R.dimen.araapp_feed_padding_dislike_top_bottom), 0, getResources().getDimensionPixelSize(R.dimen.araapp_feed_padding_dislike_top_bottom));
        mDislike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChildListener != null) {
                    // Reports the cell itself alongside the clicked view, so the listener can
                    // reach the bound item through getItem.
                    mChildListener.onCellChildClickListener(v, BaseCell.this);
                }
            }
        });

        mDivider = new View(context);
        mDivider.setId(R.id.feed_item_divider);
        mDivider.setBackgroundColor(getResources().getColor(R.color.araapp_feed_list_divider));
    }

    public void setChildListener(ICellChild l) {
        mChildListener = l;
    }

    public void setDividerVisibility(int visibility) {
        Utils.setViewVisibale(mDivider, visibility);
    }

    public void setDislikeVisibility(int visibility) {
        Utils.setViewVisibale(mDislike, visibility);
    }

    @Override
    public void updateItem(FeedItem item) {
        // A null item, a null or empty dislike list, or the flag being off each hide the button.
        // The item is stored even when it is null.
        if (sEnableDislike) {
            if (item != null && item.getDislike() != null && item.getDislike().size() > 0) {
                setDislikeVisibility(VISIBLE);
            } else {
                setDislikeVisibility(GONE);
            }
        } else {
            setDislikeVisibility(GONE);
        }
        mItem = item;
    }

    @Override
    public FeedItem getItem() {
        return mItem;
    }
}
