/*
 * Shows one comment with its replies and a bar for writing a reply. Each request runs as a task on
 * the master executor and is given the handler's name and an event code; results come back through
 * msgHandler into handleEvent, which updates the paging flags and the adapter. ItemAdapter lays
 * out the comment, an optional hot-reply section and the reply section in one flat index space.
 * Scrolling to the end asks for the next page. load stores the feed and comment that every request
 * uses and starts from page 1, and onDestroy removes the handler from Messager.
 */
package com.raltarel.feed.comment.ui.components;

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
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.comment.ICommentListener;
import com.raltarel.feed.comment.ICommentToolBarListener;
import com.raltarel.feed.comment.model.CommentItem;
import com.raltarel.feed.comment.model.CommentReplyItem;
import com.raltarel.feed.comment.model.CommentReplyListItem;
import com.raltarel.feed.comment.model.CommentSegmentItem;
import com.raltarel.feed.comment.task.CommentLikeTask;
import com.raltarel.feed.comment.task.CommentReplyCountTask;
import com.raltarel.feed.comment.task.CommentReplyListTask;
import com.raltarel.feed.comment.task.CommentReplySubmitTask;
import com.raltarel.feed.comment.ui.cells.CommentBaseCell;
import com.raltarel.feed.comment.ui.cells.CommentCell;
import com.raltarel.feed.comment.ui.cells.CommentEmptyCell;
import com.raltarel.feed.comment.ui.cells.CommentErrorCell;
import com.raltarel.feed.comment.ui.cells.CommentLoadingCell;
import com.raltarel.feed.comment.ui.cells.CommentReplyHeaderCell;
import com.raltarel.feed.comment.ui.cells.CommentReplySegmentCell;
import com.raltarel.feed.comment.ui.cells.ICommentCell;
import com.raltarel.feed.comment.ui.cells.ICommentCellChild;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.ui.componets.DetailErrorView;
import com.raltarel.feed.ui.componets.DetailLoadingView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CommentDetailView extends FrameLayout implements
		ICommentListener, ICommentToolBarListener {
	private ItemAdapter adapter;
	private RecyclerView recyclerView;
	private DetailLoadingView loadingView;
	private DetailErrorView errorView;

	private FeedItem feedItem;
	private CommentItem commentItem;

	private CommentReplyToolBar replyToolBar;
	private CommentReplyEditView replyEditView;

	/**
	 * Last page that returned at least one reply; it stays 0 until then, and load-more asks for
	 * currentPage + 1.
	 */
	private int currentPage = 0;
	/**
	 * True while a list request is pending, so the scroll listener cannot fire a second one.
	 */
	private boolean loadingMore;
	/**
	 * Set from each non-null list result; it stops load-more and, when there are no replies, adds
	 * the empty row.
	 */
	private boolean noMore;

	/**
	 * Passes every message's what, arg1, arg2 and obj on to handleEvent; its name is given to each
	 * task below.
	 */
	private MsgHandler msgHandler = new MsgHandler() {

		@Override
		public void handleMessage(Message msg) {
			CommentDetailView.this.handleEvent(msg.what, msg.arg1, msg.arg2,
					msg.obj);
		}
	};

	/**
	 * Tapping a comment cell opens the input and sets that cell's item as the quote, so the reply
	 * is aimed at it; other cell types are ignored.
	 */
	private View.OnClickListener cellClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof CommentCell) {
				CommentDetailView.this.showCommentEditView();
				CommentItem item = ((CommentCell) v).getItem();
				replyEditView.setQuoteItem(item);
			}
		}
	};
	private ICommentCellChild cellChildClickListener = new ICommentCellChild() {
		@Override
		public void onCellChildClickListener(View v, ICommentCell cell) {
			// Only the like child triggers a request; any other child id reaching this listener
			// does nothing.
			if (v.getId() == R.id.feed_cmt_like) {
				CommentDetailView.this.requestLike(feedItem, cell.getItem());
			}
		}
	};

	public CommentDetailView(Context context) {
		super(context);
		initViews(context);
	}

	public void handleEvent(int what, int arg1, int arg2, Object obj) {
		// The full-screen loading view is hidden on the first list result. A null obj leaves
		// noMore unchanged and reaches onReplyListLoaded as no list.
		if (what == 58202018) {
			// 回复列表加载结果
			if (loadingView.getVisibility() == VISIBLE) {
				Utils.setViewVisibale(loadingView, GONE);
				loadingView.stopAnimation();
			}
			if (obj == null) {
				onReplyListLoaded(arg1, null);
			} else {
				// An arg2 of 1 marks the last page.
				noMore = (arg2 == 1);
				onReplyListLoaded(arg1, (CommentReplyListItem) obj);
			}
		} else if (what == 58202020) {
			// 回复数量结果
			updateCommentCount(arg1);
		} else if (what == 58202022) {
			// 回复提交结果
			requestReplyCount(feedItem, commentItem);
		} else if (what == 58202017) {
			// An event with arg1 of 1 runs submitComment again, which checks login and reads the
			// input afresh.
			if(arg1 == 1){
				submitComment();
			}
			
		}
	}

	private void initViews(Context context) {
		setBackgroundResource(R.color.araapp_framework_white_color);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		addView(linearLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		View view = LayoutInflater.from(context).inflate(
				R.layout.araapp_feed_vertical_recycler_view, null);
		// The root of the inflated layout is the RecyclerView itself.
		recyclerView = (RecyclerView) view;
		recyclerView.setVerticalScrollBarEnabled(true);
		recyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// RecyclerView的LayoutManager：线性、网格、瀑布流
		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				BLLog.d("onScrollStateChanged:" + newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				BLLog.d("onScrolled:" + dx + " " + dy + " state:" + recyclerView.getScrollState());
				// Example: with 8 rows, when position 7 is the last one visible, page currentPage
				// + 1 is requested. loadingMore is set first, so scroll events during the request
				// do nothing.
				if (loadingMore || noMore) {
					return;
				}
				LinearLayoutManager llm = (LinearLayoutManager) recyclerView
						.getLayoutManager();
				int totalCount = recyclerView.getAdapter().getItemCount();
				int lastPos = llm.findLastVisibleItemPosition();
				// Requiring at least one attached child keeps this from firing before any row is
				// laid out.
				int count = recyclerView.getChildCount();
				if (lastPos == totalCount - 1 && count > 0) {
					BLLog.d("loadmore");
					loadingMore = true;
					// 加载更多
					requestReplyList(feedItem, commentItem, currentPage + 1);
				}
			}

		});
		adapter = new ItemAdapter(context);
		recyclerView.setAdapter(adapter);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 gives the list all the height left above the 45 dp toolbar.
		params.weight = 1;
		linearLayout.addView(recyclerView, params);

		replyToolBar = new CommentReplyToolBar(context);
		replyToolBar.setListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, BLDensity.dp2px(45));
		linearLayout.addView(replyToolBar, lp);

		// The edit view covers the whole frame, above the list and toolbar, and a click that
		// reaches the edit view itself hides it.
		replyEditView = new CommentReplyEditView(context);
		replyEditView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentDetailView.this.hideCommentEditView();
			}
		});
		replyEditView.setListener(this);
		replyEditView.setVisibility(GONE);
		LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(replyEditView, rlp);

		// Loading and error views are added last so they cover the list; the loading view stays
		// visible until the first list result.
		loadingView = new DetailLoadingView(context);
		rlp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(loadingView, rlp);

		errorView = new DetailErrorView(context);
		errorView.setVisibility(GONE);
		errorView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reload();
			}
		});
		rlp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(errorView, rlp);

		/* 注册监听事件 */
		msgHandler.register(58202017);
		Messager.addListener(msgHandler);
	}

	/**
	 * 开始加载评论详情
	 * 
	 * @param feedItem
	 * @param commentItem
	 */
	public void load(FeedItem feedItem, CommentItem commentItem) {
		BLLog.d("load feedItem:%s, commentItem:%s", feedItem, commentItem);
		this.feedItem = feedItem;
		this.commentItem = commentItem;
		/* 注册监听论评事件列表 */
		Messager.addListener(msgHandler);
		reload();
	}

	/**
	 * 关闭回调
	 */
	public void onDestroy() {
		Messager.removeListener(msgHandler);
	}

	/**
	 * Returns true to consume back only while the input is open, and closes it; otherwise the
	 * caller handles back.
	 */
	public boolean onBackPressed() {
		if (replyEditView.getVisibility() == VISIBLE) {
			hideCommentEditView();
			return true;
		}
		return false;
	}


	/**
	 * 显示评论输入框
	 */
	@Override
	public void showCommentEditView() {
		replyEditView.show();
	}

	/**
	 * 隐藏评论输入框
	 */
	@Override
	public void hideCommentEditView() {
		replyEditView.hide();
	}

	/**
	 * 提交评论
	 */
	@Override
	public void submitComment() {
		// Without login, the login flow starts and nothing is submitted.
		if (!BLAccountManager.getInstance().isLogin()) {
			BLAccountManager.getInstance().login(getContext());
			return;
		}
		String content = replyEditView.getContent();
		if (TextUtils.isEmpty(content)) {
			return;
		}
		Context context = replyEditView.getContext();
		CommentReplyItem replyItem = new CommentReplyItem();
		// A random UUID serves as both comment and reply id of the local copy that is shown at
		// once.
		replyItem.setCmtId(UUID.randomUUID().toString());
		replyItem.setReplyId(replyItem.getCmtId());
		replyItem.setContent(content);
		Account account = BLAccountManager.getInstance().getAccount();
		replyItem.setUserId(account.getUserId());
		replyItem.setUserAvatar(account.getAvatar());
		replyItem.setUserName(account.getNickName());
		replyItem.setDate(System.currentTimeMillis());
		CommentItem quoteItem = replyEditView.getQuoteItem();
		if (quoteItem != null) {
			List<CommentItem> list = new ArrayList<CommentItem>();
			list.add(quoteItem);
			replyItem.setQuoteReplys(list);
		}
		// An empty quote id means the reply targets the main comment directly; a quoted reply is
		// named by its reply id, as its cmtId is the main comment's.
		String commentId = quoteItem instanceof CommentReplyItem ? ((CommentReplyItem) quoteItem).getReplyId()
				: quoteItem != null ? quoteItem.getCmtId() : "";
		// The counter and list are updated at once, without waiting for the submit result; the
		// count request made after the submit later sets the real value.
		submitReply(feedItem, commentItem, replyItem, commentId, replyEditView.isRepost());
		replyEditView.hide();
		int count = replyToolBar.getCommentCount();
		replyToolBar.updateCommentCount(count + 1);
		adapter.addReplyTop(replyItem, true);
		// The new reply is now first in replyList, so this brings it to the top.
		scrollToFirstReply();
		BLUtils.show(context, R.string.araapp_feed_news_comment_success);
	}

	@Override
	public void onChildClickListener(View child) {
		if (child.getId() == R.id.feed_cmt_toolbar_input) {
			showCommentEditView();
		}
	}

	private void reload() {
		Utils.setViewVisibale(errorView, GONE);
		Utils.setViewVisibale(loadingView, VISIBLE);
		loadingView.startAnimation();
		// loadingMore starts true so scrolling cannot ask for page 2 before page 1 arrives; both
		// lists are emptied so old rows disappear at once.
		loadingMore = true;
		noMore = false;
		adapter.setHotList(new ArrayList<CommentReplyItem>(), true);
		adapter.setReplyList(new ArrayList<CommentReplyItem>(), true);
		// 获取第一页评论列表
		requestReplyList(feedItem, commentItem, 1);
		requestReplyCount(feedItem, commentItem);
	}

	/**
	 * 请求评论回复列表
	 */
	private void requestReplyList(FeedItem feedItem, CommentItem commentItem,
			int pageNo) {
		CommentReplyListTask task = new CommentReplyListTask(
				msgHandler.getName(),
				58202018,
				feedItem,
				commentItem,
				pageNo);
		MsgApplication.getMasterExecutor().execute(task);
	}

	private void requestLike(FeedItem feedItem, CommentItem commentItem) {
		CommentLikeTask task = new CommentLikeTask(msgHandler.getName(),
				58202012, feedItem,
				commentItem);
		MsgApplication.getMasterExecutor().execute(task);
	}

	/**
	 * 请求更新评论数量
	 */
	private void requestReplyCount(FeedItem feedItem, CommentItem commentItem) {
		CommentReplyCountTask task = new CommentReplyCountTask(
				msgHandler.getName(),
				58202020,
				feedItem,
				commentItem);
		MsgApplication.getMasterExecutor().execute(task);
	}

	/**
	 * 提交论评
	 * 
	 * @param feedItem
	 * @param replyItem
	 */
	private void submitReply(FeedItem feedItem, CommentItem commentItem,
			CommentReplyItem replyItem, String quoteId, boolean syncRepost) {
		CommentReplySubmitTask task = new CommentReplySubmitTask(
				msgHandler.getName(),
				58202022,
				feedItem,
				commentItem,
				replyItem,
				quoteId,
				syncRepost);
		MsgApplication.getMasterExecutor().execute(task);
	}

	/**
	 * 收到数据
	 * 
	 * @param page
	 * @param listItem
	 */
	private void onReplyListLoaded(int page, CommentReplyListItem listItem) {
		// Cleared for every result, including a null or empty one, so the next scroll can try
		// again.
		loadingMore = false;
		if (listItem != null) {
			if (listItem.getReplys() != null && listItem.getReplys().size() > 0) {
				// currentPage only advances on a page with replies, so an empty page is asked for
				// again on the next scroll unless noMore stops it.
				currentPage = page;
				if (page == 1) {
					// Hot replies are read only from page 1; later pages are appended at the
					// bottom.
					adapter.setHotList(listItem.getHotReplys(), true);
					adapter.setReplyList(listItem.getReplys(), true);
				} else if (page > 1) {
					adapter.addReplyListBottom(listItem.getReplys(), true);
				}
			}
		}
		// Only a null first page shows the error view. A null later page shows nothing, and an
		// empty first page leaves just the comment row.
		if (page == 1 && listItem == null) {
			Utils.setViewVisibale(errorView, VISIBLE);
		}
	}

	/**
	 * 更新评论数量
	 * 
	 * @param count
	 */
	private void updateCommentCount(int count) {
		// Negative counts are ignored and the toolbar keeps its value.
		if (count >= 0) {
			replyToolBar.updateCommentCount(count);
		}
	}

	private void scrollToFirstReply() {
		LinearLayoutManager llm = (LinearLayoutManager) recyclerView
				.getLayoutManager();
		int pos = adapter.getFirstReplyPos();
		llm.scrollToPositionWithOffset(pos, 0);
	}

	/**
	 * Maps list positions onto commentItem, hotList and replyList. Position 0 is the comment. If
	 * there are n hot replies, position 1 is a heading and positions 2 to n+1 are the hot replies.
	 * Then, if there are replies, come one heading and the replies. Every change notifies the
	 * whole data set.
	 */
	public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private Context context;
		private List<CommentReplyItem> hotList;
		private List<CommentReplyItem> replyList;

		public ItemAdapter(Context context) {
			this.context = context;
			hotList = new ArrayList<>();
			replyList = new ArrayList<>();
		}

		/**
		 * A null list is ignored; otherwise the given list itself is kept, so later changes the
		 * caller makes to it show up here.
		 */
		public void setHotList(List<CommentReplyItem> datas, boolean notify) {
			if (datas != null) {
				hotList = datas;
				if (notify) {
					notifyDataSetChanged();
				}
			}
		}

		public void setReplyList(List<CommentReplyItem> datas, boolean notify) {
			if (datas != null) {
				replyList = datas;
				if (notify) {
					notifyDataSetChanged();
				}
			}
		}

		public void addReplyTop(CommentReplyItem item, boolean notify) {
			if (item != null) {
				replyList.add(0, item);
				if (notify) {
					notifyDataSetChanged();
				}
			}
		}

		public void addReplyListTop(List<CommentReplyItem> datas, boolean notify) {
			if (datas != null) {
				replyList.addAll(0, datas);
				if (notify) {
					notifyDataSetChanged();
				}
			}
		}

		public void addReplyListBottom(List<CommentReplyItem> datas,
				boolean notify) {
			if (datas != null) {
				replyList.addAll(datas);
				if (notify) {
					notifyDataSetChanged();
				}
			}
		}

		/**
		 * Example with 2 hot replies and 3 replies: 0 is the comment, 1 the hot heading, 2–3
		 * hotList[0..1], 4 the all-replies heading, and 5–7 replyList[pos - 2 - 3]. Headings are
		 * new objects on each call, and positions outside these ranges return null.
		 */
		public Object getItem(int pos) {
			if (pos == 0) {
				// 原始评论
				return commentItem;
			} else {
				if (hotList.size() > 0) {
					if (pos < hotList.size() + 2) {
						// 热门评论
						if (pos == 1) {
							// 热门评论提示
							CommentSegmentItem hotTip = new CommentSegmentItem();
							hotTip.setTitle("热门评论");
							return hotTip;
						} else {
							return hotList.get(pos - 2);
						}
					} else {
						if(replyList.size() > 0){
							if (pos == hotList.size() + 2) {
								// 全部评论提示
								CommentSegmentItem allCmt = new CommentSegmentItem();
								allCmt.setTitle("全部评论");
								return allCmt;
							} else {
								// 回复列表
								return replyList.get(pos - hotList.size() - 3);
							}
						}
					}
				} else {
					if(replyList.size() > 0){
						// 分段提示
						if (pos == 1) {
							// 全部评论提示
							CommentSegmentItem allCmt = new CommentSegmentItem();
							allCmt.setTitle("全部评论");
							return allCmt;
						} else {
							// 回复列表
							return replyList.get(pos - 2);
						}
					}
				}
			}

			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public int getFirstReplyPos() {
			// The comment, the hot heading, n hot rows and the all-replies heading come first,
			// giving n + 3; with no hot replies, the comment and heading give 2.
			return hotList.size() > 0 ? 2 + (hotList.size() + 1) : 2;
		}

		private void bindCell(View cellView, int position) {
			Object itemObj = getItem(position);
			// CommentReplyHeaderCell extends CommentCell, so this branch binds both; every cell
			// gets cellClickListener, which acts only on CommentCell.
			if (cellView instanceof CommentCell
					|| cellView instanceof CommentReplyHeaderCell) {
				((CommentCell) cellView).updateItem((CommentItem) itemObj);
				((CommentCell) cellView).setChildListener(cellChildClickListener);
			} else if (cellView instanceof CommentReplySegmentCell) {
				((CommentReplySegmentCell) cellView)
						.updateItem((CommentItem) itemObj);
			}
			cellView.setOnClickListener(cellClickListener);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			BLLog.d("onCreateViewHolder viewType:" + viewType);
			View cellView;
			if (viewType == 1) {
				// 原始评论
				cellView = new CommentReplyHeaderCell(context);
			} else if (viewType == 2) {
				// 评论内容
				cellView = new CommentCell(context);
			} else if (viewType == 3) {
				// 分段提示
				cellView = new CommentReplySegmentCell(context);
			} else if (viewType == 4) {
				cellView = new CommentErrorCell(context);
			} else if (viewType == 5) {
				cellView = new CommentEmptyCell(context);
			} else if (viewType == 6) {
				cellView = new CommentLoadingCell(context);
			} else {
				// Any unknown type falls back to a bare base cell.
				cellView = new CommentBaseCell(context);
			}
			// Cells built in code have no params, so full width and wrap height are set to make
			// rows span the list.
			if (cellView.getLayoutParams() == null) {
				cellView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			return new CellViewHolder(cellView);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			BLLog.d("position:" + position + " " + holder.itemView);
			bindCell(holder.itemView, position);
		}

		@Override
		public int getItemCount() {
			// Example: 2 hot replies and 3 replies give 1 + 3 + 4 = 8; with neither and noMore
			// set, the empty row makes 2.
			int count = 1;// 原始评论最先加入
			count += (hotList.size() > 0 ? hotList.size() + 1 : 0);
			count += replyList.size() > 0 ? replyList.size() + 1 : 0;
			if(noMore && replyList.size() == 0){
				count++;
			}
			return count;
		}

		@Override
		public int getItemViewType(int position) {
			// Types: 1 is the comment header, 2 a comment, 3 a section heading, 4 the error row
			// and 5 the empty row.
			int type = 2;
			if (position == 0) {
				type = 1;
			} else {
				if (hotList.size() > 0) {
					if (position < hotList.size() + 2) {
						// 热门评论
						type = (position == 1) ? 3 : 2;
					} else {
						if(replyList.size() > 0){
							// 回复列表
							type = position == (hotList.size() + 2) ? 3 : 2;
						}
					}
				} else {
					if(replyList.size() > 0){
						// 回复列表
						// 分割行出现在第2个位置
						type = position == 1 ? 3 : 2;
					} else {
						// 无回复时显示空或错误
						type = noMore ? 5 : 4;
					}
				}
			}
			return type;
		}
	}

	private static class CellViewHolder extends RecyclerView.ViewHolder {
		public CellViewHolder(View itemView) {
			super(itemView);
		}
	}
}
