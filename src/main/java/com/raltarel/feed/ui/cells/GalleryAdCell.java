/*
 * Lays out a gallery ad as a title above one large centre-cropped picture, followed by a
 * GalleryAttachSubCell strip. On update it shows the item's title and loads the item's first
 * picture into that image view.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raltarel.core.image.BLImageLoader;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.FeedItem;

public class GalleryAdCell extends AttachBaseCell {
    protected ImageView mPicView1;
    protected FrameLayout mImageContainer;

    public GalleryAdCell(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        // Passing 0 removes whatever background resource the base class set.
        setBackgroundResource(0);

        RelativeLayout ll = new RelativeLayout(mContext);
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(ll, p1);

        // The gallery strip is assigned to the inherited mAttachSubCell and added after the title
        // and image block.
        mAttachSubCell = new GalleryAttachSubCell(mContext);
        mAttachSubCell.setId(R.id.feed_item_attach_info);
        p1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.araapp_feed_height_attach_info));
        addView(mAttachSubCell, p1);

        mTitle.setTextColor(getResources().getColor(R.color.araapp_feed_photo_dark_desc));

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_title_top);
        titleParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_title_bottom);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ll.addView(mTitle, titleParams);

        mImageContainer = new FrameLayout(mContext);
        mImageContainer.setId(R.id.feed_item_imagelayout);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Relies on mTitle, created by the base class, carrying an id; the image container is
        // placed under it.
        imageParams.addRule(RelativeLayout.BELOW, mTitle.getId());
        ll.addView(mImageContainer, imageParams);

        // The picture height comes from the inherited mBigImgHeight, while the width fills the
        // container.
        FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                mBigImgHeight);

        mPicView1 = new ImageView(context);
        mPicView1.setId(R.id.feed_item_image1);
        mPicView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageContainer.addView(mPicView1, p2);
    }

    @Override
    public void updateItem(FeedItem item) {
        super.updateItem(item);
        Utils.setText(mTitle, item.getTitle());
        // With no pictures no load is issued and mPicView1 is left as it is; otherwise only
        // picture 0 is used, with araapp_feed_image_bg passed as the default drawable.
        if (item.getPicCount() > 0) {
            BLImageLoader.getInstance().loadImage(item.getPicUrl(0), R.drawable.araapp_feed_image_bg, mPicView1);
        }
    }
}
