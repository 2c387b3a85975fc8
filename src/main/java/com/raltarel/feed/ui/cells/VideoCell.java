/*
 * Feed cell that hosts an inline VideoView above a tag row. initView sizes the player from the
 * screen width. updateItem sets the poster, title, controls, source and looping for each item.
 * Callers attach an event listener and start or stop playback through the delegating methods.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.VideoItem;
import com.raltarel.video.VideoView;

public class VideoCell extends BaseCell{
	protected VideoView mVideoView;
	
	public VideoCell(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context){
		super.initView(context);
		setPadding(0, 0, 0, 0);
		
		// The height is the screen width divided by 1.78 and truncated; for example, 720 px gives
		// 404 px.
		int height = (int)(BLDensity.getScreenWidth()/1.78f);
		LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		
		mVideoView = new VideoView(mContext);
		mVideoView.setId(R.id.feed_item_videoplayer);
		addView(mVideoView, videoParams);
		
		
		RelativeLayout tagsLayout = new RelativeLayout(mContext);
		LinearLayout.LayoutParams tagsLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(tagsLayout, tagsLayoutParams);
		
		RelativeLayout.LayoutParams tagsParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_info));
		// The tag row ends left of the dislike view, with a left margin from the shared left-right
		// dimension.
		tagsParams.addRule(RelativeLayout.LEFT_OF, mDislike.getId());
		tagsParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_left_right);
		tagsLayout.addView(mTags, tagsParams);
	}

	/**
	 * item must be a VideoItem, because the cast used for getVideoUrl throws ClassCastException
	 * otherwise. The poster is the first picture URL, or is set to null explicitly when the item
	 * has no pictures.
	 */
	@Override
	public void updateItem(FeedItem item) {
		super.updateItem(item);
		mTags.setDataToView(item.getTagArray());
		if(item.getPicCount() > 0){
			mVideoView.setPoster(item.getPicUrl(0));
		}else{
			mVideoView.setPoster(null);
		}
		mVideoView.setTitle(item.getTitle());
		mVideoView.setControls(true);
		mVideoView.setSrc(((VideoItem)item).getVideoUrl());
		mVideoView.setLoop(false);
	}

	public void setVideoViewEventListener(VideoView.EventListener eventListener){
		mVideoView.setEventListener(eventListener);
	}
	
	/**
	 * updateItem only configures the player and does not start it, so playback begins only when
	 * this is called.
	 */
	public void startPlay(){
		mVideoView.start();
	}
	
	public void stopPlay(){
		mVideoView.stop();
	}
}
