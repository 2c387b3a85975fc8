/*
 * Builds a one-line label with its text centred in a fixed-size box, with colour and sizes read
 * from resources; setTitle changes the text, and the tel button reuses it as is.
 */
package com.raltarel.feed.ui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltarel.feed.R;

/**
 * The attach button that opens the ad's page or form: a fixed-size label, as the download
 * button is drawn.
 */
public class WKFeedAttachApplyView extends FrameLayout {
    private TextView titleView;

    public WKFeedAttachApplyView(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.araapp_feed_attach_btn_text));
        // The pixel size is applied with COMPLEX_UNIT_PX, so it is not scaled again by density.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_attach_info_btn));
        titleView.setMaxLines(1);
        titleView.setGravity(Gravity.CENTER);
        // The fixed size goes on the label itself, so centre gravity places the text in the middle
        // of that box.
        addView(titleView, new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.araapp_feed_width_attach_btn),
                getResources().getDimensionPixelOffset(R.dimen.araapp_feed_height_attach_btn)));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
