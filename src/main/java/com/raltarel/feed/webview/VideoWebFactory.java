/*
 * Holds at most one full-screen view added to its activity's decor view, together with the
 * callback that tells the page the view is gone. showCustomView first hides and reports any view
 * it already holds.
 */
package com.raltarel.feed.webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Shows a page's full-screen video view over its activity's window, and takes it away again.
 */
public class VideoWebFactory {
    private View customView;
    private WebChromeClient.CustomViewCallback callback;

    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        hideCustomView();
        Context context = view.getContext();
        // The view's context may wrap the activity, so wrappers are peeled off until an activity
        // is found.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            // With no activity to host the view, the page is told at once that the view is hidden.
            callback.onCustomViewHidden();
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decor.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        customView = view;
        this.callback = callback;
    }

    public void hideCustomView() {
        if (customView != null) {
            ((ViewGroup) customView.getParent()).removeView(customView);
            customView = null;
            callback.onCustomViewHidden();
        }
    }
}
