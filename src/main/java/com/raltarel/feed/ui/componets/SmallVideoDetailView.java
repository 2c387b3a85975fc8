/*
 * Shows feed items as a full-screen horizontal pager of short videos. It plays only the selected
 * page, fetches the next feed page in the background once the last page is built, and reports
 * playback events. load() fills the adapter and takes scene and channel from the first item.
 * select() registers mHandler for messages 58202015 and 58202007 before showing a page, so
 * load-more results reach handleEvent. selectedPosition, pageNo and loadingMore are shared by the
 * page listener, the adapter and the message handler. onDestroy() stops the current page,
 * unregisters the handler and posts the final position.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.feed.model.ExtFeedItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.task.FeedListTask;
import com.raltarel.video.VideoView;

import java.util.ArrayList;

public class SmallVideoDetailView extends RelativeLayout {

	private ViewPager pager;
	private VideoPagerAdapter adapter;
	private TextView topText;
	private TextView bottomText;
	/**
	 * -1 means no page is selected yet, so onPageSelected has no previous page to unselect.
	 */
	private int selectedPosition = -1;
	private int pageNo = 1;
	private String scene;
	private String channelId;
	/**
	 * Set when a load-more task starts and cleared when its result arrives, so at most one request
	 * runs at a time.
	 */
	private boolean loadingMore;

	public SmallVideoDetailView(Context context) {
		super(context);
		initViews(context);
	}

	protected MsgHandler mHandler = new MsgHandler() {

		@Override
		public void handleMessage(Message msg) {
			handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	};

	/**
	 * Runs for every message mHandler receives. Only the two codes registered in select() are
	 * acted on.
	 */
	protected void handleEvent(int what, int arg1, int arg2, Object obj) {
		BLLog.d("what:%s arg1:%s arg2:%s data:%s", what, arg1, arg2, obj);
		switch (what) {
		case 58202007:
			if (obj != null) {
				ArrayList<FeedItem> data = (ArrayList<FeedItem>) obj;
				onMoreItemsLoaded(data);
			}
			break;
		case 58202015:
			// Another component can set the current page number through arg1.
			pageNo = arg1;
			adapter.notifyDataSetChanged();
			break;
		}
	}

	public View getDragContentView() {
		return pager;
	}

	private void initViews(Context context) {
		setBackgroundColor(Color.BLACK);

		pager = new ViewPager(context);
		pager.addOnPageChangeListener(pageChangeListener);
		adapter = new VideoPagerAdapter();
		pager.setAdapter(adapter);
		addView(pager);

		topText = new TextView(context);
		addView(topText);

		bottomText = new TextView(context);
		addView(bottomText);
	}

	public void load(ArrayList<FeedItem> items) {
		if (items != null) {
			// Scene and channel come only from an ExtFeedItem at index 0. Otherwise they keep
			// their earlier values, which may be null.
			if (items.size() > 0 && items.get(0) instanceof ExtFeedItem) {
				scene = ((ExtFeedItem) items.get(0)).mScene;
				channelId = ((ExtFeedItem) items.get(0)).mChannelId;
			}
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears loadingMore even for an empty result. pageNo only advances when items were appended,
	 * and message 58202008 then carries the new number.
	 */
	private void onMoreItemsLoaded(ArrayList<FeedItem> data) {
		loadingMore = false;
		if (data != null && data.size() > 0) {
			pageNo++;
			adapter.addItems(data, true);
			Messager.send(58202008, pageNo, 0);
		}
	}

	/**
	 * Listener registration happens here, not in the constructor. onPageSelected is called
	 * directly because setCurrentItem does not fire it when the position is already current.
	 */
	public void select(int position) {
		mHandler.register(58202015);
		mHandler.register(58202007);
		Messager.addListener(mHandler);
		pager.setCurrentItem(position, false);
		pageChangeListener.onPageSelected(position);
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	/**
	 * Example: scrollX is one sixth of the screen height, so alpha = 0.5. Background alpha is (1 -
	 * 0.25) * 255 = 191, and text alpha is 1 - 1 = 0. At one twelfth, the background is 239 and
	 * the text is 0.5. The text fades twice as fast as the background.
	 */
	public void onDragScroll(float scrollX) {
		float alpha = Math.abs(scrollX * 3 / (float) BLDensity.getScreenHeight());
		if (alpha > 1)
			alpha = 1;
		setBackgroundColor(Color.argb((int) ((1 - alpha * alpha) * 255), 0, 0, 0));
		alpha = 1 - (alpha * 2);
		if (alpha < 0)
			alpha = 0;
		topText.setAlpha(alpha);
		bottomText.setAlpha(alpha);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageScrollStateChanged(int state) {
			BLLog.d("onPageScrollStateChanged:" + state);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
			BLLog.d("onPageScrolled:%s,%s,%s", arg0, arg1, arg2);
		}

		public void onPageSelected(int arg0) {
			BLLog.d("onPageSelected:" + arg0);
			// Pages are found by tag. Each page view is tagged with its FeedItem in
			// instantiateItem.
			if (arg0 == selectedPosition) {
				IPage page = (IPage) pager.findViewWithTag(adapter.getItem2(arg0));
				if (page != null) {
					page.onReSelected();
				}
			} else {
				if (selectedPosition >= 0) {
					IPage item = (IPage) pager.findViewWithTag(adapter.getItem2(selectedPosition));
					if (item != null) {
						item.onUnSelected();
					}
				}
				BLLog.d("count:" + pager.getChildCount());
				IPage page = (IPage) pager.findViewWithTag(adapter.getItem2(arg0));
				// A page the pager has not built yet is built here, so onSelected always has a
				// view to call.
				if (page == null) {
					page = (IPage) adapter.instantiateItem(pager, arg0);
				}
				page.onSelected();
				selectedPosition = arg0;
			}
		}
	};

	private class VideoPagerAdapter extends PagerAdapter {
		private ArrayList<FeedItem> items = new ArrayList<FeedItem>();

		public VideoPagerAdapter() {
		}

		/**
		 * Throws for a position outside the list. onDestroy checks the range first.
		 */
		public FeedItem getItem2(int position) {
			return items.get(position);
		}

		public void setItems(ArrayList<FeedItem> data) {
			if (data == null) {
				this.items.clear();
			} else {
				this.items = data;
			}
		}

		public void addItems(ArrayList<FeedItem> data, boolean isNotifyData) {
			if (data != null) {
				this.items.addAll(data);
				if (isNotifyData)
					notifyDataSetChanged();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FeedItem item = items.get(position);
			BLLog.d("instantiateItem position:" + position + " " + item);
			// Reuses a view already tagged with this item, so a page built early by onPageSelected
			// is not added a second time.
			View childView = pager.findViewWithTag(item);
			if (childView != null) {
				BLLog.d("childview has added:" + childView);
			} else {
				childView = new SmallVideoItemView(container.getContext());
				childView.setTag(item);
				((SmallVideoItemView) childView).updateItem(item);
				((SmallVideoItemView) childView).setVideoViewEventListener(videoEventListener);
				container.addView(childView);

				// Start loading the next page once the last item is created
				if (!loadingMore) {
					// Only an ExtFeedItem carries the tab and channel that loadMore needs.
					if (position == items.size() - 1 && item instanceof ExtFeedItem) {
						loadingMore = true;
						loadMore((ExtFeedItem) item);
					}
				}
			}
			return childView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (container != null && object instanceof View) {
				container.removeView((View) object);
			}
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			try {
				// Exceptions from the base update are logged and swallowed, so a failed update
				// does not crash paging.
				super.finishUpdate(container);
			} catch (Exception e) {
				BLLog.e("Exception:" + e.getMessage());
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == object;
		}

	}

	private VideoView.EventListener videoEventListener = new VideoView.EventListener() {

		@Override
		public void onEvent(VideoView videoView, int event, Object args) {
			ViewParent parent = videoView.getParent();
			// Only videos inside a SmallVideoItemView are reported, since the item comes from that
			// parent.
			if (parent instanceof SmallVideoItemView) {
				FeedItem item = ((SmallVideoItemView) parent).getItem();
				if (event == 101) {
					ReportManager.getSingleton().reportItemClick(item, 3002);
				} else if (event == 104) {
					long duration = videoView.getDuration();
					long playTime = videoView.getPlayTime();
					// Example: duration 20000 and playTime 5000 give 25. A zero duration gives 0,
					// and a playTime past the duration is capped at 100.
					int playPercent = duration > 0 ? (int) (playTime * 1.0f / duration * 100) : 0;
					playPercent = playPercent > 100 ? 100 : playPercent;
					ReportManager.getSingleton().reportItemExit(item, playTime, playPercent, 3000);
				} else if (event == 401) {
					ReportManager.getSingleton().reportItemClick(item, 3002);
				} else if (event == 404) {
					ReportManager.getSingleton().reportItemExit(item, 0, 0, 3000);
				}
			}
		}
	};

	public void onDestroy() {
		// The range check protects against the list having shrunk since the page was selected.
		if (selectedPosition >= 0 && selectedPosition < adapter.getCount()) {
			IPage page = (IPage) pager.findViewWithTag(adapter.getItem2(selectedPosition));
			if (page != null) {
				page.onUnSelected();
			}
		}
		selectedPosition = -1;
		Messager.removeListener(mHandler);
		// Sends the current pager index and channelId, with delay argument 10.
		Messager.sendRawObjectDelay(58202009, 0, pager.getCurrentItem(), channelId, 10l);
	}

	/**
	 * Asks for page pageNo + 1. The result comes back to mHandler as message 58202007, where
	 * onMoreItemsLoaded appends it.
	 */
	private void loadMore(ExtFeedItem item) {
		MsgApplication.getMasterExecutor().execute(
				new FeedListTask(mHandler.getName(), 58202007, item.mTabId, item.mChannelId,
						pageNo + 1, scene, "loadmore"));
	}

	public void onResume() {
		// Forwards the lifecycle call to every page the pager currently holds, not only the
		// selected one.
		final int count = pager.getChildCount();
		for (int i = 0; i < count; i++) {
			IPage child = (IPage) pager.getChildAt(i);
			child.onResume();
		}
	}

	public void onPause() {
		final int count = pager.getChildCount();
		for (int i = 0; i < count; i++) {
			IPage child = (IPage) pager.getChildAt(i);
			child.onPause();
		}
	}

}
