/*
 * Tab page wrapping one WebDetailView and driving it from page lifecycle callbacks. onCreate
 * builds the channel from the "channelitem" string in the arguments; selection resumes the web
 * view and loads the channel URL only if nothing is loaded yet, while reselection reloads.
 * Deselection, hiding and pausing all pause the web view; showing and resuming resume it, and back
 * presses go to its history.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.raltarel.core.BLLog;
import com.raltarel.feed.R;
import com.raltarel.feed.model.ChannelItem;
import com.raltarel.feed.model.ExtChannelItem;

public class WebPage extends LinearLayout implements IPage {

    private WebDetailView detailView;
    private ChannelItem channelItem;

    public WebPage(Context context) {
        super(context);
        initView(context);
    }

    public WebPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WebPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundResource(R.color.araapp_framework_window_background);
        detailView = new WebDetailView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Turns on the web view's URL overriding before any page is loaded.
        detailView.setShouldOverrideUrl(true);
        addView(detailView, params);
    }

    @Override
    public void onCreate(Bundle args) {
        // With null arguments channelItem stays null, so onSelected and onReSelected never load or
        // reload anything.
        if (args != null) {
            String info = args.getString("channelitem");
            channelItem = new ExtChannelItem(info);
        }
        BLLog.d("onCreate:" + channelItem);
    }

    @Override
    public void onDestroy() {
        BLLog.d("onDestroy:" + channelItem);
        detailView.onDestroy();
    }

    @Override
    public void onSelected() {
        BLLog.d("onSelected:" + channelItem);
        detailView.onResume();
        if (channelItem != null) {
            String url = detailView.getUrl();
            // A null or empty URL means nothing is loaded yet; after the first load, later
            // selections keep the current page instead of reloading.
            if (url == null || url.length() == 0) {
                detailView.load(channelItem.getUrl());
            }
        }
    }

    @Override
    public void onUnSelected() {
        BLLog.d("onUnSelected:" + channelItem);
        detailView.onPause();
    }

    @Override
    public void onReSelected() {
        BLLog.d("onReSelected:" + channelItem);
        if (channelItem != null) {
            detailView.reload();
        }
    }

    @Override
    public boolean onBackPressed() {
        return detailView != null ? detailView.onBackPressed() : false;
    }

    @Override
    public void onHiddenChanged(boolean hide) {
        if (hide) {
            detailView.onPause();
        } else {
            detailView.onResume();
        }
    }

    @Override
    public void onPause() {
        detailView.onPause();
    }

    @Override
    public void onResume() {
        detailView.onResume();
    }
}
