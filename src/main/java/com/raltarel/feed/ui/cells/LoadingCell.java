/*
 * Builds a footer cell for the feed list that shows one of two overlapping views: a single-line
 * centred message on a background, or a row with a text label followed by a progress bar. Both
 * children are created once in initView and added to this FrameLayout at the same loading height.
 * After that, updateItem only swaps their visibility and the message text. The state of a
 * LoadingItem picks which view shows; any other FeedItem is stored but leaves the views as they
 * were.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.LoadingItem;

public class LoadingCell extends FrameLayout implements ICell {

    /**
     * Message view, hidden until updateItem picks state 1 or 2; both states share it, so its text
     * is set again in each.
     */
    private TextView loadFailedText;

    /**
     * Horizontal row holding the loading label and progress bar, centred horizontally; it is
     * visible from construction because only the message view starts as GONE.
     */
    private LinearLayout loadMoreLayout;

    /**
     * Last item passed to updateItem and returned by getItem; it is stored even when it is not a
     * LoadingItem.
     */
    private FeedItem item;

    public LoadingCell(@NonNull Context context) {
        super(context);
        initView(context);
    }

    protected void initView(Context context) {
        loadFailedText = new TextView(context);
        loadFailedText.setVisibility(GONE);
        loadFailedText.setIncludeFontPadding(false);
        // Starts as MATCH_PARENT in both directions, but the height is overwritten below with the
        // loading height, so only the width fills the parent.
        android.widget.FrameLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so the text size is
        // not scaled a second time.
        loadFailedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_load_failed));
        loadFailedText.setMaxLines(1);
        loadFailedText.setEllipsize(TextUtils.TruncateAt.END);
        loadFailedText.setTextColor(getResources().getColor(R.color.araapp_feed_load_failed_text));
        loadFailedText.setText(R.string.araapp_feed_tip_load_more_failed);
        loadFailedText.setGravity(Gravity.CENTER);
        loadFailedText.setBackgroundResource(R.drawable.araapp_feed_load_failed_bg);
        params.height = getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_loading);
        addView(loadFailedText, params);

        loadMoreLayout = new LinearLayout(context);
        loadMoreLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams paramsImg = new LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_loading));
        paramsImg.gravity = Gravity.CENTER_HORIZONTAL;
        addView(loadMoreLayout, paramsImg);
        TextView loadMoreText = new TextView(context);
        loadMoreText.setIncludeFontPadding(false);
        loadMoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_loading));
        loadMoreText.setMaxLines(1);
        loadMoreText.setEllipsize(TextUtils.TruncateAt.END);
        loadMoreText.setTextColor(getResources().getColor(R.color.araapp_feed_load_more_text));
        loadMoreText.setText(R.string.araapp_araapp_feed_list_load_more);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_VERTICAL;
        loadMoreLayout.addView(loadMoreText, params2);
        // Inflating with a null root gives the progress bar no layout params of its own; params3
        // supplies them when it is added.
        ProgressBar progress = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.araapp_feed_progressbar_r, null);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.gravity = Gravity.CENTER_VERTICAL;
        // Gap between the label and the progress bar.
        params3.leftMargin = BLDensity.dp2px(6.0f);
        loadMoreLayout.addView(progress, params3);
    }

    @Override
    public void updateItem(FeedItem item) {
        this.item = item;
        // Items that are not a LoadingItem skip the switch entirely, so both views keep their
        // previous visibility.
        if (item instanceof LoadingItem) {
            switch (((LoadingItem) item).getState()) {
                case 1:
                    (loadFailedText).setText(R.string.araapp_feed_tip_load_more_failed);
                    Utils.setViewVisibale(loadFailedText, VISIBLE);
                    Utils.setViewVisibale(loadMoreLayout, GONE);
                    break;
                case 2:
                    loadFailedText.setText(R.string.araapp_feed_tip_load_more_no);
                    Utils.setViewVisibale(loadFailedText, VISIBLE);
                    Utils.setViewVisibale(loadMoreLayout, GONE);
                    break;
                // State 3 and any unlisted state value both show the loading row and hide the
                // message; for example, state 0 falls through to default.
                case 3:
                    Utils.setViewVisibale(loadFailedText, GONE);
                    Utils.setViewVisibale(loadMoreLayout, VISIBLE);
                    break;
                default:
                    Utils.setViewVisibale(loadFailedText, GONE);
                    Utils.setViewVisibale(loadMoreLayout, VISIBLE);
                    break;
            }
        }
    }

    @Override
    public FeedItem getItem() {
        return item;
    }
}
