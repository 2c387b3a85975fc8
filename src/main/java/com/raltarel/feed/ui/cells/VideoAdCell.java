/*
 * Builds a feed cell for a video-style ad. It has a full-width picture area with the title and a
 * shadow over it, then a bottom row with a description, one tag and the attachment sub-cell.
 * initView fixes the picture area's height from the screen width. updateItem loads the first
 * picture, sets the title and picks the description and tag from the item's tag groups, falling
 * back from group 0 to group 1 for whichever is missing.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.TagItem;
import com.raltarel.feed.ui.widget.WkFeedTagTextView;

import java.util.List;

public class VideoAdCell extends AttachBaseCell {
	protected ImageView mPicView1;
	private TextView descView;
	private WkFeedTagTextView tagView;
	
	public VideoAdCell(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {
		super.initView(context);
		// Padding is cleared so the picture area spans the cell from edge to edge.
		setPadding(0, 0, 0, 0);
		
		RelativeLayout imageLayout = new RelativeLayout(mContext);
		imageLayout.setId(R.id.feed_item_content);
		
		// The height is the screen width divided by 1.78 and truncated; for example, a 1080 px
		// wide screen gives 606 px.
		int videoHeight = (int)(BLDensity.getScreenWidth()/1.78f);
		LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,videoHeight);
		addView(imageLayout, imageLayoutParam);
		
		LinearLayout.LayoutParams attLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(R.dimen.araapp_feed_video_info_height));
		RelativeLayout bottomInfoLayout = new RelativeLayout(context);
		addView(bottomInfoLayout, attLayoutParam);
		
		// The title is white and limited to two lines because it is drawn over the picture.
		mTitle.setTextColor(getResources().getColor(R.color.araapp_feed_white));
		mTitle.setMaxLines(2);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.araapp_feed_video_big_ad_title_top_margin);
		titleParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.araapp_feed_video_big_ad_title_left_margin);
		titleParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.araapp_feed_video_big_ad_title_right_margin);
		imageLayout.addView(mTitle, titleParams);
        
		// The shadow is added after the title, and the picture is then inserted at index 0. The
		// resulting drawing order from bottom to top is picture, title, shadow.
		View imageBgView = new View(context);
		imageBgView.setBackgroundResource(R.drawable.araapp_feed_thr_shadow_video);
		imageLayout.addView(imageBgView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPicView1 = new ImageView(context);
		mPicView1.setId(R.id.feed_item_image1);
		mPicView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Index 0 puts the picture beneath every other child of imageLayout.
		imageLayout.addView(mPicView1, 0, imageLayoutParams);

		descView = new TextView(context);
		// tagView is positioned RIGHT_OF descView, so this id is required.
		descView.setId(R.id.feed_list_desc);
		descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.araapp_feed_video_big_ad_title_size));
		descView.setGravity(Gravity.CENTER);
		descView.setTextColor(getResources().getColor(R.color.araapp_feed_title_text));
        
		RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		playParams.addRule(RelativeLayout.CENTER_VERTICAL);
		playParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.araapp_feed_margin_left_right);
		bottomInfoLayout.addView(descView, playParams);

		tagView = new WkFeedTagTextView(mContext);
    	tagView.setId(R.id.feed_item_tag);
    	RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	tagParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.araapp_feed_video_big_ad_title_left);
    	tagParams.addRule(RelativeLayout.CENTER_VERTICAL);
    	tagParams.addRule(RelativeLayout.RIGHT_OF, descView.getId());
    	bottomInfoLayout.addView(tagView, tagParams);
		
		mAttachSubCell = new VideoAdAttachSubCell(mContext);
		mAttachSubCell.setId(R.id.feed_item_attach_info);
		// With wrap-content width, ALIGN_PARENT_RIGHT together with RIGHT_OF tagView limits the
		// sub-cell to the space between the tag and the right edge.
		RelativeLayout.LayoutParams attachViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_info));
		attachViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		attachViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		attachViewParams.addRule(RelativeLayout.RIGHT_OF, tagView.getId());
		bottomInfoLayout.addView(mAttachSubCell, attachViewParams);
	}

	/**
	 * The picture is loaded only when getPicCount is positive; otherwise the image view is left
	 * unchanged.
	 */
	@Override
	public void updateItem(FeedItem item) {
		super.updateItem(item);
		Utils.setText(mTitle, item.getTitle());
		
		if(item.getPicCount() > 0 ){
			BLImageLoader.getInstance()
			.loadImage(item.getPicUrl(0), R.drawable.araapp_feed_image_bg, mPicView1);
		}
		
		// SparseArray.get looks up by key, not position, so groups 0 and 1 are read by key and a
		// missing key yields null. From group 0, the first tag's text becomes the description and
		// the second tag fills the tag view. Group 1 fills only what group 0 did not provide. For
		// example, group 0 with one tag A and group 1 with X and Y give description A and tag Y;
		// without group 0 the result is X's text and Y.
		SparseArray<List<TagItem>> tagDatas = item.getTagArray();
		if (tagDatas != null && tagDatas.size() > 0) {
			List<TagItem> atags = tagDatas.get(0);
			
			String descStr = "";
			TagItem tagItem = null;
			if(atags != null && atags.size() >0){
				descStr = atags.get(0).getText();
				if( atags.size() > 1){
					 tagItem = atags.get(1);
				}
			}
			
			if(TextUtils.isEmpty(descStr) || tagItem == null){
				List<TagItem> btags = tagDatas.get(1);
				
				if(TextUtils.isEmpty(descStr)){
					if(btags != null && btags.size() > 0 ){
						descStr = btags.get(0).getText();
					}
				}
				
				if(tagItem == null){
					if(btags != null && btags.size() > 1 ){
						tagItem = btags.get(1);
					}
				}
			}
			
			// Each view is shown or hidden in both branches, so a reused cell does not keep an
			// earlier item's text or tag.
			if(!TextUtils.isEmpty(descStr)){
				Utils.setViewVisibale(descView, View.VISIBLE);
    			descView.setText(descStr);
			}else{
				Utils.setViewVisibale(descView, View.GONE);
			}
			
			if(tagItem != null ){
    			Utils.setViewVisibale(tagView, View.VISIBLE);
    			tagView.setModel(tagItem);
			}else{
				Utils.setViewVisibale(tagView, View.GONE);
			}
		}else{
			Utils.setViewVisibale(descView, View.GONE);
			Utils.setViewVisibale(tagView, View.GONE);
		}
	}

}
