/*
 * Builds one channel's scrolling feed page: a swipe-to-refresh RecyclerView with an error view and
 * a fading top toast, fed by paged FeedListTask requests. Every load goes through requestList, and
 * its result returns as a message to msgHandler, which handleEvent routes to onListLoaded; that
 * method merges the list into ItemAdapter at the top or bottom and updates the page counters
 * pullPageNo and loadMorePageNo. Download messages and packageCallback update the AdItem models in
 * the adapter first and then the attached download cells. One tracked VideoView is stopped, paused
 * or resumed by the page lifecycle callbacks, and onCreate has to run first so channelItem, the
 * handler registration and the package listener exist before refresh gestures use them.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLDownloadManager;
import com.raltarel.core.android.BLPackageManager;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.ChannelItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.LoadingItem;
import com.raltarel.feed.model.NewsItem;
import com.raltarel.feed.preload.PreloadManager;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.task.FeedListTask;
import com.raltarel.feed.ui.cells.BaseCell;
import com.raltarel.feed.ui.cells.DefaultCell;
import com.raltarel.feed.ui.cells.DownloadCell;
import com.raltarel.feed.ui.cells.HotSmallVideoCell;
import com.raltarel.feed.ui.cells.ICell;
import com.raltarel.feed.ui.cells.ICellChild;
import com.raltarel.feed.ui.cells.IDownload;
import com.raltarel.feed.ui.cells.LastReadCell;
import com.raltarel.feed.ui.cells.LoadingCell;
import com.raltarel.feed.ui.cells.NoPicCell;
import com.raltarel.feed.ui.cells.OneBigPicCell;
import com.raltarel.feed.ui.cells.OneBigPicVideoCell;
import com.raltarel.feed.ui.cells.OnePicCell;
import com.raltarel.feed.ui.cells.OnePicVideoCell;
import com.raltarel.feed.ui.cells.ThreePicCell;
import com.raltarel.feed.ui.cells.VideoAdCell;
import com.raltarel.feed.ui.cells.VideoCell;
import com.raltarel.feed.ui.widget.WkFeedDislikePop;
import com.raltarel.video.VideoView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns a SwipeRefreshLayout wrapping the list and error view, plus a toast TextView added after it
 * so it draws on top; the fields below hold the page state shared by the message handler, the
 * scroll listener and the lifecycle callbacks.
 */
public class ListPage extends FrameLayout implements IPage {
    private RecyclerView recyclerView;
    private DetailErrorView errorView;
    private ItemAdapter itemAdapter;
    private BLPackageManager packageManager;
    private SwipeRefreshLayout refreshLayout;
    private TextView toastView;
    private ChannelItem channelItem;
    /**
     * Lowest page number reached by pulling; it starts at 0 and each pull asks for one below it,
     * so the first pull requests -1 and onListLoaded stores that value only when the pull returns
     * items.
     */
    private int pullPageNo = 0;
    /**
     * Highest page loaded at the bottom; onListLoaded sets it to 0 after a cache load, 1 after a
     * fresh first page, and each load-more asks for this value plus one.
     */
    private int loadMorePageNo = 0;
    /**
     * Guards against overlapping load-more requests; set before requesting and cleared only when a
     * result with action 2 reaches onListLoaded.
     */
    private boolean loadingMore;
    /**
     * Passed to every FeedListTask; onCreate falls back to "default" when the arguments give none.
     */
    private String scene;
    /**
     * The video view that last reported playback, so lifecycle callbacks can stop, pause or resume
     * it; null when nothing is tracked.
     */
    private VideoView videoView;
    /**
     * Forwards package additions and removals into the adapter models and the visible cells;
     * replace and change events are ignored.
     */
    private BLPackageManager.Callback packageCallback = new BLPackageManager.Callback() {
        @Override
        public void onPackageAdded(String packageName) {
            onPackageInstalled(packageName);
        }

        @Override
        public void onPackageRemoved(String packageName) {
            onPackageUninstalled(packageName);
        }

        @Override
        public void onPackageReplaced(String packageName) {

        }

        @Override
        public void onPackageChanged(String packageName) {

        }
    };
    /**
     * Message ids the handler is registered for through Messager; handleEvent routes both of them
     * to the download update methods.
     */
    private static final int[] messageIds = {
            88801001,
            88801000,
    };
    /**
     * Funnels every message, including task results and the toast timeout, into handleEvent, so
     * list and toast state are changed from this one handler.
     */
    private MsgHandler msgHandler = new MsgHandler(messageIds) {
        @Override
        public void handleMessage(Message msg) {
            ListPage.this.handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    /**
     * Shared by every cell created in onCreateViewHolder; only views that implement ICell are
     * handled, using the item currently bound to the cell.
     */
    private OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            BLLog.d("onClick:" + v);
            if (v instanceof ICell) {
                onItemClick(v, ((ICell) v).getItem());
            }
        }
    };

    /**
     * Handles clicks on parts inside a cell, dispatched by view id: the attach and download
     * buttons act only for AdItem rows, while the dislike button is passed on for any item.
     */
    private ICellChild cellChildListener = new ICellChild() {

        @Override
        public void onCellChildClickListener(View v, ICell cell) {
            if (v.getId() == R.id.feed_item_attach_info_layout) {
                FeedItem feed = cell.getItem();
                if (feed instanceof AdItem) {
                    OpenHelper.clickAttachButton(v.getContext(), 1003, (AdItem) feed);
                }
            } else if (v.getId() == R.id.feed_item_download) {
                FeedItem feed = cell.getItem();
                if (feed instanceof AdItem) {
                    OpenHelper.clickDownloadButton(v.getContext(), 1004, (AdItem) feed);
                }
            }else if(v.getId() == R.id.feed_item_dislike){
                FeedItem feed = cell.getItem();
             showDislikePop(v,feed);
            }
        }
    };

    /**
     * Shows the dislike popup only when the item carries a non-empty dislike list; on submit the
     * item is removed from the adapter with animation and a confirmation toast is shown.
     */
    private void showDislikePop(View v, FeedItem feed) {
        if(feed != null && feed.getDislike() != null && feed.getDislike().size() != 0){
            WkFeedDislikePop wkFeedDislikePop = new WkFeedDislikePop(getContext());
            wkFeedDislikePop.bindListView(recyclerView);
            wkFeedDislikePop.setOnDisLikeSubmitClickListener(new WkFeedDislikePop.OnDisLikeSubmitClickListener() {
                @Override
                public void onSubmit(FeedItem item) {
                    itemAdapter.removeItem(item,true);
                    showTopToast("将减少类似推荐内容");
                }
            });

            wkFeedDislikePop.show(v,feed);
        }
    }

    /**
     * Tracks which VideoView is playing: events 1, 101 and 200 make the sender the current video,
     * and event 104 reports how far the current one got and forgets it. Only 1 and 101 are
     * reported as clicks, with source codes 1001 and 1002.
     */
    private VideoView.EventListener videoEventListener = new VideoView.EventListener() {
        @Override
        public void onEvent(VideoView videoView, int what, Object obj) {
            BLLog.d("onEvent:" + videoView + " msgid:" + what + " obj:" + obj);
            if (what == 1 || what == 101 || what == 200) {
                ViewParent parent = videoView.getParent();
                if (parent instanceof VideoCell) {
                    FeedItem item = ((VideoCell) parent).getItem();
                    if (what == 1) {
                        ReportManager.getSingleton().reportItemClick(item, 1001);
                    } else if (what == 101)
                        ReportManager.getSingleton().reportItemClick(item, 1002);
                }
                // Switching to a different view stops the previously tracked one before tracking
                // the new one, so the old one does not keep playing.
                if (ListPage.this.videoView != videoView) {
                    if (ListPage.this.videoView != null) {
                        ListPage.this.stopVideo();
                    }
                    ListPage.this.videoView = videoView;
                }
            } else if (what == 104) {//CloseDetail
                if (ListPage.this.videoView != null) {
                    ViewParent parent = videoView.getParent();
                    if (parent instanceof VideoCell) {
                        FeedItem item = ((VideoCell) parent).getItem();
                        long time = ListPage.this.videoView.getDuration();
                        long position = ListPage.this.videoView.getCurrentPosition();
                        // Percentage of the video reached, guarded against a zero or unknown
                        // duration; for example position 50 of duration 200 gives 1.0f * 50 / 200
                        // * 100 = 25.
                        int percent = time > 0 ? (int) (1.0f * position / time * 100) : 0;
                        ReportManager.getSingleton().reportItemExit(item, ListPage.this.videoView.getPlayTime(), percent, 1000);
                    }
                }
                // Cleared even when nothing was tracked, so later pause and stop calls leave the
                // closed video alone.
                ListPage.this.videoView = null;
            }
        }
    };

    /**
     * Callback for a page refresh with the channel and the page number requested.
     */
    public interface OnRefreshListener {
        public void onRefresh(ChannelItem channelItem, int pageNo);
    }

    public ListPage(Context context) {
        super(context);
        initViews(context);
    }

    public ListPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ListPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Type 100 is the adapter's pull header row and type 101 its loading footer, so tapping them
     * starts a pull or a load-more just like the gestures, each skipped while the same kind of
     * request is running; any other item opens its content.
     */
    private void onItemClick(View v, FeedItem item) {
        if (item.getType() == 100) {
            if (!refreshLayout.isRefreshing()) {
                startRefresh();
                requestList(channelItem.getTabId(), channelItem.getID(), pullPageNo - 1, "pull");
            }
        } else if (item.getType() == 101) {
            if (!loadingMore) {
                loadingMore = true;
                itemAdapter.onLoadMore(0);
                requestList(channelItem.getTabId(), channelItem.getID(), loadMorePageNo + 1, "loadmore");
            }
        } else {
            // When the clicked cell holds the tracked video, the view and its position go to
            // OpenHelper so playback can carry on, and the reference is dropped so this page's
            // pause and stop calls no longer touch it.
            if (videoView != null && videoView.getParent() == v) {
                OpenHelper.open(getContext(), 1000, item, videoView.getCurrentPosition(), videoView);
                videoView = null;
            } else {
                OpenHelper.open(getContext(), 1000, item);
            }
        }
    }

    /**
     * Plain holder; all binding state lives in the cell view itself.
     */
    private static class CellViewHolder extends RecyclerView.ViewHolder {
        public CellViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Backs the RecyclerView with a mutable list of FeedItem; each row's view type is the item's
     * template, and the two synthetic rows, the pull header and the loading footer, are reused and
     * moved rather than recreated.
     */
    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private ArrayList<FeedItem> items;
        private FeedItem pullHeaderItem;
        private LoadingItem loadingItem;

        public ArrayList<FeedItem> getData() {
            return items;
        }

        /**
         * Creates the two synthetic rows once: the header with type 100 and template 1, which maps
         * to LastReadCell, and the footer with type 101 and template 2, which maps to LoadingCell.
         */
        public ItemAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
            pullHeaderItem = new FeedItem();
            pullHeaderItem.setType(100);
            pullHeaderItem.setTemplate(1);
            loadingItem = new LoadingItem();
            loadingItem.setType(101);
            loadingItem.setTemplate(2);
        }

        public ItemAdapter(Context context, ArrayList<FeedItem> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Keeps the given list reference rather than copying it, so later adapter edits change the
         * caller's list; a null list is ignored.
         */
        public void setList(ArrayList<FeedItem> newItems, boolean autoUpdate) {
            if (newItems != null) {
                this.items = newItems;
                if (autoUpdate) {
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Prepends and notifies just the inserted range, so existing rows keep their views while
         * shifting down.
         */
        public void addListTop(ArrayList<FeedItem> newItems, boolean autoUpdate) {
            if (newItems != null) {
                items.addAll(0, newItems);
                if (autoUpdate) {
                    notifyItemRangeInserted(0, newItems.size());
                }
            }
        }

        /**
         * Appends after the current last row; start is read before addAll so the notified range
         * covers exactly the new items.
         */
        public void addListBottom(ArrayList<FeedItem> newItems, boolean autoUpdate) {
            if (newItems != null) {
                int start = items.size();
                items.addAll(newItems);
                if (autoUpdate) {
                    notifyItemRangeInserted(start, newItems.size());
                }
            }
        }

        public void addItem(FeedItem item, boolean autoUpdate) {
            if (item != null) {
                items.add(item);
                if (autoUpdate) {
                    notifyItemInserted(items.size() - 1);
                }
            }
        }

        public void addItem(int index, FeedItem item, boolean autoUpdate) {
            if (item != null) {
                items.add(index, item);
                if (autoUpdate) {
                    notifyItemInserted(index);
                }
            }
        }

        /**
         * Looks the item up by equals; when it is absent indexOf gives -1 and the index overload
         * does nothing.
         */
        public void removeItem(FeedItem item, boolean autoUpdate) {
            if (item != null) {
                int index = items.indexOf(item);
                removeItem(index, autoUpdate);
            }
        }

        /**
         * After removing, every row from the index to the end is marked changed so it rebinds,
         * because bindCell's divider depends on the next row. For example, removing index 3 from
         * 10 rows leaves 9 and rebinds positions 3 to 8.
         */
        public void removeItem(int index, boolean autoUpdate) {
            if (index != -1) {
                items.remove(index);
                if (autoUpdate) {
                    notifyItemRemoved(index);
                    notifyItemRangeChanged(index, items.size() - index);
                }
            }
        }

        /**
         * Moves the header row to sit right below the count items just added at the top, stamping
         * its title with the current time in milliseconds; after 5 new items it is removed from
         * its old, shifted place and reinserted at index 5. With no new items nothing moves.
         */
        public void onPullToRefresh(int count) {
            if (count > 0) {
                removeItem(pullHeaderItem, true);
                pullHeaderItem.setTitle(String.valueOf(System.currentTimeMillis()));
                addItem(count, pullHeaderItem, true);
            }
        }

        /**
         * Moves the footer row to the end with a new state: callers pass 0 while a request runs,
         * and onListLoaded passes 1 for a null list, 2 for an empty one and 3 when items arrived.
         */
        public void onLoadMore(int state) {
            removeItem(loadingItem, true);
            loadingItem.setState(state);
            addItem(loadingItem, true);
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Finds the AdItem rows a download belongs to, trying keys from the download's JSON extra
         * in order: a non-empty md5 matches the app md5 regardless of channel; otherwise, only
         * when cid is empty or equals this channel, newsId matches the item id, and without a
         * newsId the download id is compared. Missing keys give empty strings from optString, and
         * unparsable JSON leaves all three null, so both fall through to the download id match.
         */
        public void updateDownloadItem(BLDownloadManager.DownloadItem downloadItem) {
            String md5 = null;
            String cid = null;
            String newsId = null;
            if (!TextUtils.isEmpty(downloadItem.mExtra)) {
                try {
                    JSONObject jo = new JSONObject(downloadItem.mExtra);
                    md5 = jo.optString("md5");
                    cid = jo.optString("cid");
                    newsId = jo.optString("newsId");
                } catch (JSONException e) {
                    BLLog.e(e);
                }
            }
            int i;
            if (!TextUtils.isEmpty(md5)) {
                for (i = 0; i < items.size(); i++) {
                    FeedItem feed = items.get(i);
                    if (feed instanceof AdItem) {
                        AdItem adItem = ((AdItem) feed);
                        if (md5.equals(adItem.getAppMd5())) {
                            adItem.setDownloadItem(downloadItem);
                        }
                    }
                }
            } else if (TextUtils.isEmpty(cid) || channelItem.getID().equals(cid)) {
                if (!TextUtils.isEmpty(newsId)) {
                    for (i = 0; i < items.size(); i++) {
                        FeedItem feed = items.get(i);
                        if (feed instanceof AdItem) {
                            AdItem adItem = ((AdItem) feed);
                            if (newsId.equals(adItem.getID())) {
                                ((AdItem) feed).setDownloadItem(downloadItem);
                            }
                        }
                    }
                } else {
                    long dstId = downloadItem.mDownloadId;
                    for (i = 0; i < items.size(); i++) {
                        FeedItem feed = items.get(i);
                        if (feed instanceof AdItem) {
                            AdItem adItem = ((AdItem) feed);
                            if (dstId == adItem.getDownloadId()) {
                                adItem.setDownloadItem(downloadItem);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Marks every AdItem for the package as installed or not; this changes models only, and
         * visible cells are refreshed separately by refreshInstallState.
         */
        public void updateItemInstallStatus(String packageName, boolean installed) {
            for (int i = 0; i < items.size(); i++) {
                FeedItem feed = items.get(i);
                if (feed instanceof AdItem) {
                    AdItem adItem = ((AdItem) feed);
                    if (packageName.equals(adItem.getPackageName())) {
                        adItem.setInstalled(installed);
                    }
                }
            }
        }

        /**
         * Uses the position as the id, so an id follows a row's place rather than its item.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Hides the divider under a row when the next row uses template 1 or 129, the templates of
         * LastReadCell and HotSmallVideoCell, so it depends on the neighbour and has to be
         * recomputed when rows move. News items are also passed to PreloadManager.request with
         * their URL and id before the cell is filled.
         */
        private void bindCell(View view, int position) {
            FeedItem feed = items.get(position);
            boolean hideDivider = false;
            if (items.size() > position + 1) {
                FeedItem nextFeed = items.get(position + 1);
                if (nextFeed != null && (nextFeed.getTemplate() == 1
                        || nextFeed.getTemplate() == 129)) {
                    hideDivider = true;
                }
            }
            if (view instanceof BaseCell) {
                ((BaseCell) view).setChildListener(cellChildListener);
                ((BaseCell) view).setDividerVisibility(hideDivider ? View.INVISIBLE : View.VISIBLE);
            }
            if (feed instanceof NewsItem) {
                PreloadManager.getSingleton().request(feed.getURL(), feed.getID());
            }
            if (view instanceof ICell) {
                ((ICell) view).updateItem(feed);
            }
        }

        /**
         * Maps the template number from getItemViewType to a cell class; unknown templates are
         * offered to the model manager and become DefaultCell when it returns null. Only VideoCell
         * gets the video event listener, while every cell gets the shared click listener.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BLLog.d("onCreateViewHolder viewType:" + viewType);
            View view = null;
            if (viewType == 102) {
                view = new ThreePicCell(context);
            } else if (viewType == 101) {
                view = new OnePicCell(context);
            } else if (viewType == 104) {
                view = new OnePicVideoCell(context);
            } else if (viewType == 103) {
                view = new OneBigPicCell(context);
            } else if (viewType == 129) {
                view = new HotSmallVideoCell(context);
            } else if (viewType == 105
                    || viewType == 108
                    || viewType == 122) {
                view = new OneBigPicVideoCell(context);
            } else if (viewType == 114
                    || viewType == 123) {
                view = new VideoCell(context);
                ((VideoCell) view).setVideoViewEventListener(videoEventListener);
            } else if (viewType == 100) {
                view = new NoPicCell(context);
            } else if (viewType == 1) {
                view = new LastReadCell(context);
            } else if (viewType == 2) {
                view = new LoadingCell(context);
            } else if (viewType == 107 || viewType == 111) {
                view = new DownloadCell(context);
            } else if (viewType == 119) {
                view = new VideoAdCell(context);
            } else {
                view = FeedApp.getSingleton().getModelManager().createCell(viewType, context);
                if (view == null)
                    view = new DefaultCell(context);
            }
            // Cells built in code may have no layout params; they default to full width and
            // wrapped height so the linear layout manager can measure them.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.setOnClickListener(itemClickListener);
            return new CellViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BLLog.d("position:" + position + " " + holder.itemView);
            bindCell(holder.itemView, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getTemplate();
        }
    }

    /**
     * Only toggles the spinner; the caller still has to issue the request.
     */
    public void startRefresh() {
        refreshLayout.setRefreshing(true);
    }

    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Reports every attached child of the list as shown, whether or not it is fully on screen,
     * using the item bound to each cell.
     */
    private static void reportVisibleCells(RecyclerView view) {
        int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = view.getChildAt(i);
            BLLog.d("i:%s view:%s", i, child);
            if (child instanceof ICell) {
                ReportManager.getSingleton().reportItemShow(((ICell) child).getItem(), 1000);
            }
        }
    }

    /**
     * Builds the view tree: the refresh layout holds a container with the list and the hidden
     * error view, and the toast is added last so it overlays the top of the list. The adapter is
     * created here, so it exists before any message or lifecycle callback uses it.
     */
    private void initViews(final Context context) {
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setColorSchemeColors(0xff33b5e5, 0xff99cc00, 0xffff4444,
                0xffffbb33);
        FeedContentContainerView flContainer = new FeedContentContainerView(context);
        refreshLayout.addView(flContainer);

        // Get RecyclerView From Layout Xml
        recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.araapp_feed_vertical_recycler_view, null);
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Register OnScrollListener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                BLLog.d("onScrollStateChanged:" + newState);
                // Once scrolling settles, visible cells are reported, and if the last visible row
                // is among the final two and no load is running, the next page is requested; with
                // 20 rows the test lastPosition > 17 fires when row 18 or 19 is visible.
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                int itemCount = recyclerView.getAdapter().getItemCount();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                int count = recyclerView.getChildCount();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleCells(recyclerView);
                }

                // judge if scroll to bottom
                if (!loadingMore && newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition > (itemCount - 3) && count > 0) {
                    BLLog.d("loadmore");
                    loadingMore = true;
                    itemAdapter.onLoadMore(0);
                    requestList(channelItem.getTabId(), channelItem.getID(), loadMorePageNo + 1, "loadmore");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                BLLog.d("onScrolled:" + dx + " " + dy + " state:" + recyclerView.getScrollState());
                // A zero-distance callback while idle comes when the list lays out without
                // scrolling, such as after data first arrives, so the initially visible cells get
                // reported too.
                if (dx == 0 && dy == 0 && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    BLLog.i("First access RecyclerView");
                    reportVisibleCells(recyclerView);
                }
            }
        });
        // Only logs each child's visible rectangle as it attaches or detaches.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                Rect rect = new Rect();
                view.getLocalVisibleRect(rect);
                BLLog.d("onChildViewAttachedToWindow:" + view + " " + rect);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Rect rect = new Rect();
                view.getLocalVisibleRect(rect);
                BLLog.d("onChildViewDetachedFromWindow:" + view + " " + rect);
            }
        });

        // 设置itemAdapter
        itemAdapter = new ItemAdapter(context);
        recyclerView.setAdapter(itemAdapter);
        flContainer.addView(recyclerView);

        // Hidden until a load returns nothing while the adapter is empty; tapping it retries the
        // first page.
        errorView = new DetailErrorView(context);
        errorView.setVisibility(GONE);
        errorView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
        flContainer.addView(errorView);

        // A swipe asks for the page above the lowest one pulled so far, for example -1 on the
        // first pull.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                requestList(channelItem.getTabId(), channelItem.getID(), pullPageNo - 1, "pull");
            }
        });
        addView(refreshLayout);

        toastView = new TextView(context);
        toastView.setVisibility(GONE);
        // Colors, text size and height of the toast come from resources; it starts hidden and is
        // shown by showTopToast.
        toastView.setBackgroundColor(getResources().getColor(R.color.araapp_feed_top_toast_bg));
        toastView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_top_toast));
        toastView.setTextColor(getResources().getColor(R.color.araapp_feed_top_toast_text));
        toastView.setMaxLines(1);
        toastView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_top_toast));
        addView(toastView, lp);
    }

    /**
     * Fades the toast in over 300 ms and schedules message 58202011 on msgHandler 1700 ms later,
     * which handleEvent turns into an animated hide.
     */
    private void showTopToast(String text) {
        toastView.setText(text);
        toastView.setVisibility(VISIBLE);
        msgHandler.sendEmptyMessageDelayed(58202011, 1700L);
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(toastView, "alpha", 0, 1);
        alphaIn.setDuration(300);
        alphaIn.start();
    }

    /**
     * The animated path sets GONE only when the fade ends, so the view stays laid out but fading
     * during those 300 ms.
     */
    private void hideTopToast(boolean animate) {
        if (animate) {
            ObjectAnimator alphaOut = ObjectAnimator.ofFloat(toastView, "alpha", 1, 0);
            alphaOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    toastView.setVisibility(GONE);
                }
            });
            alphaOut.setDuration(300);
            alphaOut.start();
        } else {
            toastView.setVisibility(GONE);
        }
    }

    /**
     * Hides the error view and requests page 1 with reason auto, the same request used when the
     * cache is stale.
     */
    private void retryLoad() {
        Utils.setViewVisibale(errorView, View.GONE);
        startRefresh();
        requestList(channelItem.getTabId(), channelItem.getID(), 1, "auto");
    }

    /**
     * Runs a FeedListTask on the master executor, addressed to this handler by name and carrying
     * 58202002, the id handleEvent treats as a list result, along with the page number, scene and
     * reason.
     */
    private void requestList(int tabId, String cid, int pageNo, String reason) {
        MsgApplication.getMasterExecutor().execute(new FeedListTask(msgHandler.getName(), 58202002, tabId, cid, pageNo, scene, reason));
    }

    /**
     * Merges a loaded page. Page 0 is the cached list and replaces the rows; page 1 replaces,
     * appends or prepends depending on action; higher pages append, and negative pages prepend and
     * become the new pullPageNo. Non-empty results for any page other than 0 are reported.
     */
    private void onListLoaded(int pageNo, int action, ArrayList<FeedItem> list) {
        stopRefresh();
        int count = 0;
        if (list != null && list.size() > 0) {
            count = list.size();
            if (pageNo != 0) {
                ReportManager.getSingleton().reportRefresh(pageNo, list);
            }
            if (pageNo == 1) {
                loadMorePageNo = pageNo;
                if (action == 0) {
                    itemAdapter.setList(list, true);
                } else if (action == 2) {
                    itemAdapter.addListBottom(list, true);
                } else if (action == 1) {
                    itemAdapter.addListTop(list, true);
                }
            } else if (pageNo == 0) {//读取的缓存
                loadMorePageNo = pageNo;
                itemAdapter.setList(list, true);
                File cacheFile = new File(FeedApp.getFeedDir(), channelItem.getTabId() + "_" + channelItem.getID() + ".json");
                // lastModified is 0 for a missing file, so a missing cache file counts as expired
                // and page 1 is fetched.
                if ((System.currentTimeMillis() - cacheFile.lastModified()) >= FeedApp.getSingleton().getCacheExpired()) {
                    startRefresh();
                    requestList(channelItem.getTabId(), channelItem.getID(), 1, "auto");
                }
            } else if (pageNo > 1) {
                loadMorePageNo = pageNo;
                itemAdapter.addListBottom(list, true);
            } else if (pageNo < 0) {//负数
                pullPageNo = pageNo;
                itemAdapter.addListTop(list, true);
            }
        } else {
            // An empty or missing cache falls back to a fresh page 1; any other empty result shows
            // the error view, but only when the page has no rows to keep showing.
            if (pageNo == 0) {
                startRefresh();
                requestList(channelItem.getTabId(), channelItem.getID(), 1, "auto");
            } else {
                if (itemAdapter.items == null || itemAdapter.items.size() == 0) {
                    Utils.setViewVisibale(errorView, View.VISIBLE);
                }
            }
        }
        // Pull results move the header under the new rows and jump to the top; load-more results
        // release the loadingMore guard and set the footer state from the outcome.
        if (action == 1) {
            itemAdapter.onPullToRefresh(count);
            recyclerView.scrollToPosition(0);
        } else if (action == 2) {
            loadingMore = false;
            itemAdapter.onLoadMore(list == null ? 1 : (list.size() == 0 ? 2 : 3));
        }
        // Only network loads that replaced or prepended rows show a toast: a null list gives the
        // failure text, an empty one the no-news text, and otherwise the count of new items.
        if (pageNo != 0 && (action == 0 || action == 1)) {
            if (count <= 0) {
                if (list == null) {
                    showTopToast(getResources().getString(R.string.araapp_feed_tip_failed));
                } else {
                    showTopToast(getResources().getString(R.string.araapp_feed_tip_nonews));
                }
            } else {
                showTopToast(getResources().getString(R.string.araapp_feed_tip_update, count));
            }
        }
    }

    /**
     * Dispatches by message id: 58202002 carries a loaded list with the page number in arg1 and
     * the action in arg2, 58202011 ends the top toast, and the two registered ids carry download
     * items.
     */
    public void handleEvent(int what, int arg1, int arg2, Object obj) {
        if (what == 58202002) {
            ArrayList<FeedItem> list = obj != null ? (ArrayList<FeedItem>) obj : null;
            onListLoaded(arg1, arg2, list);
        } else if (what == 58202011) {
            hideTopToast(true);
        } else if (what == 88801001) {
            onDownloadItemUpdated((BLDownloadManager.DownloadItem) obj);
        } else if (what == 88801000) {
            onDownloadItemChanged((BLDownloadManager.DownloadItem) obj);
        }
    }

    /**
     * Both download messages take this same path: models first, then the attached download cells.
     */
    private void onDownloadItemUpdated(BLDownloadManager.DownloadItem downloadItem) {
        itemAdapter.updateDownloadItem(downloadItem);
        refreshDownloadCells(downloadItem);
    }

    private void onDownloadItemChanged(BLDownloadManager.DownloadItem downloadItem) {
        itemAdapter.updateDownloadItem(downloadItem);
        refreshDownloadCells(downloadItem);
    }

    /**
     * Package changes update the models first, then tell matching visible cells.
     */
    private void onPackageInstalled(String packageName) {
        itemAdapter.updateItemInstallStatus(packageName, true);
        refreshInstallState(packageName, true);
    }

    private void onPackageUninstalled(String packageName) {
        itemAdapter.updateItemInstallStatus(packageName, false);
        refreshInstallState(packageName, false);
    }

    /**
     * Walks only the attached children, matching by download id, and pushes the status and
     * progress already copied into the AdItem, so updateDownloadItem has to run first.
     */
    private void refreshDownloadCells(BLDownloadManager.DownloadItem downloadItem) {
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof ICell && child instanceof IDownload) {
                FeedItem feed = ((ICell) child).getItem();
                if (feed instanceof AdItem) {
                    AdItem adItem = (AdItem) feed;
                    if (downloadItem.mDownloadId == adItem.getDownloadId()) {
                        ((IDownload) child).onDownloadStatusChanged(adItem.getDownloadStatus());
                        ((IDownload) child).onDownloadProgressChanged(adItem.getCurrentSize(), adItem.getTotalSize());
                    }
                }
            }
        }
    }

    /**
     * On install the cell is told directly; on removal it is refreshed with the item's current
     * download status and progress.
     */
    private void refreshInstallState(String packageName, boolean isInstalled) {
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof ICell && child instanceof IDownload) {
                FeedItem feed = ((ICell) child).getItem();
                if (feed instanceof AdItem) {
                    AdItem adItem = (AdItem) feed;
                    if (packageName.equals(adItem.getPackageName())) {
                        if (isInstalled) {
                            ((IDownload) child).onAppInstalled();
                        } else {
                            ((IDownload) child).onDownloadStatusChanged(adItem.getDownloadStatus());
                            ((IDownload) child).onDownloadProgressChanged(adItem.getCurrentSize(), adItem.getTotalSize());
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers the handler for messages, destroys any earlier package manager so repeated calls
     * keep one listener, and parses the channel from the "channelitem" string argument. Without
     * arguments channelItem keeps its previous value, which can be null.
     */
    @Override
    public void onCreate(Bundle arguments) {
        Messager.addListener(msgHandler);
        if (packageManager != null) {
            packageManager.onDestroy();
        }
        packageManager = new BLPackageManager(getContext(), packageCallback);
        if (arguments != null) {
            String str = arguments.getString("channelitem");
            channelItem = new ChannelItem(str);
            scene = arguments.getString("scene");
        }
        if (scene == null || scene.length() == 0) {
            scene = "default";
        }
        BLLog.d("onCreate:" + channelItem);
    }

    /**
     * Undoes onCreate: unregisters the handler, releases the package manager and stops the tracked
     * video.
     */
    @Override
    public void onDestroy() {
        BLLog.d("onDestroy:" + channelItem);
        Messager.removeListener(msgHandler);
        if (packageManager != null) {
            packageManager.onDestroy();
            packageManager = null;
        }
        stopVideo();
    }

    /**
     * These three helpers act only on the tracked video and do nothing when none is tracked.
     */
    private void stopVideo() {
        if (videoView != null) {
            videoView.stop();
        }
    }

    private void resumeVideo() {
        if (videoView != null) {
            videoView.resume();
        }
    }

    private void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Loads only while no network page has been counted: an empty list first asks for page 0, the
     * cache, and onListLoaded chains to page 1 when needed; a page already holding rows fetches
     * page 1 only if the cache file is older than the configured expiry.
     */
    @Override
    public void onSelected() {
        BLLog.d("onSelected:" + channelItem);
        if (channelItem != null) {
            BLLog.d("mPullPageNo:" + pullPageNo + " mLoadMorePageNo:" + loadMorePageNo);
            if (pullPageNo == 0 && loadMorePageNo == 0) {
                if (itemAdapter != null && (itemAdapter.items == null || itemAdapter.items.size() == 0)) {
                    Utils.setViewVisibale(errorView, View.GONE);
                    requestList(channelItem.getTabId(), channelItem.getID(), 0, "auto");
                } else {
                    File cacheFile = new File(FeedApp.getFeedDir(), channelItem.getTabId() + "_" + channelItem.getID() + ".json");
                    if ((System.currentTimeMillis() - cacheFile.lastModified()) >= FeedApp.getSingleton().getCacheExpired()) {
                        startRefresh();
                        requestList(channelItem.getTabId(), channelItem.getID(), 1, "auto");
                    }
                }
            }
        }
    }

    /**
     * Leaving the tab stops the tracked video rather than pausing it.
     */
    @Override
    public void onUnSelected() {
        BLLog.d("onUnSelected:" + channelItem);
        stopVideo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            stopVideo();
        }
    }

    /**
     * Tapping the selected tab again pulls the page above the lowest one, like a swipe, with
     * reason reselect.
     */
    @Override
    public void onReSelected() {
        BLLog.d("onReSelected:" + channelItem);
        if (channelItem != null) {
            startRefresh();
            requestList(channelItem.getTabId(), channelItem.getID(), pullPageNo - 1, "reselect");
        }
    }

    /**
     * Returns the tracked video's own answer when there is one, otherwise false so the caller
     * handles back.
     */
    @Override
    public boolean onBackPressed() {
        BLLog.d("onBackPressed:" + channelItem);
        if (videoView != null) {
            return videoView.onBackPressed();
        }
        return false;
    }

    /**
     * Pause and resume keep the tracked video in step with the host lifecycle.
     */
    @Override
    public void onPause() {
        pauseVideo();
    }

    @Override
    public void onResume() {
        resumeVideo();
    }
}
