/*
 * Builds and drives the list under an article: a header and related-news cells, then comment
 * cells, plus a comment toolbar. Loads run as tasks on the master executor and reply through
 * messages to this object's handler; handleEvent routes those replies to the adapter, the paging
 * flags or the toolbar. onCreate registers the handler and starts loads based on the article URL's
 * comment and related parameters. reload restarts those loads for a new article without
 * registering again, and onDestroy unregisters. The list's own scroll listener loads further
 * comment pages, while onScrolled reports related items that are on screen.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.raltarel.core.BLLog;
import com.raltarel.core.account.Account;
import com.raltarel.core.account.BLAccountManager;
import com.raltarel.core.android.BLStringUtil;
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
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.NewsItem;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.task.RelativeNewsListTask;
import com.raltarel.feed.ui.cells.BaseCell;
import com.raltarel.feed.ui.cells.DefaultCell;
import com.raltarel.feed.ui.cells.ICell;
import com.raltarel.feed.ui.cells.RelateHeadCell;
import com.raltarel.feed.ui.cells.RelateNoPicCell;
import com.raltarel.feed.ui.cells.RelateOnePicCell;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 负责文章底部评论和相关阅读的显示
 */
public class ArticleBottomView {
    private Context context;
    private DetailRecyclerView listView;
    private ItemAdapter adapter;
    private CommentToolBar toolBar;

    /**
     * Together these gate next-page loads: a load starts only when comments are on, no load is in
     * flight and the last reply did not mark the final page.
     */
    private boolean hasComment;
    private boolean loading, noMore;
    /**
     * The last page that came back non-empty; the next load asks for commentPage + 1.
     */
    private int commentPage = 0;

    private NewsItem newsItem;
    /**
     * Height of the visible area holding the list, compared with listView.getTop() to judge what
     * is on screen. It stays 0 until setContainerHeight is called.
     */
    private int containerHeight;
    /**
     * Adapter positions of the first and last related item, set by ItemAdapter.getItemCount to 1
     * and the related count. A value of -1 means neither is known, and visibility reports are
     * skipped.
     */
    private int firstRelatedPos = -1;
    private int lastRelatedPos = -1;

    private MsgHandler msgHandler = new MsgHandler() {
        @Override
        public void handleMessage(Message msg) {
            handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    /**
     * Related cells open their feed item; comment cells open the comment page only when FeedConfig
     * enables comments.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof ICell) {
                openItem(((ICell) v).getItem());
            } else if (v instanceof CommentCell) {
                openComment(((CommentCell) v).getItem());
            }
        }
    };

    public ArticleBottomView(Context context) {
        this.context = context;
        initViews(context);
    }

    public void handleEvent(int what, int arg1, int arg2, Object obj) {
        // For related items, a null payload is dropped and the old list stays. For comments, arg1
        // is the page and arg2 == 1 marks the last page; a null payload still clears the loading
        // flag. For the count, arg1 is the total and arg2 the closed flag.
        if (what == 58202003) {
            if (obj != null) {
                ArrayList<FeedItem> list = (ArrayList<FeedItem>) obj;
                onRelatedLoaded(arg1, list);
            }
        } else if (what == 58202004) {
            if (obj == null) {
                onCommentsLoaded(arg1, null);
            } else {
                ArrayList<CommentItem> list = (ArrayList<CommentItem>) obj;
                noMore = (arg2 == 1);
                onCommentsLoaded(arg1, list);
            }
        } else if (what == 58202019) {
            onCommentCountChanged(arg1, arg2);
        }
    }

    private void openItem(FeedItem item) {
        OpenHelper.open(context, 2000, item);
    }

    public DetailRecyclerView getListView() {
        return listView;
    }

    public CommentToolBar getCommentToolBar() {
        return toolBar;
    }
    private void openComment(CommentItem item) {
        if(FeedConfig.isCommentsEnable()){
            OpenHelper.openComment(context, 3000, newsItem, item);
        }
    }
    public void onCreate(NewsItem newsItem) {
        Messager.addListener(msgHandler);
        this.newsItem = newsItem;
        BLLog.d("onCreate:" + this.newsItem);
        // Comments are fetched only when the URL carries comment=1; otherwise an empty list is set
        // and nothing is fetched.
        hasComment = isCommentUrl(newsItem.getURL());
        if (hasComment) {
            loading = true;
            loadCommentList(newsItem, 1);
        } else {
            adapter.setCommentList(new ArrayList<CommentItem>(), true);
        }
        if (isRelatedUrl(newsItem.getURL())) {
            loadRelatedNews(newsItem);
        } else {
            adapter.setRelativeList(new ArrayList<FeedItem>(), true);
        }
        // The count is fetched in every case, and its reply can also turn comments off and hide
        // the toolbar.
        loadCommentCount(newsItem);
        // Reset after the loads start; getItemCount sets them again once the adapter holds a
        // non-empty related list.
        firstRelatedPos = -1;
        lastRelatedPos = -1;
    }

    /**
     * Unlike onCreate, this clears both lists first, whatever the URL says, and resets noMore. It
     * does not add the handler, so replies arrive only while the registration from onCreate is
     * still in place.
     */
    public void reload(NewsItem newsItem) {
        this.newsItem = newsItem;
        noMore = false;
        BLLog.d("reload:" + this.newsItem);
        adapter.setCommentList(new ArrayList<CommentItem>(), true);
        hasComment = isCommentUrl(newsItem.getURL());
        if (hasComment) {
            loading = true;
            loadCommentList(this.newsItem, 1);
        }

        adapter.setRelativeList(new ArrayList<FeedItem>(), true);
        if (isRelatedUrl(this.newsItem.getURL())) {
            loadRelatedNews(this.newsItem);
        }
        loadCommentCount(this.newsItem);
        firstRelatedPos = -1;
        lastRelatedPos = -1;
    }

    public void onDestroy() {
        BLLog.d("onDestroy:" + newsItem);
        Messager.removeListener(msgHandler);
    }

    public void setContainerHeight(int containerHeight) {
        this.containerHeight = containerHeight;
    }

    /**
     * Called by the owner on scroll and only reports related items.
     */
    public void onScrolled() {
        reportVisibleItems();
    }

    private void reportVisibleItems() {
        // Nothing is reported unless the visible range overlaps positions firstRelatedPos to
        // lastRelatedPos.
        if (firstRelatedPos == -1 || lastRelatedPos == -1) {
            return;
        }

        int firstVisiblePos = getFirstVisiblePos();
        if (firstVisiblePos == -1 || firstVisiblePos > lastRelatedPos) {
            return;
        }

        int lastVisiblePos = getLastVisiblePos();
        if (lastVisiblePos == -1 || lastVisiblePos < firstRelatedPos) {
            return;
        }

        reportRelateShow(firstVisiblePos, lastVisiblePos);
    }

    private int getFirstVisiblePos() {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) listView.getLayoutManager());
        return layoutManager.findFirstVisibleItemPosition();
    }

    /**
     * visualBottom is how much of the container lies below the list's top. Item heights are summed
     * from position 0 until they reach it: with visualBottom 1000 and heights 400, 400, 400, the
     * sums 400, 800, 1200 give position 2. Returns -1 when all items end above it.
     */
    private int getLastVisiblePos() {
        int visualBottom = containerHeight - listView.getTop();

        int bottom = 0;
        int lastPos = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            bottom += listView.getItemHeight(i);
            if (visualBottom <= bottom) {
                lastPos = i;
                break;
            }
        }

        return lastPos;
    }

    private void reportRelateShow(int firstVisiblePos, int lastVisiblePos) {
        BLLog.d("relate show report");
        if (adapter.relateList == null || adapter.relateList.size() <= 0) {
            return;
        }

        // Turns adapter positions into relateList indexes by subtracting firstRelatedPos, clipped
        // to the list. With related items at 1 to 3, visible positions 0 to 2 report indexes 0 and
        // 1, and visible positions 2 to 5 report indexes 1 and 2.
        int start = firstVisiblePos < firstRelatedPos ? 0 : firstVisiblePos - firstRelatedPos;
        int end = lastVisiblePos <= lastRelatedPos ? lastVisiblePos - firstRelatedPos + 1 : adapter.relateList.size();
        for (int i = start; i < end; i++) {
            FeedItem item = (FeedItem) adapter.relateList.get(i);
            ReportManager.getSingleton().reportItemShow(item, 2000);
        }
    }

    private boolean isCommentUrl(String url) {
        String value = BLStringUtil.getParamFromUrl(url, "comment");
        // True only when the URL's comment parameter is exactly "1".
        return !TextUtils.isEmpty(value) && value.equals("1");
    }

    private boolean isRelatedUrl(String url) {
        String value = BLStringUtil.getParamFromUrl(url, "related");
        return !TextUtils.isEmpty(value) && value.equals("1");
    }

    /**
     * Sum of the heights of all items before pos, which is the top of pos measured from the list's
     * top.
     */
    private int getItemOffset(int pos) {
        int offset = 0;
        for (int i = 0; i < pos; i++) {
            offset += listView.getItemHeight(i);
        }

        return offset;
    }

    /**
     * If the first comment starts within the first containerHeight pixels of the list, it is on
     * screen when the list top plus that offset is above the container bottom. Otherwise it can
     * only show once the list top has reached the container top, and the layout manager's last
     * visible position decides. A list starting at or below the container bottom gives false.
     */
    public boolean isCommentInScreen() {
        boolean inScreen = false;
        if (listView.getTop() < containerHeight) {
            int firstCommentPos = adapter.getFirstCommentPos();
            if (firstCommentPos >= 0) {
                int offset = getItemOffset(firstCommentPos);
                if (offset < containerHeight) {
                    // For example, with containerHeight 1500, list top 900 and offset 400, 600 >
                    // 400, so the comment is visible.
                    inScreen = containerHeight - listView.getTop() > offset;
                } else {
                    if (listView.getTop() <= 0) {
                        LinearLayoutManager layoutManager = ((LinearLayoutManager) listView.getLayoutManager());
                        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                        inScreen = lastVisiblePos >= adapter.getFirstCommentPos();
                    }
                }
            }
        }

        return inScreen;
    }

    public void showCommentList() {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) listView.getLayoutManager());
        // Puts the first comment at the top of the list; when getFirstCommentPos returns 0, this
        // scrolls to position 0.
        layoutManager.scrollToPositionWithOffset(adapter.getFirstCommentPos(), 0);
    }

    /**
     * Each loader runs on the master executor and replies to this object's handler by name with
     * the code given here.
     */
    private void loadRelatedNews(FeedItem item) {
        MsgApplication.getMasterExecutor().execute(new RelativeNewsListTask(msgHandler.getName(), 58202003, item));
    }

    private void loadCommentList(FeedItem item, int page) {
        MsgApplication.getMasterExecutor().execute(new CommentListTask(msgHandler.getName(), 58202004, item, page));
    }

    private void likeComment(FeedItem item, CommentItem comment) {
        MsgApplication.getMasterExecutor().execute(new CommentLikeTask(msgHandler.getName(), 58202012, item, comment));
    }

    private void loadCommentCount(FeedItem item) {
        MsgApplication.getMasterExecutor().execute(new CommentCountTask(msgHandler.getName(), 58202019, item));
    }

    private void submitCommentTask(FeedItem item, CommentItem comment) {
        MsgApplication.getMasterExecutor().execute(new CommentSubmitTask(msgHandler.getName(), 58202021, item, comment));
    }

    private void onRelatedLoaded(int rs, ArrayList<FeedItem> list) {
        adapter.setRelativeList(list, true);
    }

    /**
     * Any reply clears loading. A non-empty page 1 replaces the list, later pages are appended,
     * and commentPage moves to that page; an empty or null list changes neither the list nor the
     * page.
     */
    private void onCommentsLoaded(int rs, ArrayList<CommentItem> list) {
        loading = false;
        if (list != null && list.size() > 0) {
            commentPage = rs;
            if (rs == 1) {
                adapter.setCommentList(list, true);
            } else if (rs > 1) {
                adapter.addCommentListBottom(list, true);
            }
        }
    }

    private void onCommentCountChanged(int total, int closed) {
        // closed == 1 turns comments off, which also stops next-page loads, and hides the toolbar.
        // Otherwise the toolbar is shown, and a negative total leaves its count as it was.
        if (closed == 1) {
            hasComment = false;
            adapter.setCommentList(new ArrayList<CommentItem>(), true);
            Utils.setViewVisibale(toolBar, View.GONE);
        } else {
            Utils.setViewVisibale(toolBar, View.VISIBLE);
            if (total >= 0) {
                toolBar.updateCommentCount(total);
            }
        }

    }

    /**
     * Adapter over two lists. When related items exist, position 0 is a header, positions 1 to n
     * are related items and comments follow from n + 1; without related items, comments start at
     * 0. With 3 related items and 2 comments there are 6 positions, and the comments sit at 4 and
     * 5.
     */
    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private ArrayList<FeedItem> relateList;
        private ArrayList<CommentItem> commentList;

        public ItemAdapter(Context context) {
            this.context = context;
            relateList = new ArrayList<FeedItem>();
            commentList = new ArrayList<CommentItem>();
        }

        /**
         * Each setter ignores a null list. When changed is true, it notifies a full data change
         * and has the list recompute item heights, which the offset and visibility sums above
         * read.
         */
        public void setRelativeList(ArrayList<FeedItem> list, boolean changed) {
            if (list != null) {
                relateList = list;
                if (changed) {
                    notifyDataSetChanged();
                    listView.statItemHeight();
                }
            }
        }

        public void setCommentList(ArrayList<CommentItem> list, boolean changed) {
            if (list != null) {
                commentList = list;
                if (changed) {
                    notifyDataSetChanged();
                    listView.statItemHeight();
                }
            }
        }

        public void addCommentTop(CommentItem item, boolean changed) {
            if (item != null) {
                commentList.add(0, item);
                if (changed) {
                    notifyDataSetChanged();
                    listView.statItemHeight();
                }
            }
        }

        public void addCommentListTop(ArrayList<CommentItem> list, boolean changed) {
            if (list != null) {
                commentList.addAll(0, list);
                if (changed) {
                    notifyDataSetChanged();
                    listView.statItemHeight();
                }
            }
        }

        public void addCommentListBottom(ArrayList<CommentItem> list, boolean changed) {
            if (list != null) {
                commentList.addAll(list);
                if (changed) {
                    notifyDataSetChanged();
                    listView.statItemHeight();
                }
            }
        }

        /**
         * Indexes relateList only, so callers pass position - 1 to skip the header.
         */
        public Object getItem(int position) {
            return relateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns 0 both when there are no comments and when there are no related items.
         */
        public int getFirstCommentPos() {
            if (commentList == null || commentList.size() == 0) {
                return 0;
            }

            int size = relateList.size();
            return size > 0 ? size + 1 : size;
        }

        /**
         * Related cells read relateList at position - 1 and hide their dislike control. Comment
         * cells read commentList at position minus the first comment position and get the like
         * listener. Every cell gets the shared click listener.
         */
        private void bindView(View view, int position) {
            if (view instanceof ICell) {
                FeedItem item = (FeedItem) getItem(position - 1);
                ((ICell) view).updateItem(item);
                if (view instanceof BaseCell) {
                    ((BaseCell) view).setDislikeVisibility(View.GONE);
                }
            } else if (view instanceof CommentCell) {
                int offset = getFirstCommentPos();
                CommentItem item = (CommentItem) commentList.get(position - offset);
                ((CommentCell) view).updateItem(item);
                ((CommentCell) view).setChildListener(childClickListener);
            }
            view.setOnClickListener(itemClickListener);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BLLog.d("onCreateViewHolder viewType:" + viewType);
            View view;
            // Type 3 is the header, types 5 and 4 are related cells for templates 124 and 125,
            // type 2 is a comment, and any other type gets the default cell.
            if (viewType == 3) {
                view = new RelateHeadCell(context);
            } else if (viewType == 5) {
                view = new RelateNoPicCell(context);
            } else if (viewType == 4) {
                view = new RelateOnePicCell(context);
            } else if (viewType == 2) {
                view = new CommentCell(context);
            } else {
                view = new DefaultCell(context);
            }
            // Cells without layout params get full width and wrap height.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            return new CellHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BLLog.d("position:" + position + " " + holder.itemView);
            bindView(holder.itemView, position);
        }

        @Override
        public int getItemCount() {
            // As a side effect, this records the related positions: with 3 related items they
            // become 1 and 3, and the header adds one position. With no related items, the fields
            // are left unchanged.
            int itemCount = relateList.size();
            if (itemCount > 0) {
                firstRelatedPos = 1;
                lastRelatedPos = itemCount;
                itemCount += 1;
            }

            return itemCount + commentList.size();
        }

        //获取相应位置item的类型
        @Override
        public int getItemViewType(int position) {
            // Defaults to the comment type, which every position past the header and related block
            // keeps.
            int viewType = 2;
            if (relateList.size() == 0 && commentList.size() > 0) {
                return viewType;
            }

            // With only related items, position 0 is the header and the rest map to relateList at
            // position - 1 by template.
            if (relateList.size() > 0 && commentList.size() == 0) {
                if (position == 0) {
                    viewType = 3;
                } else {
                    FeedItem item = relateList.get(position - 1);
                    if (item.getTemplate() == 124) {
                        viewType = 5;
                    } else if (item.getTemplate() == 125) {
                        viewType = 4;
                    } else {
                        viewType = 1;
                    }
                }
                return viewType;
            }

            // With both lists, positions 0 to relateList.size() hold the header and related items.
            if (position < relateList.size() + 1) {
                if (position == 0) {
                    viewType = 3;
                } else {
                    FeedItem item = relateList.get(position - 1);

                    if (item.getTemplate() == 124) {
                        viewType = 5;
                    } else if (item.getTemplate() == 125) {
                        viewType = 4;
                    } else {
                        viewType = 1;
                    }
                }
            }
            return viewType;
        }
    }

    private ICommentCellChild childClickListener = new ICommentCellChild() {
        @Override
        public void onCellChildClickListener(View view, ICommentCell commentCell) {
            // Only the like control is handled; a tap sends a like task for this article and the
            // tapped comment.
            if (view.getId() == R.id.feed_cmt_like) {
                likeComment(newsItem, (CommentItem) commentCell.getItem());
            }
        }
    };

    private void initViews(Context context) {
        listView = new DetailRecyclerView(context);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                BLLog.d("onScrollStateChanged:" + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                BLLog.d("onScrolled:" + dx + " " + dy + " state:" + recyclerView.getScrollState());
                // Loads the next page once the last adapter position is visible. loading is set
                // before the task starts, so scroll events before the reply start nothing.
                if (hasComment && !loading && !noMore) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int totalItemCount = recyclerView.getAdapter().getItemCount();
                    //最后一项可见时加载下一页评论
                    int lastItem = layoutManager.findLastVisibleItemPosition();
                    int visibleCount = recyclerView.getChildCount();
                    if (lastItem == totalItemCount - 1 && visibleCount > 0) {
                        BLLog.d("loadmore");
                        loading = true;
                        loadCommentList(newsItem, commentPage + 1);
                    }
                }
            }
        });
        adapter = new ItemAdapter(context);
        listView.setAdapter(adapter);

        toolBar = new CommentToolBar(context);
    }

    private static class CellHolder extends RecyclerView.ViewHolder {

        public CellHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Empty or null content does nothing. Otherwise the comment gets a random UUID, the account's
     * identity and the current time, and is sent by task. The toolbar count and the top of the
     * list are updated without waiting for a reply.
     */
    public void submitComment(String content) {
        if (!TextUtils.isEmpty(content)) {
            CommentItem comment = new CommentItem();
            comment.setCmtId(UUID.randomUUID().toString());
            comment.setContent(content);
            Account account = BLAccountManager.getInstance().getAccount();
            comment.setUserId(account.getUserId());
            comment.setUserAvatar(account.getAvatar());
            comment.setUserName(account.getNickName());
            comment.setDate(System.currentTimeMillis());

            submitCommentTask(newsItem, comment);
            toolBar.updateCommentCount(toolBar.getCommentCount() + 1);
            adapter.addCommentTop(comment, true);
        }
    }
}
