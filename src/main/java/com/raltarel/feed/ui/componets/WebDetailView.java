/*
 * Hosts a web view with a progress bar across its top and an error view over it, and maps browser
 * events onto those views. The web view is attached by name to msgHandler, which is registered
 * with Messager at the end of construction; each message is unpacked into handleEvent and
 * dispatched on its code to the page callbacks. A JS bridge is exposed to page scripts as
 * "wifikeyJsBridge". onDestroy unregisters the handler and nulls the bridge and web view, so
 * nothing that touches the web view may be called after it.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.raltarel.core.BLLog;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.webview.SystemWebView;
import com.raltarel.feed.webview.jsapi.WifikeyJsBridge;

public class WebDetailView extends FrameLayout {

    private SystemWebView webView;
    private DetailErrorView errorView;
    private ProgressBar progressBar;
    private WifikeyJsBridge jsBridge;
    /**
     * Turns each delivered Message into a handleEvent call using its what, arg1, arg2 and obj
     * fields.
     */
    private MsgHandler msgHandler = new MsgHandler() {
        @Override
        public void handleMessage(Message msg) {
            handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    public WebDetailView(Context context) {
        super(context);
        initView(context);
    }

    // Browser event codes delivered through the attached message handler
    public void handleEvent(int what, int arg1, int arg2, Object obj) {
        if (what == 58202100) {
            onPageStarted((String) obj);
        } else if (what == 58202101) {
            onPageFinished((String) obj);
        } else if (what == 58202104) {
            onProgressChanged(arg1);
        } else if (what == 58202103) {
            onReceivedTitle((String) obj);
        } else if (what == 58202105) {
            onReceivedError((String) obj);
        } else if (what == 58202102) {
            onWebContentHeightChanged(arg1);
        } else if (what == 58202106) {
            openLink((String) obj);
        }
    }

    private void initView(Context context) {
        setBackgroundResource(R.color.araapp_framework_white_color);

        webView = new SystemWebView(context);
        // Ties the web view's events to this handler's name; they arrive only once the handler is
        // added to Messager.
        webView.attachComponent(msgHandler.getName());
        jsBridge = new WifikeyJsBridge(webView);
        webView.addJavascriptInterface(jsBridge, "wifikeyJsBridge");
        // Replaces the default user agent with the feed's own string, which the next line logs.
        webView.getSettings().setUserAgentString(FeedApp.getSingleton().getFeedUserAgent(webView));
        BLLog.d(webView.getSettings().getUserAgentString());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Inflated with no parent, so the root's XML layout params are dropped and the ones given
        // to addView apply.
        progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.araapp_browser_progressbar, null);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        errorView = new DetailErrorView(context);
        errorView.setVisibility(View.GONE);
        // Tapping the error view reloads; the next onPageStarted hides it again.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Registered last, after every child view exists, because handled events touch them.
        Messager.addListener(msgHandler);
    }

    public void onPageStarted(String url) {
        Utils.setViewVisibale(errorView, View.GONE);
        Utils.setViewVisibale(progressBar, View.VISIBLE);
        // Starts at 10 so the bar shows visible progress before the first progress report.
        progressBar.setProgress(10);
    }

    public void onProgressChanged(int progress) {
        Utils.setViewVisibale(progressBar, View.VISIBLE);
        progressBar.setProgress(progress);
        // Progress 100 is treated as finished and hides the bar without waiting for a separate
        // finish event.
        if (progress == 100) {
            onPageFinished(webView.getUrl());
        }
    }

    public void onReceivedTitle(String title) {
    }

    public void onPageFinished(String url) {
        Utils.setViewVisibale(progressBar, View.GONE);
    }

    /**
     * The error view covers the page until a tap reloads it.
     */
    public void onReceivedError(String url) {
        Utils.setViewVisibale(progressBar, View.GONE);
        Utils.setViewVisibale(errorView, View.VISIBLE);
    }

    public void onWebContentHeightChanged(int height) {
    }

    /**
     * URLs containing "game" are opened with the flag true, all others, including null, with
     * false.
     */
    private void openLink(String url) {
        if (url != null && url.contains("game")) {
            OpenHelper.openUrl(getContext(), url, true);
        } else {
            OpenHelper.openUrl(getContext(), url, false);
        }
    }

    public void load(String url) {
        BLLog.i("url:" + url);
        webView.loadUrl(url);
    }

    public void reload() {
        BLLog.i("reload");
        webView.reload();
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onDestroy() {
        Messager.removeListener(msgHandler);
        jsBridge.onDestory();
        jsBridge = null;
        webView.onDestroy();
        webView = null;
    }

    /**
     * Reports no progress; always 0.
     */
    public int getPercent() {
        return 0;
    }

    public void setShouldOverrideUrl(boolean shouldOverride) {
        webView.setShouldOverrideUrl(shouldOverride);
    }

    /**
     * Back is consumed only while the web view has history to go back to.
     */
    public boolean onBackPressed() {
        BLLog.d("onBackPressed");
        boolean ret = false;
        if (webView.canGoBack()) {
            ret = true;
            webView.goBack();
        }
        return ret;
    }
}
