/*
 * One page of the video pager: a VideoView with a cover view laid over it. updateItem binds a
 * FeedItem to both views and sets looping playback without controls. The IPage callbacks start,
 * stop, pause or resume that video.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.raltarel.feed.R;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.VideoItem;
import com.raltarel.feed.ui.cells.ICell;
import com.raltarel.video.VideoView;

public class SmallVideoItemView extends FrameLayout implements ICell, IPage {

	private VideoView videoView;
	private FeedItem item;
	private SmallVideoCoverView coverView;

	public SmallVideoItemView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		videoView = new VideoView(context);
		videoView.setId(R.id.feed_item_videoplayer);
		LinearLayout.LayoutParams playerLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		videoView.setLayoutParams(playerLP);
		addView(videoView);

		coverView = new SmallVideoCoverView(context);
		LayoutParams coverLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		coverView.setLayoutParams(coverLP);
		addView(coverView);
	}

	/**
	 * The poster is set only when the item has pictures. The source is set only for a VideoItem,
	 * so other items get no video source.
	 */
	public void updateItem(FeedItem item) {
		this.item = item;
		if (item.getPicCount() > 0)
			videoView.setPoster(item.getPicUrl(0));
		videoView.setResizeMode(5);
		videoView.setTitle(item.getTitle());
		videoView.setControls(false);
		if (item instanceof VideoItem) {
			videoView.setSrc(((VideoItem) item).getVideoUrl());
		}
		videoView.setLoop(true);
		coverView.setData(item);
	}

	public FeedItem getItem() {
		return this.item;
	}

	public void onCreate(Bundle args) {
	}

	/**
	 * Starts playback. onUnSelected or onDestroy must stop it when the page leaves.
	 */
	public void onSelected() {
		videoView.start();
	}

	public void onUnSelected() {
		stopVideo();
	}

	public void onReSelected() {
	}

	public void onDestroy() {
		stopVideo();
	}

	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Stops the video only when hidden. Showing the page again does not restart it; that needs
	 * onSelected.
	 */
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			stopVideo();
		}
	}

	public void onPause() {
		pauseVideo();
	}

	public void onResume() {
		resumeVideo();
	}

	/**
	 * The detail view passes its shared listener here, and reads the item back through getItem()
	 * to make reports.
	 */
	public void setVideoViewEventListener(VideoView.EventListener eventListener) {
		videoView.setEventListener(eventListener);
	}

	private void stopVideo() {
		videoView.stop();
	}

	private void resumeVideo() {
		videoView.resume();
	}

	private void pauseVideo() {
		videoView.pause();
	}

}
