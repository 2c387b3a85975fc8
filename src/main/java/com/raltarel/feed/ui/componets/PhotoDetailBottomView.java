/*
 * Builds a bottom-anchored description panel. A PhotosDescScrollWrapper pinned to the bottom of
 * this frame holds a dark ScrollView, and that ScrollView holds the padded PhotoDescLayout. The
 * whole tree is created once in the constructor. The wrapper is then given both the scroll view
 * and the description layout so it can coordinate them. Callers reach the two inner pieces through
 * the getters to fill in text or react to scrolling.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;

public class PhotoDetailBottomView extends FrameLayout {

    private PhotosDescScrollWrapper scrollWrapper;
    private PhotoDescLayout descLayout;

    public PhotoDetailBottomView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        scrollWrapper = new PhotosDescScrollWrapper(context);
        scrollWrapper.setBackgroundColor(ContextCompat.getColor(context, R.color.araapp_feed_transparent));
        // Gravity BOTTOM with WRAP_CONTENT height keeps the wrapper only as tall as its content
        // and flush with the bottom edge of this frame.
        FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(0, 0);
        rl.width = LayoutParams.MATCH_PARENT;
        rl.height = LayoutParams.WRAP_CONTENT;
        rl.gravity = Gravity.BOTTOM;
        this.addView(scrollWrapper, rl);

        // desc
        ScrollView sv = new ScrollView(context);
        sv.setBackgroundColor(ContextCompat.getColor(context, R.color.araapp_feed_photo_dark));
        sv.setFocusable(false);
        sv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        sv.setScrollBarSize(BLDensity.dp2px(2));
        sv.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(0, 0);
        rl1.width = LayoutParams.MATCH_PARENT;
        rl1.height = LayoutParams.WRAP_CONTENT;
        // Aligned to the wrapper's bottom, so a description shorter than the wrapper sits at its
        // bottom rather than its top.
        rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        scrollWrapper.addView(sv, rl1);

        descLayout = new PhotoDescLayout(context);
        descLayout.setPadding(BLDensity.dp2px(15), BLDensity.dp2px(15), BLDensity.dp2px(13.0f), BLDensity.dp2px(12));
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(0, 0);
        fl.width = LayoutParams.MATCH_PARENT;
        fl.height = LayoutParams.WRAP_CONTENT;
        sv.addView(descLayout, fl);

        // Runs last, after descLayout is inside sv, so the wrapper is handed a filled tree; child
        // 0 is sv, the first view this method adds to the wrapper.
        scrollWrapper.registerScrollView((ScrollView) scrollWrapper.getChildAt(0), descLayout);
    }

    public PhotosDescScrollWrapper getScrollWraperView() {
        return scrollWrapper;
    }

    public PhotoDescLayout getDescLayout() {
        return descLayout;
    }
}
