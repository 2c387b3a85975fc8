/*
 * Hosts the area below a playing video: a single list of related feed items followed by paged
 * comments, with a comment toolbar and loading, error and comment-detail overlays stacked on top.
 * Work is started by queuing tasks on the shared master executor, each tagged with the handler's
 * name and a message id. Results come back through handleEvent, which fills ItemAdapter and
 * updates the loading and error views. Download and package-install events flow the other way: the
 * adapter's AdItem models are updated first, then the on-screen cells showing the same ad are
 * refreshed. onCreate must run before results can arrive, and onDestroy unregisters the handler
 * and releases the package monitor.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.raltarel.core.BLLog;
import com.raltarel.core.account.Account;
import com.raltarel.core.account.BLAccountManager;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.android.BLDownloadManager;
import com.raltarel.core.android.BLPackageManager;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.comment.model.CommentItem;
import com.raltarel.feed.comment.task.CommentCountTask;
import com.raltarel.feed.comment.task.CommentLikeTask;
import com.raltarel.feed.comment.task.CommentListTask;
import com.raltarel.feed.comment.task.CommentSubmitTask;
import com.raltarel.feed.comment.ui.cells.CommentCell;
import com.raltarel.feed.comment.ui.cells.ICommentCell;
import com.raltarel.feed.comment.ui.cells.ICommentCellChild;
import com.raltarel.feed.comment.ui.components.CommentToolBar;
import com.raltarel.feed.comment.ui.components.VideoCommentDetailView;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.VideoItem;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.task.RelativeVideoListTask;
import com.raltarel.feed.ui.cells.BaseCell;
import com.raltarel.feed.ui.cells.DefaultCell;
import com.raltarel.feed.ui.cells.ICell;
import com.raltarel.feed.ui.cells.ICellChild;
import com.raltarel.feed.ui.cells.IDownload;
import com.raltarel.feed.ui.cells.NoPicCell;
import com.raltarel.feed.ui.cells.OneBigPicCell;
import com.raltarel.feed.ui.cells.OneBigPicVideoCell;
import com.raltarel.feed.ui.cells.RelateOnePicVideoCell;
import com.raltarel.feed.ui.cells.ThreePicCell;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoBottomView extends FrameLayout {
    /**
     * Download message ids handed to the handler; handleEvent routes 88801001 to
     * onDownloadItemChanged and 88801000 to onDownloadItemUpdated.
     */
    private static final int[] downloadMsgIds = new int[]{
            88801001, 88801000
    };
    private RecyclerView recyclerView;
    private DetailLoadingView loadingView;
    private DetailErrorView errorView;

    private VideoItem videoItem;
    private ItemAdapter adapter;
    private VideoCommentDetailView commentDetailView;
    private CommentToolBar commentToolBar;

    private BLPackageManager packageManager;
    /**
     * Set while a comment page request is in flight and cleared in onCommentsLoaded; the scroll
     * listener will not request another page while it is true.
     */
    private boolean loading;
    /**
     * Set from arg2 == 1 of each comment-list result; once true, scrolling to the end no longer
     * asks for the next page until reload clears it.
     */
    private boolean noMore;
    /**
     * Last comment page that returned at least one item; the next load-more asks for pageIndex +
     * 1.
     */
    private int pageIndex = 0;
    /**
     * -1 while related videos are pending, 0 after a null (failed) result, 1 after a list arrived;
     * read with commentStatus by updateLoadingState.
     */
    private int relatedStatus = -1;
    /**
     * Same -1/0/1 states as relatedStatus, for the comment list.
     */
    private int commentStatus = -1;

    /**
     * Only add and remove events change anything; both are forwarded so the adapter model and
     * visible ad cells show the new install state.
     */
    private BLPackageManager.Callback packageCallback = new BLPackageManager.Callback() {

        @Override
        public void onPackageAdded(String pkgName) {
            onPackageInstalled(pkgName);
        }

        @Override
        public void onPackageRemoved(String pkgName) {
            onPackageUninstalled(pkgName);
        }

        @Override
        public void onPackageReplaced(String pkgName) {

        }

        @Override
        public void onPackageChanged(String pkgName) {

        }
    };

    /**
     * Receives every async result for this view; its name is passed to each task so the task's
     * message id can be dispatched back through handleEvent.
     */
    private MsgHandler msgHandler = new MsgHandler(downloadMsgIds) {

        @Override
        public void handleMessage(Message msg) {
            handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    /**
     * Model first, then visible cells, because refreshDownloadCells reads status and sizes back
     * from the AdItem that updateDownloadItem just changed.
     */
    private void onDownloadItemChanged(BLDownloadManager.DownloadItem item) {
        adapter.updateDownloadItem(item);
        refreshDownloadCells(item);
    }

    /**
     * Does the same two steps as onDownloadItemChanged, for the other download message id.
     */
    private void onDownloadItemUpdated(BLDownloadManager.DownloadItem item) {
        adapter.updateDownloadItem(item);
        refreshDownloadCells(item);
    }

    /**
     * Marks matching ads installed in the adapter before the visible cells are told, so rebinding
     * later shows the same state.
     */
    private void onPackageInstalled(String packageName) {
        adapter.updateItemInstallStatus(packageName, true);
        refreshInstallState(packageName, true);
    }

    /**
     * On removal the ad model is marked not installed and the matching cells fall back to showing
     * download status and progress.
     */
    private void onPackageUninstalled(String packageName) {
        adapter.updateItemInstallStatus(packageName, false);
        refreshInstallState(packageName, false);
    }

    /**
     * Walks only the currently attached children, not the whole adapter; rows off screen pick up
     * the new state from the AdItem when they are bound again.
     */
    private void refreshDownloadCells(BLDownloadManager.DownloadItem item) {
        int size = recyclerView.getChildCount();
        for (int i = 0; i < size; i++) {
            View v = recyclerView.getChildAt(i);
            if (v instanceof ICell && v instanceof IDownload) {
                FeedItem feedItem = ((ICell) v).getItem();
                if (feedItem instanceof AdItem) {
                    AdItem adItem = (AdItem) feedItem;
                    // A cell matches by download id; its status and progress are read from the
                    // AdItem, which onDownloadItem* has already updated.
                    if (item.mDownloadId == adItem.getDownloadId()) {
                        ((IDownload) v).onDownloadStatusChanged(adItem.getDownloadStatus());
                        ((IDownload) v).onDownloadProgressChanged(adItem.getCurrentSize(), adItem.getTotalSize());
                    }
                }
            }
        }
    }

    /**
     * Like refreshDownloadCells, but matches ads by package name across the attached children.
     */
    private void refreshInstallState(String packageName, boolean isInstall) {
        int size = recyclerView.getChildCount();
        for (int i = 0; i < size; i++) {
            View v = recyclerView.getChildAt(i);
            if (v instanceof ICell && v instanceof IDownload) {
                FeedItem feedItem = ((ICell) v).getItem();
                if (feedItem instanceof AdItem) {
                    AdItem adItem = (AdItem) feedItem;
                    if (packageName.equals(adItem.getPackageName())) {
                        // Installed ads switch straight to the installed look; on uninstall the
                        // cell re-renders the stored download status and byte counts instead.
                        if (isInstall) {
                            ((IDownload) v).onAppInstalled();
                        } else {
                            ((IDownload) v).onDownloadStatusChanged(adItem.getDownloadStatus());
                            ((IDownload) v).onDownloadProgressChanged(adItem.getCurrentSize(), adItem.getTotalSize());
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatch point for all message ids this view requests: 58202005 related videos, 58202004 a
     * comment page, 58202019 comment count and state, plus the two download ids. Any other id,
     * including the like and submit task ids, is ignored here.
     */
    public void handleEvent(int msgType, int arg1, int arg2, Object object) {
        // A null object is passed on as null so onRelatedVideosLoaded can record a failed load
        // rather than an empty one.
        if (msgType == 58202005) {
            if (object == null) {
                onRelatedVideosLoaded(arg1, null);
            } else {
                onRelatedVideosLoaded(arg1, (ArrayList<FeedItem>) object);
            }
        } else if (msgType == 58202004) {
            // noMore is set before onCommentsLoaded runs, so the next scroll check already sees
            // whether more pages exist; arg1 carries the page number.
            noMore = arg2 == 1;
            if (object == null) {
                onCommentsLoaded(arg1, null);
            } else {
                onCommentsLoaded(arg1, (ArrayList<CommentItem>) object);
            }
        } else if (msgType == 88801001) {
            onDownloadItemChanged((BLDownloadManager.DownloadItem) object);
        } else if (msgType == 88801000) {
            onDownloadItemUpdated((BLDownloadManager.DownloadItem) object);
        } else if (msgType == 58202019) {
            updateCommentState(arg1, arg2);
        }
    }

    /**
     * Feed cells open the item; comment cells open the detail overlay. A view that is both an
     * ICell and a CommentCell takes the ICell branch.
     */
    private View.OnClickListener cellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof ICell) {
                openFeedItem(((ICell) v).getItem());
            } else if (v instanceof CommentCell) {
                showComment(((CommentCell) v).getItem());
            }
        }
    };

    /**
     * 2000 is the same source value that reportVisibleItems uses for impressions from this list.
     */
    private void openFeedItem(FeedItem item) {
        OpenHelper.open(getContext(), 2000, item);
    }

    /**
     * Does nothing when comments are disabled; otherwise the full-screen detail overlay is loaded
     * with both the video and the tapped comment and then made visible.
     */
    private void showComment(CommentItem item) {
        if (FeedConfig.isCommentsEnable()) {
            if (item == null) {
                BLLog.e("invalid item");
            } else {
                commentDetailView.load(videoItem, item);
                commentDetailView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only taps on the attach-info area of an ad cell are acted on; 2003 is passed as the source
     * to OpenHelper.
     */
    private ICellChild cellChildListener = new ICellChild() {
        @Override
        public void onCellChildClickListener(View v, ICell cell) {
            if (v.getId() == R.id.feed_item_attach_info_layout) {
                FeedItem item = cell.getItem();
                if (item instanceof AdItem) {
                    OpenHelper.clickAttachButton(v.getContext(), 2003, (AdItem) item);
                }
            }
        }
    };

    /**
     * A like tap queues CommentLikeTask for the current video and comment; no result handling
     * exists in handleEvent for it.
     */
    private ICommentCellChild commentChildListener = new ICommentCellChild() {
        @Override
        public void onCellChildClickListener(View v, ICommentCell cell) {
            if (v.getId() == R.id.feed_cmt_like) {
                requestCommentLike(videoItem, cell.getItem());
            }
        }
    };

    public VideoBottomView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Registers the handler before queuing any task so no result is delivered to an unregistered
     * handler. A package manager left from an earlier onCreate is destroyed first, so only one
     * callback stays registered.
     */
    public void onCreate(VideoItem videoItem) {
        Messager.addListener(msgHandler);
        if (packageManager != null) {
            packageManager.onDestroy();
        }
        packageManager = new BLPackageManager(getContext(), packageCallback);

        this.videoItem = videoItem;
        this.loading = true;
        BLLog.d("onCreate:" + this.videoItem);

        // Related videos, the first comment page and the comment count are requested in parallel;
        // the loading overlay stays until the first of the list results arrives.
        requestRelatedVideos(videoItem);
        requestComments(videoItem, 1);
        requestCommentCount(videoItem);
        showLoading();
    }

    /**
     * Unlike onCreate, this does not re-register the handler or package manager, so it assumes
     * onCreate has already run and onDestroy has not.
     */
    public void reload(VideoItem videoItem) {
        this.videoItem = videoItem;
        this.noMore = false;
        this.pageIndex = 0;
        this.loading = true;
        BLLog.d("reload:" + this.videoItem);

        // Both lists are emptied and notified before new requests, so rows of the previous video
        // are not shown while the new ones load.
        adapter.setRelativeList(new ArrayList<FeedItem>(), true);
        requestRelatedVideos(this.videoItem);

        adapter.setCommentList(new ArrayList<CommentItem>(), true);
        requestComments(this.videoItem, 1);
        requestCommentCount(videoItem);
        showLoading();
    }

    /**
     * Unregisters the handler, so results from tasks still running are no longer dispatched here;
     * the package manager is nulled so a later onCreate does not destroy it twice.
     */
    public void onDestroy() {
        BLLog.d("onDestroy:" + videoItem);
        Messager.removeListener(msgHandler);
        if (packageManager != null) {
            packageManager.onDestroy();
            packageManager = null;
        }
    }

    /**
     * Returns true only if the visible comment detail overlay consumes the press; false tells the
     * caller to handle back itself.
     */
    public boolean onBackPressed() {
        BLLog.d("onBackPressed");
        if (commentDetailView.getVisibility() == View.VISIBLE) {
            return commentDetailView.onBackPressed();
        }
        return false;
    }

    /**
     * Resets both statuses to pending and shows the spinner, hiding any earlier error screen.
     */
    private void showLoading() {
        relatedStatus = -1;
        commentStatus = -1;
        Utils.setViewVisibale(errorView, View.GONE);
        Utils.setViewVisibale(loadingView, View.VISIBLE);
        loadingView.startAnimation();
    }

    /**
     * The loading view is hidden on every call, that is as soon as either list result comes in.
     * The error view appears only when both results have come back null; one success keeps the
     * list visible.
     */
    private void updateLoadingState() {
        if (relatedStatus == 0 && commentStatus == 0) {
            Utils.setViewVisibale(loadingView, View.GONE);
            loadingView.stopAnimation();
            Utils.setViewVisibale(errorView, View.VISIBLE);
        } else {
            Utils.setViewVisibale(loadingView, View.GONE);
            loadingView.stopAnimation();
        }
    }

    /**
     * Adds the comment locally before the server answers: the toolbar count goes up by one and the
     * item is inserted at the top of the comments. Empty or null text does nothing.
     */
    public void submitComment(String content) {
        if (!TextUtils.isEmpty(content)) {
            final CommentItem item = new CommentItem();
            // A random UUID gives the local item an id before the server has assigned anything.
            item.setCmtId(UUID.randomUUID().toString());
            item.setContent(content);

            Account userInfo = BLAccountManager.getInstance().getAccount();
            item.setUserId(userInfo.getUserId());
            item.setUserAvatar(userInfo.getAvatar());
            item.setUserName(userInfo.getNickName());
            item.setDate(System.currentTimeMillis());

            requestCommentSubmit(videoItem, item);

            commentToolBar.updateCommentCount(commentToolBar.getCommentCount() + 1);
            adapter.addCommentTop(item, true);
        }
    }

    /**
     * Handles the comment-count result: state 1 empties the comment list and hides the toolbar.
     * Any other state shows the toolbar and applies count only when it is zero or more, so a
     * negative count leaves the displayed number as it is.
     */
    private void updateCommentState(int count, int state) {
        if (state == 1) {
            adapter.setCommentList(new ArrayList<CommentItem>(), true);
            Utils.setViewVisibale(commentToolBar, View.GONE);
        } else {
            Utils.setViewVisibale(commentToolBar, View.VISIBLE);
            if (count >= 0) {
                commentToolBar.updateCommentCount(count);
            }
        }
    }

    /**
     * Works as a toggle: when the list is scrolled (first visible position above 0) it jumps to
     * the top, otherwise it jumps to the first comment.
     */
    public void toggleCommentList() {
        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0) {
            //快速滑动到顶部
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        } else {
            showCommentList();
        }
    }

    /**
     * Positions the first comment at the top edge; with no comments getFirstCommentPos returns 0,
     * so this scrolls to the top.
     */
    public void showCommentList() {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(adapter.getFirstCommentPos(), 0);
    }

    /**
     * Each request method only queues a task; the id given here is what handleEvent later matches
     * the result against.
     */
    private void requestRelatedVideos(FeedItem item) {
        MsgApplication.getMasterExecutor().execute(new RelativeVideoListTask(msgHandler.getName(), 58202005, item));
    }

    private void requestComments(FeedItem parent, int page) {
        MsgApplication.getMasterExecutor().execute(new CommentListTask(msgHandler.getName(), 58202004, parent, page));
    }

    private void requestCommentLike(FeedItem parent, CommentItem item) {
        MsgApplication.getMasterExecutor().execute(new CommentLikeTask(msgHandler.getName(), 58202012, parent, item));
    }

    private void requestCommentCount(FeedItem parent) {
        MsgApplication.getMasterExecutor().execute(new CommentCountTask(msgHandler.getName(), 58202019, parent));
    }

    private void requestCommentSubmit(FeedItem parent, CommentItem item) {
        MsgApplication.getMasterExecutor().execute(new CommentSubmitTask(msgHandler.getName(), 58202021, parent, item));
    }

    /**
     * setRelativeList ignores null, so a failed load keeps the current list, which after reload is
     * the emptied one.
     */
    private void onRelatedVideosLoaded(int error, ArrayList<FeedItem> items) {
        adapter.setRelativeList(items, true);
        if (items == null) {
            relatedStatus = 0;
        } else {
            relatedStatus = 1;
        }
        updateLoadingState();
    }

    /**
     * The page argument is arg1 from the message. Page 1 replaces the comments and later pages
     * append. An empty or null page leaves the list and pageIndex unchanged, so the next load-more
     * asks for the same page number again.
     */
    private void onCommentsLoaded(int page, ArrayList<CommentItem> items) {
        loading = false;
        // An empty but non-null list still counts as success below, so only null makes the error
        // screen possible.
        if (items != null && items.size() > 0) {
            this.pageIndex = page;
            if (page == 1) {
                adapter.setCommentList(items, true);
            } else if (page > 1) {
                adapter.addCommentListBottom(items, true);
            }
        }
        if (items == null) {
            commentStatus = 0;
        } else {
            commentStatus = 1;
        }
        updateLoadingState();
    }

    /**
     * Sends an impression with source 2000 for each attached child that is an ICell; other rows
     * are not reported.
     */
    private static void reportVisibleItems(RecyclerView recyclerView) {
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = recyclerView.getChildAt(i);
            BLLog.d("i:%s view:%s", i, v);
            if (v instanceof ICell) {
                ReportManager.getSingleton().reportItemShow(((ICell) v).getItem(), 2000);
            }
        }
    }

    /**
     * A vertical LinearLayout holds the list (weight 1, taking all leftover height) and, when
     * comments are enabled, a 45dp toolbar. The loading, error and detail views are added to the
     * FrameLayout afterwards, so they cover the list in that order, with the detail view on top.
     */
    private void initViews(final Context context) {
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        this.addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.araapp_feed_vertical_recycler_view, null);
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Impressions are reported whenever scrolling stops. Load-more runs on any scroll-state
        // change once the last adapter position is visible.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                BLLog.d("onScrollStateChanged:" + newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleItems(recyclerView);
                }
                // Guard against duplicate page requests and against asking past the last page.
                if (loading || noMore) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                final int itemCount = recyclerView.getAdapter().getItemCount();
                final int lastVisible = manager.findLastVisibleItemPosition();
                final int vh = recyclerView.getChildCount();
                // Example: 4 related items and 10 comments give itemCount 14; when position 13 is
                // the last visible and children are attached, page pageIndex + 1 is requested and
                // loading blocks repeats.
                if (lastVisible == itemCount - 1 && vh > 0) {
                    BLLog.d("loadmore");
                    loading = true;
                    requestComments(videoItem, pageIndex + 1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                BLLog.d("onScrolled:" + dx + " " + dy + " state:"+recyclerView.getScrollState());
                // RecyclerView also calls onScrolled with 0,0 after a layout pass, so this reports
                // the rows shown at first display, before any user scroll.
                if (dx == 0 && dy == 0 && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    BLLog.i("First access RecyclerView");
                    reportVisibleItems(recyclerView);
                }
            }
        });

        adapter = new ItemAdapter(context);
        recyclerView.setAdapter(adapter);
        // Zero height with weight 1 lets the list fill whatever the toolbar leaves.
        LinearLayout.LayoutParams recyclerParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        recyclerParam.weight = 1;
        rootView.addView(recyclerView, recyclerParam);

        // The toolbar is always created, even when it is not added, so submitComment and
        // updateCommentState can call it without null checks.
        commentToolBar = new CommentToolBar(context);
        if (FeedConfig.isCommentsEnable()) {
            LinearLayout.LayoutParams toolBarParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BLDensity.dp2px(45));
            rootView.addView(commentToolBar, toolBarParam);
        }

        // Added after the content, so it covers the list until updateLoadingState hides it.
        loadingView = new DetailLoadingView(context);
        LayoutParams loadingParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(loadingView, loadingParam);

        // Tapping the error screen reloads the current video from scratch.
        errorView = new DetailErrorView(context);
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload(videoItem);
            }
        });

        LayoutParams errorParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(errorView, errorParam);

        // Added last so it is drawn over everything; onBackPressed delegates to it while it is
        // visible.
        commentDetailView = new VideoCommentDetailView(context);
        commentDetailView.setVisibility(View.GONE);
        LayoutParams commentParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(commentDetailView, commentParam);
    }

    public CommentToolBar getCommentToolBar() {
        return commentToolBar;
    }

    /**
     * Holds one flat list: positions 0 to feedItems.size() - 1 are related feed items, and the
     * rest are comments. Example: 3 feed items and 5 comments give 8 rows, and position 4 is
     * commentItems.get(1).
     */
    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private ArrayList<FeedItem> feedItems;
        private ArrayList<CommentItem> commentItems;

        public ItemAdapter(Context context) {
            this.context = context;
            this.feedItems = new ArrayList<FeedItem>();
            this.commentItems = new ArrayList<CommentItem>();
        }

        /**
         * A null list is ignored. A non-null list is stored as given, so the caller's list becomes
         * the adapter's list.
         */
        public void setRelativeList(ArrayList<FeedItem> items, boolean bNotifyDataSetChanged) {
            if (items != null) {
                feedItems = items;
                if (bNotifyDataSetChanged) {
                    notifyDataSetChanged();
                }
            }
        }

        public void setCommentList(ArrayList<CommentItem> items, boolean bNotifyDataSetChanged) {
            if (items != null) {
                commentItems = items;
                if (bNotifyDataSetChanged) {
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Every add method ignores null input and calls notifyDataSetChanged only when asked to.
         */
        public void addCommentTop(CommentItem item, boolean bNotifyDataSetChanged) {
            if (item != null) {
                commentItems.add(0, item);
                if (bNotifyDataSetChanged) {
                    notifyDataSetChanged();
                }
            }
        }

        public void addCommentListTop(ArrayList<CommentItem> items, boolean bNotifyDataSetChanged) {
            if (items != null) {
                commentItems.addAll(0, items);
                if (bNotifyDataSetChanged) {
                    notifyDataSetChanged();
                }
            }
        }

        public void addCommentListBottom(ArrayList<CommentItem> items, boolean bNotifyDataSetChanged) {
            if (items != null) {
                commentItems.addAll(items);
                if (bNotifyDataSetChanged) {
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Returns only feed items; position must be below feedItems.size().
         */
        public Object getItem(int position) {
            return feedItems.get(position);
        }

        /**
         * Finds the ads an download belongs to, using keys from the optional JSON in mExtra. The
         * md5 key is tried first, then newsId against the ad's ID, then the download id. If md5 is
         * empty but cid names a channel other than the current video's, no ad is changed. A bad
         * JSON string is logged and leaves every key null, so the match falls back to the download
         * id.
         */
        public void updateDownloadItem(BLDownloadManager.DownloadItem downloadItem) {
            String md5 = null;
            String cid = null;
            String newsId = null;
            // optString yields an empty string for a missing key, which the isEmpty checks below
            // treat the same as null.
            if (!TextUtils.isEmpty(downloadItem.mExtra)) {
                try {
                    JSONObject jsonObject = new JSONObject(downloadItem.mExtra);
                    md5 = jsonObject.optString("md5");
                    cid = jsonObject.optString("cid");
                    newsId = jsonObject.optString("newsId");
                } catch (JSONException e) {
                    BLLog.e(e);
                }
            }
            // Every ad with the same app md5 gets the download, so several rows for one app update
            // together.
            if (!TextUtils.isEmpty(md5)) {
                for (int i = 0; i < feedItems.size(); i++) {
                    FeedItem item = feedItems.get(i);
                    if (item instanceof AdItem) {
                        AdItem adItem = (AdItem) item;
                        if (md5.equals(adItem.getAppMd5())) {
                            adItem.setDownloadItem(downloadItem);
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(cid) && !videoItem.mChannelId.equals(cid)) {
                // download belongs to another channel
            } else if (!TextUtils.isEmpty(newsId)) {
                // Matches on newsId only when md5 is empty and cid is empty or equals the current
                // channel.
                for (int i = 0; i < feedItems.size(); i++) {
                    FeedItem item = feedItems.get(i);
                    if (item instanceof AdItem) {
                        AdItem adItem = (AdItem) item;
                        if (newsId.equals(adItem.getID())) {
                            adItem.setDownloadItem(downloadItem);
                        }
                    }
                }
            } else {
                // Last resort when the extra gives no usable key: match on the numeric download
                // id.
                long id = downloadItem.mDownloadId;
                for (int i = 0; i < feedItems.size(); i++) {
                    FeedItem item = feedItems.get(i);
                    if (item instanceof AdItem) {
                        AdItem adItem = (AdItem) item;
                        if (id == adItem.getDownloadId()) {
                            adItem.setDownloadItem(downloadItem);
                        }
                    }
                }
            }
        }

        /**
         * Only the model is updated here; onPackageInstalled and onPackageUninstalled refresh the
         * visible cells afterwards.
         */
        public void updateItemInstallStatus(String packageName, boolean isInstall) {
            for (int i = 0; i < feedItems.size(); i++) {
                FeedItem item = feedItems.get(i);
                if (item instanceof AdItem) {
                    AdItem adItem = (AdItem) item;
                    if (packageName.equals(adItem.getPackageName())) {
                        adItem.setInstalled(isInstall);
                    }
                }
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Comments start right after the feed items; with no comments this returns 0.
         */
        public int getFirstCommentPos() {
            return commentItems == null || commentItems.size() == 0 ? 0 : feedItems.size();
        }

        /**
         * Feed cells read feedItems by position, while comment cells subtract feedItems.size() to
         * index commentItems. Every bound view, of either kind, gets the shared click listener.
         */
        private void bindItem(View v, int position) {
            if (v instanceof ICell) {
                FeedItem item = feedItems.get(position);
                ((ICell) v).updateItem(item);
                if (v instanceof BaseCell) {
                    ((BaseCell) v).setChildListener(cellChildListener);
                    ((BaseCell) v).setDividerVisibility(View.INVISIBLE);
                    ((BaseCell) v).setDislikeVisibility(View.GONE);
                }
            } else if (v instanceof CommentCell) {
                // Example: with 3 feed items, position 3 binds commentItems.get(0).
                CommentItem item = commentItems.get(position - feedItems.size());
                ((CommentCell) v).updateItem(item);
                ((CommentCell) v).setChildListener(commentChildListener);
            }

            v.setOnClickListener(cellClickListener);
        }

        /**
         * Maps a view type to a cell class: 2 is a comment row, 100 to 105 are feed templates (101
         * and 104 share one cell), and any other type gets DefaultCell.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BLLog.d("onCreateViewHolder viewType:"+viewType);
            View v;
            if (viewType == 102) {
                v = new ThreePicCell(context);
            } else if (viewType == 101) {
                v = new RelateOnePicVideoCell(context);
            } else if (viewType == 104) {
                v = new RelateOnePicVideoCell(context);
            } else if (viewType == 103) {
                v = new OneBigPicCell(context);
            } else if (viewType == 105) {
                v = new OneBigPicVideoCell(context);
            } else if (viewType == 100) {
                v = new NoPicCell(context);
            } else if (viewType == 2) {
                v = new CommentCell(context);
            } else {
                v = new DefaultCell(context);
            }
            // Cells built in code may have no layout params; full width and content height are set
            // so RecyclerView lays them out as list rows.
            if (v.getLayoutParams() == null) {
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new ItemHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BLLog.d("position:" + position + " " + holder.itemView);
            bindItem(holder.itemView, position);
        }

        @Override
        public int getItemCount() {
            return feedItems.size() + commentItems.size();
        }

        /**
         * Comment rows return type 2 and feed rows return their template, so feed templates are
         * assumed never to equal 2.
         */
        @Override
        public int getItemViewType(int position) {
            // view type 2 is a comment row
            if (feedItems.size() == 0 && commentItems.size() > 0) {
                return 2;
            }
            // With only feed items, every position is a feed position and maps to its template.
            if (feedItems.size() > 0 && commentItems.size() == 0) {
                return feedItems.get(position).getTemplate();
            }
            // With both lists present, positions below the feed size are feed rows and the rest
            // fall through to the comment type.
            if (position < feedItems.size()) {
                return feedItems.get(position).getTemplate();
            }
            return 2;
        }
    }

    /**
     * Holds no state of its own; binding reads everything from itemView.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
