/*
 * Shows a related item that has no picture: a title of at most two lines, a tag row and a thin
 * divider, added to the cell in that order. updateItem binds the title text, picks the read or
 * unread title color, trims the tag groups and passes them to mTags.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.TagItem;

import java.util.List;

public class RelateNoPicCell extends BaseCell
{
    public RelateNoPicCell(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        // The pixel size from resources is applied as pixels, so it is not scaled twice.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_relate_title));
        mTitle.setMaxLines(2);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.topMargin = BLDensity.dp2px(11);
        addView(mTitle, llp);

        llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
                R.dimen.araapp_feed_height_info));
        addView(mTags, llp);

        // The divider is 0.3dp tall and sits 3dp below the tags.
        llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BLDensity.dp2px(0.3F));
        llp.topMargin = BLDensity.dp2px(3);
        addView(mDivider, llp);
    }

    @Override
    public void updateItem(FeedItem item) {
        super.updateItem(item);

        Utils.setText(mTitle, item.getTitle());
        if (item.isReaded()) {
            mTitle.setTextColor(getResources().getColor(R.color.araapp_feed_title_text_read));
        } else {
            mTitle.setTextColor(getResources().getColor(R.color.araapp_feed_title_text));
        }
        SparseArray<List<TagItem>> mTagLists = item.getTagArray();
        // With at least two tag groups, the group under key 1 is removed before display; fewer
        // groups, or no key 1, leave the array as it was.
        if(mTagLists != null && mTagLists.size() > 1){
            mTagLists.remove(1);
        }
        mTags.setDataToView(item.getTagArray());
    }
}
