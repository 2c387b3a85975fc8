/*
 * Binds the tag list stored under key 0 of a SparseArray to a row of tag children, reusing
 * existing children before adding new ones and hiding extras rather than removing them.
 */
package com.raltarel.feed.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.raltarel.feed.R;
import com.raltarel.feed.model.TagItem;

import java.util.List;

public class TagListView extends LinearLayout {

	private Context context;

	public TagListView(Context context) {
		super(context);
		this.context = context;
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TagListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void setDataToView(SparseArray<List<TagItem>> tagItems) {
		if (tagItems != null && tagItems.size() > 0) {
			// SparseArray.get looks up key 0, not the first entry, so an array without that key
			// yields null and the row is hidden.
			List<TagItem> listItems = tagItems.get(0);
			if (listItems != null && listItems.size() > 0) {
				setVisibility(VISIBLE);
				int itemSum = listItems.size();
				int viewSum = getChildCount();
				int minSum = Math.min(itemSum, viewSum);
				// reuse existing tag views
				for (int i = 0; i < minSum; i++) {
					TagItem item = listItems.get(i);
					// Every child is cast to WkFeedTagTextView, so only that type may be added to
					// this layout.
					WkFeedTagTextView view = (WkFeedTagTextView) getChildAt(i);
					view.setVisibility(VISIBLE);
					view.setModel(item);
				}
				// create views for the remaining items
				for (int i = minSum; i < itemSum; i++) {
					TagItem item = listItems.get(i);
					WkFeedTagTextView view = new WkFeedTagTextView(context);
					view.setModel(item);
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
							getResources().getDimensionPixelSize(R.dimen.araapp_feed_size_tag_icon));
					params.rightMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_padding_info_tag_left_right);
					params.gravity = Gravity.CENTER_VERTICAL;
					addView(view, params);
				}
				// hide surplus views
				for (int i = minSum; i < viewSum; i++) {
					View view = getChildAt(i);
					view.setVisibility(GONE);
				}
			} else {
				setVisibility(INVISIBLE);
			}
		} else {
			setVisibility(INVISIBLE);
		}
	}
}
