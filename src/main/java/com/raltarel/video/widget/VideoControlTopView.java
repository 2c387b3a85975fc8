/*
 * Builds a horizontal bar of three white single-line labels: back, a title that fills the leftover
 * width and ends with an ellipsis, and battery. It starts in portrait with back and battery gone;
 * setPortrait(false) shows both, and callers attach the back action through getBackBtn.
 */
package com.raltarel.video.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;

/**
 * The player's top bar: a back button, the title, and the battery level, which shows only in
 * landscape (full screen), where the back button shows too.
 */
public class VideoControlTopView extends LinearLayout {
    private TextView backBtn;
    private TextView titleView;
    private TextView batteryView;

    public VideoControlTopView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = BLDensity.dp2px(12);
        backBtn = label(context, "返回");
        backBtn.setPadding(padding, 0, padding, 0);
        addView(backBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        titleView = label(context, null);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(padding, 0, padding, 0);
        // Zero width with weight 1 gives the title whatever width the side labels leave.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        batteryView = label(context, null);
        batteryView.setPadding(0, 0, padding, 0);
        addView(batteryView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setPortrait(true);
    }

    /**
     * Shared styling for all three labels; a null text leaves the label empty.
     */
    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setSingleLine(true);
        return view;
    }

    public View getBackBtn() {
        return backBtn;
    }

    public void setPortrait(boolean portrait) {
        // GONE rather than INVISIBLE, so in portrait the title also takes the room of the hidden
        // labels.
        backBtn.setVisibility(portrait ? GONE : VISIBLE);
        batteryView.setVisibility(portrait ? GONE : VISIBLE);
    }

    public void setBatteryLevel(int level) {
        // The level is shown as given: 85 becomes "85%".
        batteryView.setText(level + "%");
    }

    public void setText(CharSequence title) {
        titleView.setText(title);
    }
}
