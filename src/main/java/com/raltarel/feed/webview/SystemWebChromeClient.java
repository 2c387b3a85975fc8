/*
 * Chrome client for the feed WebView that forwards page progress and title to a named Messager
 * handler. It asks the user before granting geolocation and hands full-screen video views to a
 * VideoWebFactory. The handler may be null at construction and set later through setHandler; while
 * it is null, progress and title are only logged. onDestroy drops the video factory, after which
 * custom-view callbacks do nothing. JavaScript prompts and console messages are consumed here
 * rather than passed to the default handling.
 */
package com.raltarel.feed.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.raltarel.core.BLLog;
import com.raltarel.core.msg.Messager;

public class SystemWebChromeClient extends WebChromeClient {

    /**
     * Name of the Messager target that receives progress and title events; null means no events
     * are sent.
     */
    private String handler;

    private VideoWebFactory videoWebFactory;

    /**
     * Used only to get a Context for the geolocation dialog.
     */
    private WebView webView;

    public SystemWebChromeClient(WebView webView, String handler) {
        this.webView = webView;
        this.handler = handler;
        this.videoWebFactory = new VideoWebFactory();
    }

    public void onDestroy() {
        videoWebFactory = null;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        // The prompt is confirmed at once without showing any UI, and returning true tells the
        // WebView it was handled.
        result.confirm(); // 拦截prompt
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        BLLog.d("onProgressChanged:" + newProgress);
        if (handler != null) {
            // The progress value, 0 to 100, goes in the first integer argument.
            Messager.sendRawObject(handler, 58202104, newProgress, 0, null);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        BLLog.d("onReceivedIcon url:" + view.getUrl() + " icon:" + icon);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
            final GeolocationPermissions.Callback callback) {
        BLLog.d("onGeolocationPermissionsShowPrompt origin:" + origin);
        // With no view to host a dialog, the request is denied at once.
        if (webView == null) {
            callback.invoke(origin, false, false);
            return;
        }
        try {
            // Allow, deny, cancel and a failure to show each invoke the callback once. retain is
            // always false, so the origin is asked again next time.
            new AlertDialog.Builder(webView.getContext())
                    .setMessage(origin + " 请求获取您的位置信息，是否允许？")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        } catch (Exception e) {
            BLLog.e(e);
            // A dialog that cannot be shown counts as a refusal, so the page is not left waiting
            // for an answer.
            callback.invoke(origin, false, false);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        BLLog.d("onGeolocationPermissionsHidePrompt");
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public View getVideoLoadingProgressView() {
        BLLog.d("getVideoLoadingProgressView");
        return super.getVideoLoadingProgressView();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        BLLog.d("consoleMessage:%s line:%s", cm.message(), cm.lineNumber());
        // Returning true marks the message as handled, so it is logged here instead of by the
        // default console handling.
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        BLLog.d("title:" + title);
        if (handler != null) {
            // The title travels as the message object, not in the integer arguments.
            Messager.sendRawObject(handler, 58202103, 0, 0, title);
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        BLLog.d("onCreateWindow:" + dialog + " isUserGesture:" + userGesture);
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        BLLog.d("onShowCustomView");
        // The factory is null after onDestroy, so late full-screen requests are ignored.
        if(videoWebFactory != null){
            videoWebFactory.showCustomView(view,callback);
        }
    }

    @Override
    public void onHideCustomView() {
        BLLog.d("onHideCustomView");
        if(videoWebFactory != null){
            videoWebFactory.hideCustomView();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        BLLog.d("onShowFileChooser");
        // False tells the WebView the chooser was not handled, so no file picker opens.
        return false;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        BLLog.d("openFileChooser");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        BLLog.d("openFileChooser");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        BLLog.d("openFileChooser");
    }
}
