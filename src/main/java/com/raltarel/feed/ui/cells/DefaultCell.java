/*
 * Cell that shows only a fixed text notice in its title, with the item's template appended in
 * parentheses, placed in a content area above a thin divider.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.model.FeedItem;

public class DefaultCell extends BaseCell {
    public DefaultCell(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // Allows up to six lines instead of the base three, so the whole notice can fit.
        mTitle.setMaxLines(6);
        RelativeLayout content = new RelativeLayout(mContext);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, BLDensity.dp2px(0.5F));
        // The divider is 0.5 dp tall, so subtracting that from the margin puts its bottom edge
        // exactly one info-bottom margin below the content.
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_info_bottom) - BLDensity.dp2px(0.5F);
        addView(mDivider, lp);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT);
        rlp.topMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_title_top);
        rlp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_title_bottom);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        content.addView(mTitle, rlp);
    }

    @Override
    public void updateItem(FeedItem item) {
        super.updateItem(item);
        // Needs a non-null item, since getTemplate is called on it.
        mTitle.setText("当前客户端版本过低，不支持该内容显示，请尽快升级客户端到最新版本(" + item.getTemplate() + ")");
    }
}
