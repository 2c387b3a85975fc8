/*
 * Lays out a divider and then a label side by side, both centred vertically, with colours and
 * sizes from resources; setTitle changes the label, and the tel row variant reuses it as is.
 */
package com.raltarel.feed.ui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.feed.R;

/**
 * Row variant of the apply button: a divider and a label, as WKFeedAttachDownloadViewEx.
 */
public class WKFeedAttachApplyViewEx extends LinearLayout {
    private TextView titleView;

    public WKFeedAttachApplyViewEx(Context context) {
        super(context);
        View divider = new View(context);
        divider.setBackgroundColor(getResources().getColor(R.color.araapp_feed_attach_divider));
        LayoutParams params = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.araapp_feed_width_attach_divider),
                getResources().getDimensionPixelOffset(R.dimen.araapp_feed_height_attach_divider));
        params.gravity = Gravity.CENTER_VERTICAL;
        // The right margin makes the gap between the divider and the label.
        params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.araapp_feed_margin_attach_btn_right);
        addView(divider, params);

        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.araapp_feed_attach_btn_text));
        // getDimension keeps the fractional pixel size, and the label wraps its text rather than
        // filling a fixed box.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.araapp_feed_text_size_attach_info_btn_ex));
        titleView.setMaxLines(1);
        // A new params object is needed because the old one now belongs to the divider and carries
        // its size and margin.
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(titleView, params);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
