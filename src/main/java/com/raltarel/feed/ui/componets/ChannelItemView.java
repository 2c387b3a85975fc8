/*
 * One channel tab: a ColorTextView centred in a FrameLayout that holds a ChannelItem. Selection
 * switches the title between the normal and selected sizes and sets its colour progress to 1 or 0,
 * while ChannelView drives partial progress during page swipes.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.widget.FrameLayout;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.model.ChannelItem;
import com.raltarel.feed.ui.widget.ColorTextView;

public class ChannelItemView extends FrameLayout {
    /**
     * Both sizes are passed through BLDensity.sp2px before reaching setTextSize.
     */
    public final static float TEXT_NORMAL_SIZE = 17.5F; // normal size
    public final static float TEXT_SELSECTED_SIZE = 18.5F;//selected size

    private ChannelItem model;
    private ColorTextView titleView;

    public ChannelItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        titleView = new ColorTextView(context);
        addView(titleView);
    }

    public void setModel(ChannelItem channelModel) {
        // A null model is ignored, keeping the previous model and title.
        if (channelModel != null) {
            model = channelModel;
            titleView.setText(model.getTitle());
            titleView.setTextSize(BLDensity.sp2px(TEXT_NORMAL_SIZE));
        }
    }

    public ChannelItem getModel() {
        return model;
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centres the title by halving the spare space: a 200px-wide tab with a 120px title gives
        // offsetX (200 - 120) >> 1 = 40; the l, t, r and b arguments are not used.
        int offsetX = (getMeasuredWidth() - titleView.getMeasuredWidth()) >> 1;
        int offsetY = (getMeasuredHeight() - titleView.getMeasuredHeight()) >> 1;
        titleView.layout(offsetX, offsetY, offsetX + titleView.getMeasuredWidth(), offsetY + titleView.getMeasuredHeight());
    }

    public void setSelected(boolean selected) {
        // Selected tabs get progress 1 and the larger size, unselected ones progress 0 and the
        // normal size.
        if (selected) {
            titleView.setProgress(1);
            titleView.setTextSize(BLDensity.sp2px(TEXT_SELSECTED_SIZE));
        } else {
            titleView.setProgress(0);
            titleView.setTextSize(BLDensity.sp2px(TEXT_NORMAL_SIZE));
        }
    }

    public void updateTitle(int direction, float progress) {
        // ChannelView passes direction 1 for the tab being left and 0 for the tab being entered.
        titleView.setDirection(direction);
        titleView.setProgress(progress);
    }

    public void updateTitleProgress(float progress) {
        titleView.setProgress(progress);
    }

    public void setTextOriginColor(int color) {
        titleView.setTextOriginColor(color);
    }

    public void setTextChangeColor(int color) {
        titleView.setTextChangeColor(color);
    }
}
