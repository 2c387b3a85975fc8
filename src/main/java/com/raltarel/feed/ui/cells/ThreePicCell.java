/*
 * Builds and fills a feed cell with a title over a row of up to three cropped pictures, a tag row
 * and dislike control beneath them, then an attachment sub-cell and a divider. initView creates
 * every view once and places them with RelativeLayout rules that point at view ids, so those ids
 * must stay set for the rules to anchor. updateItem is then called per item to rebind the title
 * text and read colour, the tags, the three images and an optional photo-count badge. The badge
 * and title colour are set in both branches so a reused cell does not keep an earlier item's
 * state.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raltarel.core.android.BLDensity;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.GalleyItem;
import com.raltarel.feed.ui.widget.WkFeedPhotoSumTextView;

public class ThreePicCell extends AttachBaseCell {
	/**
	 * The three picture slots (left, centre, right) all share the size mSmallImgWidth by
	 * mSmallImgHeight and are filled in index order from the item's picture URLs.
	 */
	protected ImageView mPicView1;
	protected ImageView mPicView2;
	protected ImageView mPicView3;

	/**
	 * Badge drawn over the third picture; it starts GONE and updateItem shows it only for a
	 * GalleyItem with a positive gallery count.
	 */
	private WkFeedPhotoSumTextView photoSumView;
	public ThreePicCell(Context context) {
		super(context);
	}

	/**
	 * Adds a RelativeLayout content block, then the attachment sub-cell, then the divider to this
	 * cell, in that order. Inside the content block the title sits at the top and the image row
	 * below the title. The dislike control and the tag row both go below the image row, with the
	 * tags ending left of the dislike control.
	 */
	@Override
	protected void initView(Context context) {
		super.initView(context);
		
		RelativeLayout contentLayout = new RelativeLayout(mContext);
		// Added first so the content block comes before the attachment row and the divider.
		addView(contentLayout,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		mAttachSubCell = new FeedAttachSubCellEx(mContext);
		mAttachSubCell.setId(R.id.feed_item_attach_info);
		// Height and bottom margin come from dimension resources, so the attachment row has a
		// fixed height instead of wrapping its content.
		LinearLayout.LayoutParams attachLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.araapp_feed_height_attach_info_ex));
		attachLayoutParam.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.araapp_feed_margin_attach_info_bottom);
		addView(mAttachSubCell, attachLayoutParam);

		// The divider is 0.5 dp converted to pixels through BLDensity and spans the full width.
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, BLDensity.dp2px(0.5f));
		addView(mDivider, dividerParams);
		
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleParams.topMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_title_top);
		titleParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_title_bottom);
		contentLayout.addView(mTitle, titleParams);
		
		RelativeLayout imageLayout = new RelativeLayout(mContext);
		// The dislike and tag rules below use imageLayout.getId() in their BELOW rules, so this id
		// is what anchors them.
		imageLayout.setId(R.id.feed_item_imagelayout);
		RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		imageLayoutParam.addRule(RelativeLayout.BELOW, mTitle.getId());
		contentLayout.addView(imageLayout, imageLayoutParam);
		
		mPicView1 = new ImageView(mContext);
		mPicView1.setId(R.id.feed_item_image1);
		mPicView1.setScaleType(ScaleType.CENTER_CROP);
		// All three pictures have the same fixed size. ALIGN_PARENT_LEFT, CENTER_IN_PARENT and
		// ALIGN_PARENT_RIGHT then spread them across the full-width row, so the gaps between them
		// depend on the row's width.
		RelativeLayout.LayoutParams pic1ParamsL = new RelativeLayout.LayoutParams(mSmallImgWidth, mSmallImgHeight);
		pic1ParamsL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageLayout.addView(mPicView1, pic1ParamsL);
		
		mPicView2 = new ImageView(mContext);
		mPicView2.setId(R.id.feed_item_image2);
		mPicView2.setScaleType(ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams pic2ParamsC = new RelativeLayout.LayoutParams(mSmallImgWidth, mSmallImgHeight);
		// CENTER_IN_PARENT also centres vertically; this lines up with the other two only because
		// every picture has the same height.
		pic2ParamsC.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		imageLayout.addView(mPicView2, pic2ParamsC);
		
		mPicView3 = new ImageView(mContext);
		// The badge's ALIGN_BOTTOM rule refers to this id.
		mPicView3.setId(R.id.feed_item_image3);
		mPicView3.setScaleType(ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams pic3ParamsC = new RelativeLayout.LayoutParams(mSmallImgWidth, mSmallImgHeight);
		pic3ParamsC.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageLayout.addView(mPicView3, pic3ParamsC);

		photoSumView = new WkFeedPhotoSumTextView(mContext);
		photoSumView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams videoSumParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	videoSumParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	// Aligning right with the parent and bottom with the third picture puts the badge on that
    	// picture's lower-right corner, inset by the video-time margins.
    	videoSumParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.feed_item_image3);
    	videoSumParams.height = getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_video_time);
    	videoSumParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_video_time);
    	videoSumParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_video_time);
    	imageLayout.addView(photoSumView,videoSumParams);
		
		RelativeLayout.LayoutParams disLikeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		disLikeParams.addRule(RelativeLayout.BELOW, imageLayout.getId());
		disLikeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		contentLayout.addView(mDislike, disLikeParams);
		
		RelativeLayout.LayoutParams tagsParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_info));
		tagsParams.addRule(RelativeLayout.BELOW, imageLayout.getId());
		// LEFT_OF the dislike view keeps the match-parent tag row from running under the dislike
		// control.
		tagsParams.addRule(RelativeLayout.LEFT_OF, mDislike.getId());
		contentLayout.addView(mTags, tagsParams);
		
	}

	/**
	 * The title colour follows isReaded. Pictures are set only when getPicCount is positive. The
	 * count is capped at 3, the first count URLs fill the slots in order, and the rest stay empty
	 * strings. A slot with a non-empty URL is loaded through BLImageLoader with the background
	 * drawable as placeholder, and an empty URL sets that drawable directly. For example, a count
	 * of 5 is capped to 3 and loads URLs 0 to 2, while a count of 2 loads two URLs and puts the
	 * background into the third slot.
	 */
	@Override
	public void updateItem(FeedItem item) {
		super.updateItem(item);
		Utils.setText(mTitle, item.getTitle());
		if(item.isReaded()){
			mTitle.setTextColor(getResources().getColor(R.color.araapp_feed_title_text_read));
		}else{
			mTitle.setTextColor(getResources().getColor(R.color.araapp_feed_title_text));
        }
		mTags.setDataToView(item.getTagArray());
		int count = item.getPicCount();
		if(count > 0 ){
			String url1 = "";
			String url2 = "";
			String url3 = "";
			if(count > 3){
				count = 3;
			}
			if(count == 3 ){
				url1 = item.getPicUrl(0);
				url2 = item.getPicUrl(1);
				url3 = item.getPicUrl(2);
			}else if(count == 2){
				url1 = item.getPicUrl(0);
				url2 = item.getPicUrl(1);
			}else if(count == 1){
				url1 = item.getPicUrl(0);
			}
	
			if(!TextUtils.isEmpty(url1)){
				BLImageLoader.getInstance().loadImage(url1, R.drawable.araapp_feed_image_bg, mPicView1);
			}else{
				mPicView1.setImageResource(R.drawable.araapp_feed_image_bg);
			}
			if(!TextUtils.isEmpty(url2)){
				BLImageLoader.getInstance().loadImage(url2, R.drawable.araapp_feed_image_bg, mPicView2);
			}else{
				mPicView2.setImageResource(R.drawable.araapp_feed_image_bg);
			}
			if(!TextUtils.isEmpty(url3)){
				BLImageLoader.getInstance().loadImage(url3, R.drawable.araapp_feed_image_bg, mPicView3);
			}else{
				mPicView3.setImageResource(R.drawable.araapp_feed_image_bg);
			}
		}
		
		// The badge shows only for a GalleyItem whose gallery count is above zero; for example, a
		// count of 12 is passed to setPhotoSum. Every other case hides it, so a reused cell does
		// not keep an earlier badge.
		if(item instanceof GalleyItem ){
			int videoCount =((GalleyItem) item).getGalleryCount();
			if(videoCount > 0){
				Utils.setViewVisibale(photoSumView, View.VISIBLE);
				photoSumView.setPhotoSum(videoCount);
			}else{
				Utils.setViewVisibale(photoSumView, View.GONE);
			}
		}else{
			Utils.setViewVisibale(photoSumView, View.GONE);
		}
		
	}

}
