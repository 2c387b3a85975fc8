/*
 * Lays out a feed cell with a fixed-size picture on the right and, to its left, a two-line title
 * with the dislike view and tag row under it. Below that content it adds an extended attach
 * sub-cell and a divider. initView nests the title, dislike view and tags in their own
 * RelativeLayout so that the block is centred vertically against the picture as a whole.
 * updateItem fills in the title and read colour, removes one tag group before binding the tags,
 * loads the first picture and shows a gallery count badge when there is one.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.util.SparseArray;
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
import com.raltarel.feed.model.TagItem;
import com.raltarel.feed.ui.widget.WkFeedPhotoSumTextView;

import java.util.List;

public class OnePicCell extends AttachBaseCell {

    protected FrameLayout mImageContainer;
    protected ImageView mPicView1;
    private WkFeedPhotoSumTextView photoSumView;

    public OnePicCell(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        RelativeLayout content = new RelativeLayout(mContext);
        content.setId(R.id.feed_item_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_img_top);
        addView(content, params);

        mAttachSubCell = new FeedAttachSubCellEx(mContext);
        mAttachSubCell.setId(R.id.feed_item_attach_info);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.araapp_feed_height_attach_info_ex));
        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.araapp_feed_margin_attach_info_top);
        params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.araapp_feed_margin_attach_info_one_pic_bottom);
        addView(mAttachSubCell, params);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BLDensity.dp2px(0.5f));
        // Subtracting the divider's height keeps the gap plus the divider's thickness equal to
        // margin_img_top, the same value used as the gap above the content.
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_img_top) - BLDensity.dp2px(0.5f);
        addView(mDivider, params);

        mImageContainer = new FrameLayout(mContext);
        mImageContainer.setId(R.id.feed_item_imagelayout);
        RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The picture container hugs the right edge and is centred vertically; its size comes from
        // mPicView1's fixed mSmallImgWidth by mSmallImgHeight.
        paramsImage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsImage.addRule(RelativeLayout.CENTER_VERTICAL);
        // This left margin keeps a gap between the picture and the text block to its left.
        paramsImage.leftMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_img_left);
        content.addView(mImageContainer, paramsImage);

        mPicView1 = new ImageView(mContext);
        mPicView1.setId(R.id.feed_item_image1);
        mPicView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams paramsBigImg = new FrameLayout.LayoutParams(mSmallImgWidth, mSmallImgHeight);
        mImageContainer.addView(mPicView1, paramsBigImg);

        photoSumView = new WkFeedPhotoSumTextView(mContext);
        photoSumView.setVisibility(GONE);
        FrameLayout.LayoutParams videoTimeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        videoTimeParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        videoTimeParams.height = getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_video_time);
        videoTimeParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_video_time);
        videoTimeParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_video_time);
        mImageContainer.addView(photoSumView, videoTimeParams);

        // title, dislike and tags sit left of the image
        RelativeLayout leftLayout = new RelativeLayout(mContext);

        RelativeLayout.LayoutParams paramsRl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A MATCH_PARENT width combined with LEFT_OF makes the block span from the parent's left
        // edge to the picture's left edge.
        paramsRl.addRule(RelativeLayout.LEFT_OF, mImageContainer.getId());
        paramsRl.addRule(RelativeLayout.CENTER_VERTICAL);
        content.addView(leftLayout, paramsRl);

        // Caps the title at two lines so the text block stays beside the picture.
        mTitle.setMaxLines(2);

        RelativeLayout.LayoutParams paramsLeftLayoutTitle = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        leftLayout.addView(mTitle, paramsLeftLayoutTitle);

        // Only the left and top padding are set, which enlarges the dislike view's area towards
        // the tags and the title.
        mDislike.setPadding(getResources().getDimensionPixelSize(R.dimen.araapp_feed_padding_dislike_left), getResources().getDimensionPixelSize(R.dimen.araapp_feed_padding_dislike_top_bottom), 0, 0);

        RelativeLayout.LayoutParams dim = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dim.addRule(RelativeLayout.BELOW, mTitle.getId());
        dim.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The dislike margin is the difference of two dimensions; for example, 12px and 8px give
        // 4px, while the tags use the first dimension directly.
        dim.topMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_info_top_one_pic) - getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_info_top) ;

        leftLayout.addView(mDislike, dim);

        RelativeLayout.LayoutParams paramsAttach = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.araapp_feed_size_tag_icon));
        // The tag row's height is the tag icon size, and it sits below the title and to the left
        // of the dislike view.
        paramsAttach.topMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_info_top_one_pic);

        paramsAttach.addRule(RelativeLayout.BELOW, mTitle.getId());
        paramsAttach.addRule(RelativeLayout.LEFT_OF, mDislike.getId());
        leftLayout.addView(mTags, paramsAttach);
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
        // drop the tag group stored under key 1
        SparseArray<List<TagItem>> tagArray = item.getTagArray();
        // The size check runs first, so with one entry or none nothing is removed, even when the
        // only entry has key 1; removing an absent key does nothing.
        if (tagArray != null && tagArray.size() > 1) {
            tagArray.remove(1);
        }
        // getTagArray is called again here, so the removal shows in the tag row only if this call
        // returns the same array instance as above.
        mTags.setDataToView(item.getTagArray());
        // Only the first picture URL is loaded into mPicView1; when the item has no pictures, the
        // loader is not called.
        if (item.getPicCount() > 0) {
            String url = item.getPicUrl(0);
            BLImageLoader.getInstance().loadImage(url, R.drawable.araapp_feed_image_bg, mPicView1);
        }
        // The badge visibility is set in each branch. For example, a GalleyItem with 3 photos
        // shows 3, one with 0 hides the badge, and any other item type hides it.
        if (item instanceof GalleyItem) {
            if (((GalleyItem) item).getGalleryCount() > 0) {
                Utils.setViewVisibale(photoSumView, VISIBLE);
                photoSumView.setPhotoSum(((GalleyItem) item).getGalleryCount());
            } else {
                Utils.setViewVisibale(photoSumView, GONE);
            }
        } else {
            Utils.setViewVisibale(photoSumView, GONE);
        }
    }
}
