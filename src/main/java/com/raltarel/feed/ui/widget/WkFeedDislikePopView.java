/*
 * Shows a white vertical panel of dislike reasons over a full-size frame, placed under the tapped
 * control and clamped to the list's area. bindPopWindow must come before any tap, since the
 * backdrop and every reason call dismiss on it. Afterwards, isSubmit tells whether a reason was
 * picked and getSubmitModel returns the bound item.
 */
package com.raltarel.feed.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.NewDislikeItem;

/**
 * The dislike popup's content: the item's dislike reasons in a panel under the tapped control,
 * kept inside the list's area. Tapping a reason submits the item and closes the popup; tapping
 * outside the panel closes it without a submit.
 */
public class WkFeedDislikePopView extends FrameLayout {
    private PopupWindow popWindow;
    private int[] listViewMargin;
    private FeedItem item;
    private boolean submit;
    private LinearLayout panel;

    public WkFeedDislikePopView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Clickable so that taps on the panel are consumed there and do not reach the backdrop
        // listener.
        panel.setClickable(true);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void bindPopWindow(PopupWindow popWindow) {
        this.popWindow = popWindow;
    }

    public void setListViewMargin(int[] listViewMargin) {
        this.listViewMargin = listViewMargin;
    }

    public void setDataToView(FeedItem item, View anchor) {
        this.item = item;
        // Reset on each binding so a reused view does not report the last item's choice.
        submit = false;
        panel.removeAllViews();
        for (NewDislikeItem reason : item.getDislike()) {
            TextView option = new TextView(getContext());
            option.setText(reason.getDesc());
            option.setTextColor(Color.BLACK);
            option.setGravity(Gravity.CENTER_VERTICAL);
            option.setPadding(BLDensity.dp2px(16), 0, BLDensity.dp2px(16), 0);
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before dismiss so that code run on dismissal already reads true.
                    submit = true;
                    popWindow.dismiss();
                }
            });
            panel.addView(option, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BLDensity.dp2px(44)));
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int top = location[1] + anchor.getHeight();
        if (listViewMargin != null) {
            // This is the lowest top at which all 44 dp rows fit above the bottom margin, and the
            // outer max lets the top bound win. Example: height 1920, margin 200 and three 132 px
            // rows give 1324, so an anchor ending at 1500 puts the panel at 1324.
            int bottom = BLDensity.getFullDeviceHeight() - listViewMargin[1] - BLDensity.dp2px(44) * item.getDislike().size();
            top = Math.max(listViewMargin[0], Math.min(top, bottom));
        }
        ((LayoutParams) panel.getLayoutParams()).topMargin = top;
    }

    public boolean isSubmit() {
        return submit;
    }

    public FeedItem getSubmitModel() {
        return item;
    }
}
