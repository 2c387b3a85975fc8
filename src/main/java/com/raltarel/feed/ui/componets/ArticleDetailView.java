/*
 * Shows one news article as a web page stacked above a bottom list inside a DetailWrapperLayout,
 * with a comment toolbar beneath when comments are enabled, and full-size comment-editor, loading
 * and error overlays drawn on top. Web view and comment-submit events arrive as messages through a
 * MsgHandler added to Messager, and handleEvent routes them to the page-state methods. Those
 * methods toggle the loading and error overlays and pass page-finish and content-height events on
 * to the wrapper. The host calls load with a NewsItem before the error overlay's retry can reuse
 * it, forwards onPause, onResume and onBackPressed, and calls onDestroy last, which unregisters
 * the handler and nulls the web view, bridge and bottom view.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.raltarel.core.BLLog;
import com.raltarel.core.account.BLAccountManager;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.comment.ICommentListener;
import com.raltarel.feed.comment.ICommentToolBarListener;
import com.raltarel.feed.comment.ui.components.CommentEditView;
import com.raltarel.feed.comment.ui.components.CommentToolBar;
import com.raltarel.feed.model.NewsItem;
import com.raltarel.feed.preload.PreloadManager;
import com.raltarel.feed.webview.jsapi.WifikeyJsBridge;

import java.io.UnsupportedEncodingException;

public class ArticleDetailView extends FrameLayout implements ICommentListener, ICommentToolBarListener {
    /**
     * Passes each message's what, arg1, arg2 and obj unchanged to handleEvent; initViews gives
     * this handler's name to the web view and adds the handler to Messager.
     */
    private MsgHandler msgHandler = new MsgHandler() {
        @Override
        public void handleMessage(Message msg) {
            handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };
    private NewsItem newsItem;
    private DetailWrapperLayout wrapperLayout;
    private AritcleWebView webView;
    private WifikeyJsBridge jsBridge;
    private ArticleBottomView bottomView;

    private CommentToolBar commentToolBar;
    private CommentEditView commentEditView;

    private DetailLoadingView loadingView;
    private DetailErrorView errorView;

    public ArticleDetailView(Context context) {
        super(context);
        initViews(context);
    }

    // Dispatches web view and comment events by message id
    public void handleEvent(int what, int arg1, int arg2, Object obj) {
        // For the URL, title and error ids obj is cast to String, and for the progress and height
        // ids the number travels in arg1; a non-String obj on those ids throws ClassCastException.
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

        } else if (what == 58202017 && arg1 == 1) {
            submitComment();

        }
    }

    /**
     * Children of this FrameLayout are added in drawing order, so the editor, loading and error
     * overlays added after the root layout each draw above everything added before them.
     */
    private void initViews(Context context) {
        setBackgroundResource(R.color.araapp_framework_white_color);
        wrapperLayout = new DetailWrapperLayout(context);

        webView = new AritcleWebView(context);
        webView.attachComponent(msgHandler.getName());
        webView.setShouldOverrideUrl(true);
        webView.getSettings().setUserAgentString(FeedApp.getSingleton().getFeedUserAgent(webView));

        jsBridge = new WifikeyJsBridge(webView);
        // addJavascriptInterface exposes the bridge object to page JavaScript under the global
        // name wifikeyJsBridge.
        webView.addJavascriptInterface(jsBridge, "wifikeyJsBridge");

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the web view fills the wrapper while the
        // list takes only the height it needs.
        LayoutParams webviewParams = new LayoutParams(-1, -1);
        wrapperLayout.addView(webView, webviewParams);

        bottomView = new ArticleBottomView(context);
        LayoutParams listviewParams = new LayoutParams(-1, -2);
        wrapperLayout.addView(bottomView.getListView(), listviewParams);

        wrapperLayout.registerChildren(webView, bottomView);

        LinearLayout rootLL = new LinearLayout(context);
        rootLL.setOrientation(LinearLayout.VERTICAL);
        addView(rootLL, new LayoutParams(-1, -1));

        LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(-1, -1);
        // Height -1 with weight 1 lets the wrapper take all vertical space left over after the
        // 45dp toolbar, or the whole height when there is no toolbar.
        wrapperParams.weight = 1;
        rootLL.addView(wrapperLayout, wrapperParams);

        // When comments are disabled the toolbar is never added and commentToolBar stays null.
        if (FeedConfig.isCommentsEnable()) {
            commentToolBar = bottomView.getCommentToolBar();
            commentToolBar.setListener(this);
            LinearLayout.LayoutParams toolBarParams = new LinearLayout.LayoutParams(-1, BLDensity.dp2px(45));
            rootLL.addView(commentToolBar, toolBarParams);
        }

        commentEditView = new CommentEditView(context);
        // A tap on the editor overlay outside its own controls hides the editor again.
        commentEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentEditView.hide();
            }
        });
        commentEditView.setListener(this);
        // The editor starts GONE and is shown only through showCommentEditView or toolbar clicks.
        Utils.setViewVisibale(commentEditView, View.GONE);
        LayoutParams editParams = new LayoutParams(-1, -1);
        addView(commentEditView, editParams);

        loadingView = new DetailLoadingView(context);
        LayoutParams loadingParams = new LayoutParams(-1, -1);
        // The loading overlay is added visible, so it covers the page from construction until
        // onPageFinished or onReceivedError hides it.
        addView(loadingView, loadingParams);

        errorView = new DetailErrorView(context);
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the page and the bottom list, the list using the newsItem saved by
                // the last load call.
                webView.reload();
                bottomView.reload(newsItem);
            }
        });
        LayoutParams errorParams = new LayoutParams(-1, -1);
        addView(errorView, errorParams);

        // The comment-submit id is registered on the handler before it is added to Messager.
        msgHandler.register(58202017);
        Messager.addListener(msgHandler);
    }

    public void onPageStarted(String url) {
        // A new page load hides any earlier error and restarts the loading animation.
        Utils.setViewVisibale(errorView, View.GONE);
        Utils.setViewVisibale(loadingView, View.VISIBLE);
        loadingView.startAnimation();
    }

    public void onProgressChanged(int progress) {
        // Progress 100 is treated as finished using the web view's current URL, so the finish work
        // can run both here and on the page-finished message.
        if (progress == 100) {
            onPageFinished(webView.getUrl());
        }
    }

    public void onReceivedTitle(String title) {

    }

    public void onPageFinished(String url) {
        Utils.setViewVisibale(loadingView, View.GONE);
        loadingView.stopAnimation();

        wrapperLayout.onPageFinished();
    }

    /**
     * The description is not shown; the loader stops and the error overlay takes over until retry.
     */
    public void onReceivedError(String desc) {
        Utils.setViewVisibale(loadingView, View.GONE);
        loadingView.stopAnimation();

        Utils.setViewVisibale(errorView, View.VISIBLE);
    }

    public void onWebContentHeightChanged(int contentHeight) {
        wrapperLayout.onWebContentHeightChanged(contentHeight);
    }

    private void openLink(String url) {
        OpenHelper.openUrl(getContext(), url, false);
    }

    /**
     * Prefers a preloaded copy: the PreloadManager file for the item ID is loaded as UTF-8 HTML
     * with the item URL as base, so relative links resolve against the article URL. Null data or
     * data of 10 bytes or fewer, say an 8-byte file, falls back to loading the URL over the
     * network.
     */
    public void load(NewsItem item) {
        newsItem = item;

        byte[] data = PreloadManager.getSingleton().readFile(item.getID());
        if (data != null && data.length > 10) {
            BLLog.d("preload:" + item.getID());
            try {
                webView.loadDataWithBaseURL(item.getURL(), new String(data, "utf-8"), "text/html", "utf-8", null);
            } catch (UnsupportedEncodingException e) {
                // The exception is only logged and nothing is loaded into the web view.
                BLLog.e(e);
            }
        } else {
            webView.loadUrl(item.getURL());
        }

        // The bottom view is set up for the item whichever source the page came from.
        bottomView.onCreate(item);
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onDestroy() {
        // The listener is removed first so no message reaches handleEvent while the fields below
        // are being nulled.
        Messager.removeListener(msgHandler);

        jsBridge.onDestory();
        jsBridge = null;

        webView.onDestroy();
        webView = null;

        bottomView.onDestroy();
        bottomView = null;
    }

    public int getPercent() {
        int percent = wrapperLayout.getViewedPercent();

        return percent;
    }

    /**
     * Back is consumed only to close a visible editor; otherwise false tells the caller to handle
     * it.
     */
    public boolean onBackPressed() {
        boolean consumed = false;
        if (commentEditView.getVisibility() == View.VISIBLE) {
            commentEditView.hide();
            consumed = true;

        }

        return consumed;
    }

    @Override
    public void showCommentEditView() {
        commentEditView.show();
    }

    @Override
    public void hideCommentEditView() {
        commentEditView.hide();
    }

    /**
     * Null or empty text does nothing. A signed-out user is sent to login and the text stays in
     * the editor; a signed-in user's text goes to the bottom view, then the editor closes, a
     * success toast shows, and the comment list opens 300 ms later on the UI thread.
     */
    @Override
    public void submitComment() {
        String content = commentEditView.getContent();
        if (!TextUtils.isEmpty(content)) {
            if (!BLAccountManager.getInstance().isLogin()) {
                BLAccountManager.getInstance().login(getContext());

            } else {
                bottomView.submitComment(commentEditView.getContent());
                hideCommentEditView();
                BLUtils.show(getContext(), R.string.araapp_feed_news_comment_success);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wrapperLayout.showCommentList();
                    }
                }, 300);
            }
        }
    }

    @Override
    public void onChildClickListener(View v) {
        // The input field always opens the editor, while the bubble toggles the comment list when
        // the count is non-zero and opens the editor when it is zero so a first comment can be
        // written; other ids are ignored.
        if (v.getId() == R.id.feed_cmt_toolbar_input) {
            commentEditView.show();

        } else if (v.getId() == R.id.feed_cmt_toolbar_bubble) {
            if (commentToolBar.getCommentCount() != 0) {
                this.wrapperLayout.toggleCommentList();

            } else {
                commentEditView.show();
            }

        }
    }
}
