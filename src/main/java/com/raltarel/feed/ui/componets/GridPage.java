/*
 * A two-column swipe-to-refresh grid of feed items that are loaded page by page in the background,
 * keeping only small-video items. Each request goes through requestFeedList, which queues a
 * FeedListTask tagged with the handler's name and message 58202002. The result comes back through
 * msgHandler to handleEvent and then onFeedLoaded, which merges the page into ItemAdapter. Two
 * counters track paging: pullPageNo goes negative for pulls and reselects, and loadMorePageNo goes
 * up for scroll-end loads. onCreate must run first, because it adds the handler as a listener and
 * builds channelItem, which every request reads.
 */
package com.raltarel.feed.ui.componets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.ChannelItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.SmallVideoItem;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.task.FeedListTask;
import com.raltarel.feed.ui.cells.DefaultCell;
import com.raltarel.feed.ui.cells.ICell;
import com.raltarel.feed.ui.cells.SmallVideoCell;

import java.io.File;
import java.util.ArrayList;

public class GridPage extends FrameLayout implements IPage {

	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private DetailErrorView errorView;

	private TextView toastView;

	private ChannelItem channelItem;

	/**
	 * Page number of the latest pull result; it starts at 0 and each pull asks for one less, so 0
	 * → -1 → -2.
	 */
	private int pullPageNo = 0;
	/**
	 * Highest page appended at the bottom; a load-more asks for this plus one. Message 58202008
	 * can also set it, and it is passed on when an item is opened.
	 */
	private int loadMorePageNo = 0;

	private ItemAdapter adapter;
	
	/**
	 * Taken from the first item of the latest non-empty result; message 58202009 scrolls only when
	 * its object equals this.
	 */
	private String channelId;
	
	/**
	 * Unpacks every incoming message into handleEvent, including the delayed toast-hide message
	 * that showToast posts to it directly.
	 */
	private MsgHandler msgHandler = new MsgHandler() {
		@Override
		public void handleMessage(Message msg) {
			handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	};
	
	private View.OnClickListener cellClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only cell views carry an item, so clicks on any other view are ignored.
			if (v instanceof ICell) {
				ICell cell = (ICell) v;
				FeedItem item = cell.getItem();
				openItem(item);
			}
		}
	};
	
	private String scene;
	
	private void openItem(FeedItem item) {
		// Passes the item's index in the adapter list (-1 if indexOf finds no equal item) and the
		// adapter's live list itself, not a copy.
		OpenHelper.open(getContext(), 1000, item, adapter.findPosition(item), loadMorePageNo, adapter.getData());
	}
	
	public void handleEvent(int msgID, int param1, int param2, Object object) {
		BLLog.d("what:%s arg1:%s arg2:%s data:%s", msgID, param1, param2, object);
		// Results of requestFeedList come back under this id; arg1 is read as the page number and
		// arg2 as the refresh type.
		if (msgID == 58202002) {
			onFeedLoaded(param1, param2, (ArrayList) object);
		} else if (msgID == 58202008) {
			int pos = param1;
			BLLog.d("count:" + adapter.getItemCount() + "");
			// Overwrites the load-more counter with arg1, so the next scroll-end request asks for
			// arg1 + 1.
			loadMorePageNo = pos;
			adapter.notifyDataSetChanged();
		} else if (msgID == 58202009) {
			// Calling equals on the object means a null object simply skips the scroll; a match
			// puts position arg2 at the top with no offset.
			if (object != null && object.equals(channelId)) {
				GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
				layoutManager.scrollToPositionWithOffset(param2, 0);
			}
		} else if (msgID == 58202011) {
			// The delayed message queued by showToast fades the toast out.
			hideToast(true);
		}
	}
	
	
	public interface OnRefreshListener {
		public void onRefresh(ChannelItem channelItem, int pageNo);
	}


	public void startRefresh() {
		refreshLayout.setRefreshing(true);
	}
	

	public void stopRefresh() {
		refreshLayout.setRefreshing(false);
	}

	/**
	 * 上报曝光的View
	 * @param recyclerView
	 */
	private static void reportVisibleItems(RecyclerView recyclerView) {
		// Only children currently laid out are visited, so only on-screen cells are reported, each
		// with 1000; non-cell children are skipped.
		int childCount = recyclerView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = recyclerView.getChildAt(i);
			
			BLLog.d("i:%s view:%s", i, view);
			if (view instanceof ICell) {
				ICell cell = (ICell) view;

				ReportManager.getSingleton().reportItemShow(cell.getItem(), 1000);
				
			}
		}
	}

	private void initViews(Context context) {
		// Builds SwipeRefreshLayout > container > {list, error view}; the toast is added last so
		// it draws over the top of the list.
		refreshLayout = new SwipeRefreshLayout(context);
		refreshLayout.setColorSchemeColors(0xff33b5e5, 0xff99cc00, 0xffff4444, 0xffffbb33);
		FeedContentContainerView containerView = new FeedContentContainerView(context);

		refreshLayout.addView(containerView);
		recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.araapp_feed_vertical_recycler_view, null);
		
		recyclerView.setVerticalScrollBarEnabled(true);
		recyclerView.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
		
		// Two columns; the span count given to SpacingDecoration must match this 2.
		recyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
		recyclerView.addItemDecoration(new SpacingDecoration(BLDensity.dp2px(1f), 2));
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				BLLog.d("onScrollStateChanged:" + newState);
				
				// The cast holds because GridLayoutManager extends LinearLayoutManager.
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			    int lastItemCount = recyclerView.getAdapter().getItemCount();
			    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
			    int visibleItemCount = recyclerView.getChildCount();
			    
			    if (newState == RecyclerView.SCROLL_STATE_IDLE){
					reportVisibleItems(recyclerView);
				}
				
			    // With an empty list, getItemCount is 0 and findLastVisibleItemPosition returns
			    // -1, so -1 == 0 - 1 holds; the child-count check is what stops a load-more there.
			    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == lastItemCount - 1 && visibleItemCount > 0) {
			    	BLLog.d("loadmore");
			    	requestFeedList(channelItem.getTabId(), channelItem.getID(), loadMorePageNo+1, "loadmore");
			    }
			    
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				BLLog.d("onScrolled:" + dx + " "+ dy + " state:" + recyclerView.getScrollState());
				// RecyclerView reports a zero scroll after layout, so the first cells shown are
				// reported without any user scroll.
				if (dx == 0 && dy == 0 && recyclerView.getScrollState()==RecyclerView.SCROLL_STATE_IDLE) {
					BLLog.i("First access RecyclerView");
					reportVisibleItems(recyclerView);
				}
			}
		});
		recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow (View view) {
				BLLog.d("onChildViewAttachedToWindow:" + view);
			}
			@Override
			public void onChildViewDetachedFromWindow (View view) {
				BLLog.d("onChildViewDetachedFromWindow:" + view);
			}
		});
		adapter = new ItemAdapter(context);
		recyclerView.setAdapter(adapter);

		containerView.addView(recyclerView);


		// Stays hidden until a non-zero page comes back empty while the list is empty; tapping it
		// retries page 1.
		errorView = new DetailErrorView(context);
		errorView.setVisibility(GONE);
		errorView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				retryLoad();
			}
		});
		containerView.addView(errorView);
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

			@Override
			public void onRefresh() {
				// A pull asks for one page below the last pull result, for example pullPageNo 0
				// requests -1.
				requestFeedList(channelItem.getTabId(), channelItem.getID(), pullPageNo - 1, "pull");
			}
		});
		addView(refreshLayout);
		
		
		// The toast spans the full width, uses a fixed height from resources and shows one centred
		// line.
		toastView = new TextView(context);
		toastView.setVisibility(GONE);
		toastView.setBackgroundColor(getResources().getColor(R.color.araapp_feed_top_toast_bg));
		toastView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_top_toast));
		toastView.setTextColor(getResources().getColor(R.color.araapp_feed_top_toast_text));
		toastView.setMaxLines(1);
		toastView.setGravity(Gravity.CENTER);

		LayoutParams layoutParams = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_top_toast));

		addView(toastView, layoutParams);
	}

	/**
	 * Every constructor runs initViews, so the child views exist however the page is created.
	 */
	public GridPage(Context context) {
		super(context);
		initViews(context);
	}

	public GridPage(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public GridPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void showToast(String content) {
		toastView.setText(content);
		toastView.setVisibility(VISIBLE);
		// Each call queues its own hide message after 1700 ms while a 300 ms fade-in starts.
		msgHandler.sendEmptyMessageDelayed(58202011, 1700);
		ObjectAnimator.ofFloat(toastView, "alpha", 0f, 1f).setDuration(300).start();
	}
	
	private void hideToast(boolean animate) {
		// When animated, visibility is set to GONE only after the 300 ms fade ends; otherwise at
		// once.
		if (animate) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(toastView, "alpha", 1f, 0f);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					toastView.setVisibility(GONE);
				}
			});
			animator.setDuration(300).start();
		} else {
			toastView.setVisibility(GONE);
		}
	}


	/**
	 * Gives each item a bottom gap and gives a left gap to all but the first column. With
	 * spanCount 2, positions 0, 2, 4 get left 0 and 1, 3 get the spacing; this assumes each item
	 * takes one column.
	 */
	private class SpacingDecoration extends RecyclerView.ItemDecoration {
		private int spacing;
		private int spanCount;

		public SpacingDecoration(int spacing, int spanCount) {
			this.spacing = spacing;
			this.spanCount = spanCount;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			outRect.bottom = spacing;
			if (parent.getChildLayoutPosition(view) % spanCount == 0) {
				outRect.left = 0;
			} else {
				outRect.left = spacing;
			}
		}
	}


	private void retryLoad() {
		// Hides the error view and shows the spinner, then asks again for page 1.
		Utils.setViewVisibale(errorView, GONE);
		startRefresh();
		requestFeedList(channelItem.getTabId(), channelItem.getID(), 1, "auto");
	}
	

	private static class ItemHolder extends RecyclerView.ViewHolder {

		public ItemHolder(View itemView) {
			super(itemView);
		}
	}
	/**
	 * Holds the shown list; each change made with needUpdateUi set calls notifyDataSetChanged,
	 * redrawing the whole grid.
	 */
	public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private Context context;
		private ArrayList<FeedItem> data;
		public ArrayList<FeedItem> getData() {
			return data;
		}
		public int findPosition(FeedItem item) {
			return data.indexOf(item);
		}
		public ItemAdapter(Context context) {
			this.context = context;
			this.data = new ArrayList<>();
		}

		public ItemAdapter(Context context, ArrayList<FeedItem> data) {
			this.context = context;
			this.data = data;
		}

		public void setList(ArrayList<FeedItem> resources,
                            boolean needUpdateUi) {
			if (resources != null) {
				// Adopts the caller's list, so later additions change that same list; a null
				// argument keeps the old list.
				this.data = resources;
				if (needUpdateUi) {
					notifyDataSetChanged();
				}
			}
		}

		/**
		 * 把集合接续在头部
		 */
		public void addListTop(ArrayList<FeedItem> adds,
                               boolean needUpdateUi) {
			if (adds != null) {
				// Inserts at index 0 and keeps the order of adds, so the new page ends up above
				// the old items.
				data.addAll(0, adds);
				if (needUpdateUi) {
					notifyDataSetChanged();
				}
			}
		}

		/**
		 * 把集合接续在尾部
		 */
		public void addListBottom(ArrayList<FeedItem> adds,
                                  boolean needUpdateUi) {
			if (adds != null) {
				data.addAll(adds);
				if (needUpdateUi) {
					notifyDataSetChanged();
				}
			}
		}

		public void addItem(FeedItem item,
                            boolean needUpdateUi) {
			if (item != null) {
				data.add(item);
				if (needUpdateUi) {
					notifyDataSetChanged();
				}
			}
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			// The id is the position, so an item's id changes whenever items are inserted above
			// it.
			return position;
		}

		private void bindItem(View view, int position) {

			FeedItem item = this.data.get(position);
			if (view instanceof ICell) {
				((ICell) view).updateItem(item);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
			BLLog.d("onCreateViewHolder viewType:" + viewType);
			View itemView;
			// The view type is the item's template; 123 and 101–103 all get a SmallVideoCell and
			// any other value gets a DefaultCell.
			if (viewType == 123) {//小视频
				itemView = new SmallVideoCell(context);
			} else if (viewType == 103 || viewType == 102 || viewType == 101) {
				
				itemView = new SmallVideoCell(context);
			} else {
				itemView = new DefaultCell(context);
			}
			// Gives the cell full width and wrapped height only if it has not set its own layout
			// params.
			if (itemView.getLayoutParams() == null) {
				itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			itemView.setOnClickListener(cellClickListener);
			return new ItemHolder(itemView);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     int position) {
			BLLog.d("position:" + position + " " + holder.itemView);
			bindItem(holder.itemView, position);
		}

		@Override
		public int getItemCount() {
			return data.size();
		}
		@Override
		public int getItemViewType(int position) {
			// This value is the viewType that onCreateViewHolder receives.
			return data.get(position).getTemplate();
		}
		
	}

	private void requestFeedList(int tabId, String channelId, int pageNo, String refreshType) {
		// The result is posted back to this handler by name under 58202002; scene is fixed in
		// onCreate.
		FeedListTask task = new FeedListTask(msgHandler.getName(), 58202002,
				tabId, channelId, pageNo, scene, refreshType);
		MsgApplication.getMasterExecutor().execute(task);
	}
	
	/**
	 * Keeps only SmallVideoItem entries and numbers their mPos from 0 in kept order, e.g. [video,
	 * other, video] → mPos 0 and 1. Null or empty input gives null; input with no videos gives an
	 * empty list.
	 */
	private ArrayList<FeedItem> filterSmallVideos(ArrayList<FeedItem> data) {
		ArrayList<FeedItem> smallVideos = null;
		if (data != null && data.size() > 0) {
			smallVideos = new ArrayList<FeedItem>();
			for (FeedItem item : data) {
				if (item instanceof SmallVideoItem) {
					((SmallVideoItem)item).mPos = smallVideos.size();
					smallVideos.add(item);
				}
			}
		}
		return smallVideos;
	}
	
	private void onFeedLoaded(int pageNo, int refreshType, ArrayList<FeedItem> data) {
		// Stopped first so the spinner ends on every result, failures included.
		stopRefresh();
		
		data = filterSmallVideos(data);
		int n = 0;
		if (data != null && data.size() > 0) {
			n = data.size();
			// The cast holds because the filter kept only SmallVideoItem entries.
			channelId = ((SmallVideoItem)data.get(0)).mChannelId;
			if (pageNo != 0) {
				ReportManager.getSingleton().reportRefresh(pageNo, data);
			}
			// Page 1 replaces the list for type 0, appends for type 2 and prepends for type 1; any
			// other type leaves the list but still sets the counter.
			if (pageNo == 1) {
				loadMorePageNo = pageNo;
				if (refreshType == 0) {
					adapter.setList(data, true);
				} else if (refreshType == 2) {
					adapter.addListBottom(data, true);
				} else if (refreshType == 1) {
					adapter.addListTop(data, true);
				}
			} else if (pageNo == 0) {
				loadMorePageNo = pageNo;
				adapter.setList(data, true);

				// File.lastModified returns 0 for a missing file, so the age equals the current
				// time and a page-1 refresh follows.
				final File file = new File(FeedApp.getFeedDir(), channelItem.getTabId() + "_" + channelItem.getID() + ".json");
				if (System.currentTimeMillis() - file.lastModified() >= FeedApp.getSingleton().getCacheExpired()) {
					startRefresh();
					requestFeedList(channelItem.getTabId(), channelItem.getID(), 1, "auto");
				}
			} else if (pageNo > 1) {
				loadMorePageNo = pageNo;
				adapter.addListBottom(data, true);
			} else if (pageNo < 0) {
				pullPageNo = pageNo;
				adapter.addListTop(data, true);
			}
			
			// Announces the current load-more page after every non-empty result.
			Messager.send(58202015, loadMorePageNo, 0);
			
		} else {
			// An empty page 0 falls through to a page-1 request; other empty pages show the error
			// view only when nothing is listed.
			if (pageNo == 0) {
				startRefresh();
				requestFeedList(channelItem.getTabId(), channelItem.getID(), 1, "auto");	
			} else if (adapter.data == null || adapter.data.size() == 0) {
				Utils.setViewVisibale(errorView, VISIBLE);
			}
		}
		
		// The toast appears only for non-zero pages of type 0 or 1. Because the filter turns an
		// empty list into null, a null or empty raw list shows the failed text, a list with no
		// videos shows the no-news text, and 8 videos kept out of 12 show an update count of 8.
		if (pageNo != 0 && (refreshType == 0 || refreshType == 1)) {
			String text = "";
			if (n <= 0) {
				if (data == null) {
					text = getResources().getString(R.string.araapp_feed_tip_failed);
				} else {
					text = getResources().getString(R.string.araapp_feed_tip_nonews);
				}
			} else {
				text = getResources().getString(R.string.araapp_feed_tip_update, n);
			}
			showToast(text);
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		
		// Subscribes to the page-count and scroll messages before the listener is added; the
		// channel comes from a JSON string in the bundle.
		msgHandler.register(58202008);
		msgHandler.register(58202009);
		Messager.addListener(msgHandler);
		
		if (bundle != null) {
			String channelJson = bundle.getString("channelitem");
			channelItem = new ChannelItem(channelJson);
			scene = bundle.getString("scene");
		}
		
		// A missing or empty scene becomes "default".
		if (scene == null || scene.length() == 0) {
			scene = "default";
		}
		
		BLLog.d("onCreate:" + channelItem);
	}

	@Override
	public void onDestroy() {
		BLLog.d("onDestroy:" + channelItem);
		// After removal no further events reach handleEvent.
		Messager.removeListener(msgHandler);
	}

	@Override
	public void onSelected() {
		BLLog.d("onSelected:" + channelItem);	
		if (channelItem == null) {
			return;
		}
		
		BLLog.d("mPullPageNo:" + pullPageNo + " mLoadMorePageNo:" + loadMorePageNo);
		// Returns once either counter has left 0, that is, once a non-zero page has been applied.
		if (pullPageNo != 0 || loadMorePageNo != 0) {
			return;
		}
		
		// An empty list asks for page 0; otherwise page 1 is requested only when the channel's
		// cache file is older than the expiry.
		if (adapter != null && (adapter.data == null || adapter.data.size() == 0)) {
			Utils.setViewVisibale(errorView, GONE);
			requestFeedList(channelItem.getTabId(), channelItem.getID(), 0, "auto");	
		} else {
			final File file = new File(FeedApp.getFeedDir(), channelItem.getTabId() + "_" + channelItem.getID() + ".json");
			if (System.currentTimeMillis() - file.lastModified() >= FeedApp.getSingleton().getCacheExpired()) {
				startRefresh();
				requestFeedList(channelItem.getTabId(), channelItem.getID(), 1, "auto");
			}
		}
		
	}

	@Override
	public void onUnSelected() {
		BLLog.d("onUnSelected:" + channelItem);
	}

	@Override
	public void onReSelected() {
		BLLog.d("onReSelected:" + channelItem);
		if (channelItem == null) {
			return;
		}
		
		// Works like a pull, one page below pullPageNo, but also shows the spinner and sends the
		// type "reselect".
		startRefresh();
		requestFeedList(channelItem.getTabId(), channelItem.getID(), pullPageNo - 1, "reselect");
		
	}

	@Override
	public void onPause() {
	}
	
	@Override
	public void onResume() {
		
	}

	@Override
	public boolean onBackPressed() {
		BLLog.d("onBackPressed:" + channelItem);
		// Returning false leaves the back press to the caller.
		return false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		
	}
}
