/*
 * Shows the footer state of a comment list: a one-line tip bar for failed or exhausted loading, or
 * a row of tip text plus spinner while loading. initView builds both views once in the same spot.
 * updateItem then picks which one is visible from the state of a CommentLoadingItem, and leaves
 * both as they were for any other item type.
 */
package com.raltarel.feed.comment.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.comment.model.CommentItem;
import com.raltarel.feed.comment.model.CommentLoadingItem;

public class CommentLoadingCell extends CommentBaseCell {
	// 加载更多的容器
	private LinearLayout loadingContainer;
	// 加载更多的提示
	private TextView failedTipView;

	public CommentLoadingCell(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {
		super.initView(context);
		// The tip view starts hidden and with the failed text; updateItem is what reveals it and
		// rewrites its text.
		failedTipView = new TextView(context);
		failedTipView.setVisibility(View.GONE);
		failedTipView.setIncludeFontPadding(false);
		failedTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(
						R.dimen.araapp_feed_text_size_load_failed));
		failedTipView.setMaxLines(1);
		failedTipView.setEllipsize(TextUtils.TruncateAt.END);
		failedTipView.setTextColor(getResources().getColor(
				R.color.araapp_feed_load_failed_text));
		failedTipView.setText(R.string.araapp_feed_tip_load_more_failed);
		failedTipView.setGravity(Gravity.CENTER);
		failedTipView.setBackgroundResource(R.drawable.araapp_feed_load_failed_bg);
		// The tip and the loading group use the same height resource, so switching between them
		// leaves the cell height unchanged.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(
						R.dimen.araapp_feed_height_loading));
		addView(failedTipView, rlp);

		// 加载更多提示界面
		loadingContainer = new LinearLayout(context);
		loadingContainer.setOrientation(LinearLayout.HORIZONTAL);
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				getResources().getDimensionPixelSize(
						R.dimen.araapp_feed_height_loading));
		// The loading group wraps its content and is centred horizontally, while the tip spans the
		// full width; the two overlap, and only their visibility keeps one from covering the
		// other.
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(loadingContainer, rlp);

		TextView loadingTip = new TextView(context);
		loadingTip.setIncludeFontPadding(false);
		loadingTip.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimensionPixelSize(
						R.dimen.araapp_feed_text_size_loading));
		loadingTip.setMaxLines(1);
		loadingTip.setEllipsize(TextUtils.TruncateAt.END);
		loadingTip.setTextColor(getResources().getColor(
				R.color.araapp_feed_load_more_text));
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER_VERTICAL;
		loadingContainer.addView(loadingTip, llp);

		// Inflating with a null parent drops the layout attributes of the file's root, which is
		// why explicit params are built next.
		ProgressBar progressbar = (ProgressBar) LayoutInflater.from(context).inflate(
				R.layout.araapp_feed_progressbar_r, null);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER_VERTICAL;
		// A 6 dp gap between the tip text and the spinner.
		llp.leftMargin = BLDensity.dp2px(6);
		loadingContainer.addView(progressbar, llp);

	}

	@Override
	public void updateItem(CommentItem item) {
		super.updateItem(item);
		if (item instanceof CommentLoadingItem) {
			int state = ((CommentLoadingItem) item).getState();
			// Example: state 1 gives the failed text and state 2 the no-more text; state 3 and any
			// other value show the spinner group. The text is set again each time because a
			// recycled cell may still hold the other message.
			switch (state) {
			case 3:
				// 加载中
				Utils.setViewVisibale(failedTipView, View.GONE);
				Utils.setViewVisibale(loadingContainer, View.VISIBLE);
				break;
			case 2:
				// 没有更多
				failedTipView.setText(R.string.araapp_feed_tip_load_more_no);
				Utils.setViewVisibale(failedTipView, View.VISIBLE);
				Utils.setViewVisibale(loadingContainer, View.GONE);
				break;
			case 1:
				// 加载失败
				failedTipView.setText(R.string.araapp_feed_tip_load_more_failed);
				Utils.setViewVisibale(failedTipView, View.VISIBLE);
				Utils.setViewVisibale(loadingContainer, View.GONE);
				break;
			default:
				Utils.setViewVisibale(failedTipView, View.GONE);
				Utils.setViewVisibale(loadingContainer, View.VISIBLE);
				break;
			}
		}
	}

}
