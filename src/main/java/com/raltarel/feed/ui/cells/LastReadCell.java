/*
 * Shows a divider-framed bar with a formatted tip, a refresh label and a refresh icon. updateItem
 * treats the item's title as a millisecond timestamp and turns it into a coarse elapsed-time
 * phrase via getDateInfo. getDateInfo picks the largest of years, days, hours or minutes that the
 * elapsed time strictly exceeds. A child listener can be stored, but this class installs no click
 * handler of its own.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.feed.R;
import com.raltarel.feed.model.FeedItem;

public class LastReadCell extends FrameLayout implements ICell {
    protected FeedItem mItem;
    protected TextView mTitle;
    /**
     * Stored by setChildListener; nothing in this class reads it.
     */
    protected ICellChild mChildListener;

    public LastReadCell(@NonNull Context context) {
        super(context);

        // Each constructor builds the views right after super, so a subclass override of initView
        // runs before that subclass's own field initializers.
        initView(context);
    }

    public LastReadCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public LastReadCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    protected void initView(Context context) {
        setBackgroundColor(getResources().getColor(R.color.araapp_feed_tip_bg));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(layout, p);

        View topDivider = new View(context);
        topDivider.setBackgroundColor(getResources().getColor(R.color.araapp_feed_list_divider));
        layout.addView(topDivider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        // The two 2px dividers match the 4 subtracted here, so the whole bar is
        // araapp_feed_height_last_read tall.
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_last_read) - 4);
        p1.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(ll, p1);

        View divider = new View(context);
        divider.setBackgroundColor(getResources().getColor(R.color.araapp_feed_list_divider));
        layout.addView(divider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));

        mTitle = new TextView(context);
        mTitle.setIncludeFontPadding(false);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_lastread));
        mTitle.setTextColor(getResources().getColor(R.color.araapp_feed_tip_text));
        mTitle.setGravity(Gravity.CENTER);
        p1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p1.gravity = Gravity.CENTER_VERTICAL;
        ll.addView(mTitle, p1);

        TextView tvTitle = new TextView(context);
        tvTitle.setIncludeFontPadding(false);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_lastread));
        tvTitle.setTextColor(getResources().getColor(R.color.araapp_feed_tip_text));
        tvTitle.setText(R.string.araapp_feed_tip_refresh);
        tvTitle.setGravity(Gravity.CENTER);
        p1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p1.gravity = Gravity.CENTER_VERTICAL;
        p1.leftMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_last_read_refresh_txt_left);
        ll.addView(tvTitle, p1);

        ImageView ivRefresh = new ImageView(getContext());
        ivRefresh.setImageResource(R.drawable.araapp_feed_last_read_refresh);
        p1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p1.gravity = Gravity.CENTER_VERTICAL;
        p1.leftMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_last_read_refresh_img_left);
        ll.addView(ivRefresh, p1);
    }

    public void setChildListener(ICellChild listener) {
        mChildListener = listener;
    }

    @Override
    public void updateItem(FeedItem item) {
        mItem = item;
        // The title must hold a decimal millisecond timestamp: Long.valueOf throws
        // NumberFormatException on anything else, and a null item fails before that. The phrase
        // fills the placeholder of the araapp_feed_tip_last string.
        mTitle.setText(String.format(getResources().getString(R.string.araapp_feed_tip_last), getDateInfo(Long.valueOf(mItem.getTitle()))));

    }

    @Override
    public FeedItem getItem() {
        return mItem;
    }

    /**
     * Returns a count followed by a unit string; a pastTime of zero or less gives the
     * araapp_feed_time_1 string.
     */
    public String getDateInfo(long pastTime) {
        String dateInfo = getResources().getString(R.string.araapp_feed_time_1);
        if (pastTime > 0) {

            long now = System.currentTimeMillis();
            // Elapsed is in milliseconds, and each branch below divides by its unit and truncates;
            // for example, 90,000,000 ms (25 hours) passes the day test and gives 1 day.
            long elapsed = now - pastTime;

            // one "year" here is 364 days
            if (elapsed > 31449600000L) {
                int year = (int) (elapsed / 31449600000L);
                dateInfo = year + getResources().getString(R.string.araapp_feed_time_5);

            } else if (elapsed > 86400000L) {
                // Reached only when elapsed is strictly over one day, so exactly 86,400,000 ms
                // falls to the hour branch and gives 24 hours.
                int day = (int) (elapsed / 86400000L);
                dateInfo = day + getResources().getString(R.string.araapp_feed_time_4);

            } else if (elapsed > 3600000L) {
                int hour = (int) (elapsed / 3600000L);
                dateInfo = hour + getResources().getString(R.string.araapp_feed_time_3);

            } else if (elapsed > 60000L) {

                int minutes = (int) (elapsed / 60000L);
                dateInfo = minutes + getResources().getString(R.string.araapp_feed_time_2);

            } else if (elapsed >= 0) {

                // Reached for 0 to 60,000 ms inclusive, so exactly one minute still gives this
                // string; a negative elapsed skips every branch and keeps the same default.
                dateInfo = getResources().getString(R.string.araapp_feed_time_1);

            }
        }

        return dateInfo;
    }
}
