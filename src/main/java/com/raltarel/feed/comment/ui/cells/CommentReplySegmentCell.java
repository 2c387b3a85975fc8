/*
 * Draws a section heading in the reply list: a 15 sp title inset 15 dp from the top left, filled
 * from a CommentSegmentItem when bound.
 */
package com.raltarel.feed.comment.ui.cells;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.comment.model.CommentItem;
import com.raltarel.feed.comment.model.CommentSegmentItem;

public class CommentReplySegmentCell extends CommentBaseCell {
	private TextView titleView;

	public CommentReplySegmentCell(@NonNull Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {
		super.initView(context);
		// Clears the background the base cell set, so the heading has none.
		setBackgroundResource(0);
		titleView = new TextView(context);
		titleView.setTextColor(getResources().getColor(R.color.araapp_feed_ssxinheihui1));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.leftMargin = BLDensity.dp2px(15);
		rlp.topMargin = BLDensity.dp2px(15);
		addView(titleView, rlp);

	}

	@Override
	public void updateItem(CommentItem item) {
		super.updateItem(item);
		// Reads the inherited mItem after the base update, not the argument. A non-segment item
		// leaves the previous title in place, which a recycled cell can still show.
		if (mItem instanceof CommentSegmentItem) {
			CommentSegmentItem segmentItem = (CommentSegmentItem) mItem;
			titleView.setText(segmentItem.getTitle());
		}
	}

}
