/*
 * Adapts the standard comment cell to head a reply thread. The reply link is hidden, the delete
 * link moves next to the dot, a hidden report link joins the time row, and a thin divider goes
 * under the content, while binding is left wholly to CommentCell.
 */
package com.raltarel.feed.comment.ui.cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.comment.model.CommentItem;

public class CommentReplyHeaderCell extends CommentCell {
	private TextView reportView;

	public CommentReplyHeaderCell(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {
		super.initView(context);
		// 删除评论和回复
		mReplyView.setVisibility(GONE);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		// Anchors the delete view right of mDot, vertically centred, in place of the params it had
		// from the base layout.
		rlp.addRule(RelativeLayout.RIGHT_OF, mDot.getId());
		mDeleteView.setLayoutParams(rlp);

		// 举报
		reportView = new TextView(context);
		// A report tap is passed on, with this cell, only when a child listener has been set;
		// otherwise it does nothing.
		reportView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 举报
				if (mChildListener != null) {
					mChildListener.onCellChildClickListener(v, CommentReplyHeaderCell.this);
				}
			}
		});
		reportView.setId(R.id.feed_cmt_report);
		reportView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		reportView.setTextColor(getResources().getColor(
				R.color.araapp_feed_ssxinheihui1));
		reportView.setText(R.string.araapp_feed_news_comment_report);
		reportView.setVisibility(GONE);
		// Reuses the delete view's params object, so the report view follows the same anchor
		// rules.
		mTimeAndReply.addView(reportView, rlp);
		
		// 下划线
		View divider = new View(context);
		divider.setBackgroundColor(getResources().getColor(R.color.araapp_feed_divider));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, BLDensity.dp2px(0.7f));
		params.addRule(RelativeLayout.BELOW, mContent.getId());
		addView(divider, params);

	}
	
	@Override
	public void updateItem(CommentItem item) {
		super.updateItem(item);
	}

}
