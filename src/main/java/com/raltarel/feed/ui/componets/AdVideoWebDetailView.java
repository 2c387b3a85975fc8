/*
 * Shows an ad detail page: a video player on top, sized to the screen width, and a web view below,
 * with a progress bar and an error overlay stacked over both. Web page events arrive as messages
 * on this view's handler, which is registered with Messager during construction and whose name is
 * given to the web view. handleEvent sends each message code to a callback that updates the
 * progress bar or the error view. Callers fill the view with load, forward onResume, onPause and
 * onBackPressed, and call onDestroy last; after that the web view field is null.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.android.BLLayout;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.AdVideoItem;
import com.raltarel.feed.webview.SystemWebView;
import com.raltarel.feed.webview.jsapi.WifikeyJsBridge;
import com.raltarel.video.VideoView;

public class AdVideoWebDetailView extends FrameLayout {
    /**
     * Width-to-height ratio of the video area: on a 1080 px wide screen the height is 1080 / 1.78
     * = 606.7, cut to 606.
     */
    protected final static float IMG_RATIO = 1.78f;
    private DetailErrorView errorView;
    private ProgressBar progressBar;
    private SystemWebView webView;
    private WifikeyJsBridge jsBridge;
    private VideoView videoView;

    private MsgHandler msgHandler = new MsgHandler() {
        @Override
        public void handleMessage(Message msg) {
            handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    public AdVideoWebDetailView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Page URLs, titles and error URLs arrive as the String payload, while progress and content
     * height arrive in arg1. Any code not listed is ignored. Code 58202102 is the one
     * AritcleWebView sends with its content height in pixels.
     */
    public void handleEvent(int what, int arg1, int arg2, final Object obj) {
        if (what == 58202100) {
            String url = (String) obj;
            onPageStarted(url);
        } else if (what == 58202101) {
            String url = (String) obj;
            onPageFinished(url);
        } else if (what == 58202104) {
            int newProgress = arg1;
            onProgressChanged(newProgress);
        } else if (what == 58202103) {
            String title = (String) obj;
            onReceivedTitle(title);
        } else if (what == 58202105) {
            onReceivedError((String) obj);
        } else if (what == 58202102) {
            int h = arg1;
            onWebContentHeightChanged(h);
        } else if (what == 58202106) {
            String url = (String) obj;
            openPageUrl(url);
        }
    }

    private void initViews(Context context) {
        setBackgroundResource(R.color.araapp_framework_white_color);
        // The vertical root holds the video and then the web view. The progress bar and error view
        // are added later, straight to this FrameLayout, so they draw over the root.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        addView(root, BLLayout.createLinearLayoutParams(-1, -1));

        float videoWidth = BLDensity.getScreenWidth();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (videoWidth), (int)(videoWidth / IMG_RATIO));
        videoView = new VideoView(context);
        videoView.setLayoutParams(params);
        root.addView(videoView);


        webView = new SystemWebView(context);
        webView.attachComponent(msgHandler.getName());
        jsBridge = new WifikeyJsBridge(webView);
        webView.addJavascriptInterface(jsBridge, "wifikeyJsBridge");
        webView.getSettings().setUserAgentString(FeedApp.getSingleton().getFeedUserAgent(webView));
        BLLog.d(webView.getSettings().getUserAgentString());
        LinearLayout.LayoutParams wparams = new LinearLayout.LayoutParams(-1, -1);
        root.addView(webView, wparams);


        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so its size comes from pbParams below: full width, wrap
        // height, at the top of the frame.
        progressBar = (ProgressBar) inflater.inflate(R.layout.araapp_browser_progressbar, null);
        FrameLayout.LayoutParams pbParams = new FrameLayout.LayoutParams(-1, -2);
        addView(progressBar, pbParams);

        errorView = new DetailErrorView(context);
        errorView.setVisibility(View.GONE);
        // Tapping the overlay reloads the page, and the next page-start message hides the overlay
        // again.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        FrameLayout.LayoutParams epParams = new FrameLayout.LayoutParams(-1, -1);
        addView(errorView, epParams);
        Messager.addListener(msgHandler);
    }

    public void onPageStarted(String url) {
        Utils.setViewVisibale(errorView, View.GONE);
        // Shows the bar at 10 right away, so some progress is visible before the first progress
        // message arrives.
        Utils.setViewVisibale(progressBar, View.VISIBLE);
        progressBar.setProgress(10);
    }

    public void onProgressChanged(int progress) {
        Utils.setViewVisibale(progressBar, View.VISIBLE);
        progressBar.setProgress(progress);
        // Reaching 100 hides the bar here, so it goes away even if no page-finished message
        // follows.
        if (progress == 100) {
            onPageFinished(webView.getUrl());
        }
    }

    public void onReceivedTitle(String title) {

    }

    public void onPageFinished(String url) {
        Utils.setViewVisibale(progressBar, View.GONE);
    }

    public void onReceivedError(String errorUrl) {
        Utils.setViewVisibale(progressBar, View.GONE);
        Utils.setViewVisibale(errorView, View.VISIBLE);
    }

    public void onWebContentHeightChanged(int h) {

    }

    private void openPageUrl(String url) {
        // URLs containing "game" pass true as the last argument; all others, null included, pass
        // false.
        if ( url != null && url.contains("game")) {
            OpenHelper.openUrl(getContext(), url, true);
        } else {
            OpenHelper.openUrl(getContext(), url, false);
        }
    }

    /**
     * The page URL is always loaded. The video area is shown and started only for an AdVideoItem;
     * otherwise it is hidden and the web view takes the full height.
     */
    public void load(AdItem item) {
        BLLog.i("url:" + item.getURL());
        webView.loadUrl(item.getURL());
        if(item instanceof AdVideoItem) {
            videoView.setVisibility(View.VISIBLE) ;
            if(item.getPicCount() == 1){
                videoView.setPoster(item.getPicUrl(0));
            }
            videoView.setResizeMode(0);
            videoView.setTitle(item.getTitle());
            videoView.setControls(true);
            videoView.setSrc(((AdVideoItem) item).getVideoUrl());
            videoView.setLoop(false);
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
        }
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void onDestroy() {
        // Removes the listener before the bridge and web view are torn down, so Messager no longer
        // delivers page events here. webView is nulled, so no other method may be called
        // afterward.
        videoView.stop();
        Messager.removeListener(msgHandler);
        jsBridge.onDestory();
        jsBridge = null;
        webView.onDestroy();
        webView = null;
    }

    public int getPercent() {
        return 0;
    }
    public void setShouldOverrideUrl(boolean override) {
        webView.setShouldOverrideUrl(override);
    }
    /**
     * Returns true when the press was used, first by the video view and otherwise by going back in
     * web history. Returns false when neither could go back, leaving the press to the caller.
     */
    public boolean onBackPressed() {
        boolean backed = true;
        BLLog.d("onBackPressed");
        if (videoView != null && videoView.onBackPressed()) {
            return backed;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            backed = false;
        }
        return backed;
    }

    public void onResume() {
        videoView.resume();
        webView.onResume();
    }

    public void onPause() {
        videoView.pause();
        webView.onPause();
    }
}
