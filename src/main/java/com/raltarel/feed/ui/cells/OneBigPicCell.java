/*
 * Lays out a feed cell with a title above a full-width picture, and a dislike view and tag row
 * under the picture. Below that content it stacks an attach sub-cell and a divider. initView
 * builds the view tree once; the video subclass later adds overlays to mImageContainer, which is
 * why that container and the picture view are protected. updateItem calls the parent update, then
 * fills in the title and its colour, the tags, the first picture URL and a gallery count badge.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.view.Gravity;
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
import com.raltarel.feed.ui.widget.WkFeedPhotoSumTextView;

public class OneBigPicCell extends AttachBaseCell {

    /**
     * Holds the picture and the overlays drawn over it; FrameLayout draws later children on top,
     * so anything added after mPicView1 covers it.
     */
    protected FrameLayout mImageContainer;
    protected ImageView mPicView1;
    private WkFeedPhotoSumTextView photoSumView;

    public OneBigPicCell(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        RelativeLayout content = new RelativeLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Children are added to this cell in the order content, attach sub-cell, divider, and that
        // order is how they stack.
        addView(content, params);

        mAttachSubCell = new FeedAttachSubCell(mContext);
        mAttachSubCell.setId(R.id.feed_item_attach_info);
        // getDimensionPixelOffset truncates the dimension to whole pixels, whereas
        // getDimensionPixelSize, used elsewhere, rounds.
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.araapp_feed_height_attach_info));
        addView(mAttachSubCell, params);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BLDensity.dp2px(0.5f));
        addView(mDivider, params);

        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsTitle.topMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_title_top);
        paramsTitle.bottomMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_title_bottom);
        paramsTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        content.addView(mTitle, paramsTitle);

        mImageContainer = new FrameLayout(mContext);
        mImageContainer.setId(R.id.feed_item_imagelayout);
        RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        paramsImage.addRule(RelativeLayout.BELOW, mTitle.getId());
        content.addView(mImageContainer, paramsImage);

        // The picture always spans the full width at the fixed mBigImgHeight, and CENTER_CROP
        // trims whatever does not fit that box.
        FrameLayout.LayoutParams paramsBigPic = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mBigImgHeight);
        mPicView1 = new ImageView(context);
        mPicView1.setId(R.id.feed_item_image1);
        mPicView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageContainer.addView(mPicView1, paramsBigPic);

        photoSumView = new WkFeedPhotoSumTextView(mContext);
        photoSumView.setVisibility(GONE);
        FrameLayout.LayoutParams videoTimeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_video_time));
        // The count badge sits in the bottom-right corner of the picture, inset by the same margin
        // on both sides.
        videoTimeParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        videoTimeParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_video_time);
        videoTimeParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_video_time);
        videoTimeParams.height = getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_video_time);
        mImageContainer.addView(photoSumView, videoTimeParams);


        RelativeLayout.LayoutParams dim = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The dislike view is pinned to the right just under the picture; the tag row below takes
        // the remaining width to its left.
        dim.addRule(RelativeLayout.BELOW, mImageContainer.getId());
        dim.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        content.addView(mDislike, dim);


        RelativeLayout.LayoutParams paramsAttach = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_info));
        paramsAttach.addRule(RelativeLayout.BELOW, mImageContainer.getId());
        paramsAttach.addRule(RelativeLayout.LEFT_OF, mDislike.getId());
        content.addView(mTags, paramsAttach);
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
        mTags.setDataToView(item.getTagArray());
        // Only the first picture URL is loaded into mPicView1; when the item has no pictures, the
        // loader is not called.
        if (item.getPicCount() > 0) {
            String url = item.getPicUrl(0);
            BLImageLoader.getInstance().loadImage(url, R.drawable.araapp_feed_image_bg, mPicView1);
        }
        // Every branch sets the badge visibility. For example, a GalleyItem with count 5 shows the
        // badge with 5, count 0 hides it, and any other item type hides it.
        if(item instanceof GalleyItem){
            if (((GalleyItem) item).getGalleryCount() > 0) {
                Utils.setViewVisibale(photoSumView, VISIBLE);
                photoSumView.setPhotoSum(((GalleyItem) item).getGalleryCount());
            }else{
                Utils.setViewVisibale(photoSumView, GONE);
            }
        }else{
            Utils.setViewVisibale(photoSumView, GONE);
        }
    }
}
