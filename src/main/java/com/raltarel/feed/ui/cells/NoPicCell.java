/*
 * Lays out a text-only feed cell: a RelativeLayout holding the title, with the dislike view and
 * tag row beneath it, followed by a thin divider. updateItem fills the title, colours it by read
 * state and hands the item's tag array to the tag row.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.FeedItem;

public class NoPicCell extends BaseCell {

    public NoPicCell(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        RelativeLayout content = new RelativeLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(content, params);

        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BLDensity.dp2px(0.5f));
        // Subtracting the divider's own height makes the gap above the divider plus the divider
        // itself add up to exactly the info-bottom margin.
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_info_bottom) - BLDensity.dp2px(0.5f);
        addView(mDivider, params);

        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsTitle.topMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_title_top);
        paramsTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        content.addView(mTitle, paramsTitle);

        RelativeLayout.LayoutParams dim = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // RelativeLayout matches rules by view id, so the BELOW and LEFT_OF rules work only while
        // mTitle and mDislike carry ids.
        dim.addRule(RelativeLayout.BELOW, mTitle.getId());
        dim.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        content.addView(mDislike, dim);

        RelativeLayout.LayoutParams paramsAttach = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_info));
        paramsAttach.addRule(RelativeLayout.BELOW, mTitle.getId());
        // The tags fill the width to the left of the dislike view, on the same row under the
        // title.
        paramsAttach.addRule(RelativeLayout.LEFT_OF, mDislike.getId());
        content.addView(mTags, paramsAttach);
    }

    @Override
    public void updateItem(FeedItem item) {
        super.updateItem(item);
        Utils.setText(mTitle, item.getTitle());
        // The colour is set in both branches, so each update overwrites the one left by the
        // previous item.
        if (item.isReaded()) {
            mTitle.setTextColor(getResources().getColor(R.color.araapp_feed_title_text_read));
        } else {
            mTitle.setTextColor(getResources().getColor(R.color.araapp_feed_title_text));
        }
        mTags.setDataToView(item.getTagArray());
    }
}
