/*
 * Builds a feed row with the title on the left and one picture on the right, with a gallery photo
 * count drawn over the picture's bottom-right corner. initView adds three children to the cell in
 * this order: a RelativeLayout content row, the attach sub-cell and the divider. The picture,
 * badge, title, dislike and tags are then placed inside the content row. updateItem fills the
 * views made in initView, so it must come after it: it sets the title text and read color, the
 * trimmed tag groups, the first picture and the photo-count badge.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.util.SparseArray;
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
import com.raltarel.feed.model.GalleyItem;
import com.raltarel.feed.model.TagItem;
import com.raltarel.feed.ui.widget.WkFeedPhotoSumTextView;

import java.util.List;

/**
 * 1图3行cell,图片居右,右下角显示图集张数
 */

public class OnePicThreeLineCell extends AttachBaseCell {

    /**
     * Shows the item's first picture, cropped to fill the inherited mSmallImgWidth by
     * mSmallImgHeight box.
     */
    protected ImageView mPicView1;
    /**
     * Frame holding the picture and the overlays drawn on it; OnePicThreeLineVideoCell adds its
     * duration label here after super.initView, so the frame must exist by then.
     */
    protected FrameLayout mImageContainer;
    /**
     * Photo-count badge for gallery items, hidden unless updateItem finds a positive gallery
     * count.
     */
    private WkFeedPhotoSumTextView photoSumView;

    public OnePicThreeLineCell(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        // Runs first; the inherited views and size fields used below are taken as ready once it
        // returns.
        super.initView(context);

        RelativeLayout line;

        line = new RelativeLayout(mContext);
        line.setId(R.id.feed_item_content);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.topMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_img_top);
        addView(line, llp);

        mAttachSubCell = new FeedAttachSubCellEx(mContext);
        mAttachSubCell.setId(R.id.feed_item_attach_info);
        // Fixed-height attach strip added after the content row, with its own bottom margin.
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.araapp_feed_height_attach_info_ex));
        llp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.araapp_feed_margin_attach_info_bottom);
        addView(mAttachSubCell, llp);

        llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BLDensity.dp2px(1));
        // The divider's top margin is the image top margin minus the divider's own 1dp height;
        // with a 12px margin and 1dp equal to 3px, the margin is 9px.
        llp.topMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_img_top) - BLDensity.dp2px(1);
        addView(mDivider, llp);

        RelativeLayout.LayoutParams rlp;

        mImageContainer = new FrameLayout(mContext);
        // The id must be set before the title, dislike and tag rules below call getId, which would
        // otherwise return View.NO_ID and leave those rules unresolved.
        mImageContainer.setId(R.id.feed_item_imagelayout);
        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp.leftMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_img_left);
        line.addView(mImageContainer, rlp);

        mPicView1 = new ImageView(mContext);
        mPicView1.setId(R.id.feed_item_image1);
        mPicView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mSmallImgWidth, mSmallImgHeight);
        mImageContainer.addView(mPicView1, layoutParams);

        photoSumView = new WkFeedPhotoSumTextView(mContext);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the count badge to the picture's bottom-right corner, inset by the video-time
        // margins and given the video-time height.
        layoutParams3.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams3.rightMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_video_time);
        layoutParams3.bottomMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_video_time);
        layoutParams3.height = getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_video_time);
        mImageContainer.addView(photoSumView, layoutParams3);

        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title takes the width left of the image container and is centered vertically in the
        // row.
        rlp.addRule(RelativeLayout.LEFT_OF, mImageContainer.getId());
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        line.addView(mTitle, rlp);

        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Dislike sits under the image, right-aligned; the tags' LEFT_OF rule uses its id, so
        // mDislike must carry one from the inherited setup.
        rlp.addRule(RelativeLayout.BELOW, mImageContainer.getId());
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        line.addView(mDislike, rlp);

        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_info));
        rlp.addRule(RelativeLayout.BELOW, mImageContainer.getId());
        // Tags fill the space under the image up to the dislike view, at the info-row height.
        rlp.addRule(RelativeLayout.LEFT_OF, mDislike.getId());
        line.addView(mTags, rlp);
    }

    @Override
    public void updateItem(FeedItem item) {
        super.updateItem(item);

        // The title color shows whether the item is marked read.
        Utils.setText(mTitle, item.getTitle());
        if (item.isReaded()) {
            mTitle.setTextColor(getResources().getColor(R.color.araapp_feed_title_text_read));
        } else {
            mTitle.setTextColor(getResources().getColor(R.color.araapp_feed_title_text));
        }
        SparseArray<List<TagItem>> mTagLists = item.getTagArray();
        // Only with two or more tag groups is the entry under key 1 dropped; SparseArray.remove
        // works by key, so keys {0, 2} are left as they are.
        if(mTagLists != null && mTagLists.size() > 1){
            mTagLists.remove(1);
        }
        mTags.setDataToView(item.getTagArray());

        // With no pictures no load starts and mPicView1 is not changed; otherwise the first URL is
        // loaded with the feed placeholder drawable.
        if (item.getPicCount() > 0) {
            BLImageLoader.getInstance().loadImage(item.getPicUrl(0),
                    R.drawable.araapp_feed_image_bg, mPicView1);
        }

        // Each branch sets a visibility, so the badge follows only the current item: a GalleyItem
        // with count 5 shows 5, while count 0 or any other item type hides it with GONE.
        if(item instanceof GalleyItem){
            if (((GalleyItem)item).getGalleryCount() > 0){
                Utils.setViewVisibale(photoSumView, View.VISIBLE);
                photoSumView.setPhotoSum(((GalleyItem)item).getGalleryCount());
            }else {
                Utils.setViewVisibale(photoSumView, View.GONE);
            }
        }else{
            Utils.setViewVisibale(photoSumView, View.GONE);
        }
    }
}
