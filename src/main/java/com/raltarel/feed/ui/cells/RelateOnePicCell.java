/*
 * Shows a related item as a fixed 82dp row, with a title and tags on the left and one 89 by 58dp
 * picture on the right, followed by a thin divider. Inside the row, a RelativeLayout text block
 * sits left of the picture, with the title pinned to its top and the tags to its bottom.
 * updateItem binds the title text and read color, trims and binds the tag groups, and loads the
 * first picture when the item has any.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raltarel.core.android.BLDensity;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.TagItem;

import java.util.List;

public class RelateOnePicCell extends BaseCell {

    /**
     * Right-hand picture, cropped to fill its fixed 89 by 58dp box.
     */
    protected ImageView mPicView1;

    public RelateOnePicCell(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        RelativeLayout line = new RelativeLayout(mContext);
        line.setId(R.id.feed_item_content);
        // The row height is fixed at 82dp rather than wrapping, so the picture and text block are
        // laid out within that height.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BLDensity.dp2px(82));
        addView(line, llp);

        llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BLDensity.dp2px(0.3F));
        addView(mDivider, llp);

        mPicView1 = new ImageView(mContext);
        // The id must be set before the text block's LEFT_OF rule reads it through getId.
        mPicView1.setId(R.id.feed_item_image1);
        mPicView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(BLDensity.dp2px(89), BLDensity.dp2px(58));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Leaves 14dp between the picture and the text block on its left.
        layoutParams.leftMargin = BLDensity.dp2px(14);
        line.addView(mPicView1, layoutParams);

        RelativeLayout text = new RelativeLayout(mContext);
        // Padding of 11dp at the top and 10dp at the bottom keeps the top-aligned title and
        // bottom-aligned tags off the row's edges.
        text.setPadding(0, BLDensity.dp2px(11), 0, BLDensity.dp2px(10));
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.LEFT_OF, mPicView1.getId());
        line.addView(text, rlp);

        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_relate_title));
        mTitle.setMaxLines(2);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        text.addView(mTitle, rl);

        rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
                R.dimen.araapp_feed_size_tag_icon));
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        text.addView(mTags, rl);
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
        // Two or more tag groups cause the one under key 1 to be removed; SparseArray.remove uses
        // the key, so keys {0, 3} are left alone.
        if(mTagLists != null && mTagLists.size() > 1){
            mTagLists.remove(1);
        }
        mTags.setDataToView(item.getTagArray());

        // With no picture nothing is loaded and mPicView1 is left unchanged.
        if (item.getPicCount() > 0) {
            BLImageLoader.getInstance().loadImage(item.getPicUrl(0), R.drawable.araapp_feed_image_bg, mPicView1);
        }
    }
}
