/*
 * View client that reports page start, page finish and load errors to a named Messager handler and
 * decides which navigations the WebView may follow. Links with an http or https scheme load
 * normally unless URL overriding is switched on and a handler is set. In that case the URL is sent
 * to the handler and the WebView does not load it. Other schemes are blocked with a toast, except
 * for the early exits that leave a navigation to the default handling. Once onDestroy clears the
 * handler, no further messages are sent.
 */
package com.raltarel.feed.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.msg.Messager;

import org.json.JSONObject;

public class SystemWebViewClient extends WebViewClient {
    private String handler;
    private boolean blockNetworkImage = false;// 加载时是否屏蔽网络图像
    private boolean shouldOverrideUrl = false; // 是否处理重定向

    public SystemWebViewClient(WebView view, String handler) {
        this.handler = handler;
    }

    public void onDestroy() {
        handler = null;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public void setShouldOverrideUrl(boolean shouldOverrideUrl) {
        this.shouldOverrideUrl = shouldOverrideUrl;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // While blockNetworkImage is true, network images are held back from page start until
        // onPageFinished releases them.
        if (blockNetworkImage) {
            view.getSettings().setBlockNetworkImage(true);
        }

        if (handler != null) {
            // The URL is the message object, and the start event is sent before the default
            // handling runs.
            Messager.sendRawObject(handler, 58202100, 0, 0, url);
        }
        super.onPageStarted(view, url, favicon);
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        if (blockNetworkImage) {
            view.getSettings().setBlockNetworkImage(false);
        }

        if (handler != null) {
            Messager.sendRawObject(handler, 58202101, 0, 0, url);
        }
        super.onPageFinished(view, url);
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (handler != null) {
            try {
                // Error details are packed into one JSON string, so a single message carries the
                // code, the text and the URL.
                JSONObject object = new JSONObject();
                object.put("errorCode", errorCode);
                object.put("description", description);
                object.put("failingUrl", failingUrl);
                Messager.sendRawObject(handler, 58202105, 0, 0, object.toString());
            } catch (Exception e) {
                BLLog.e(e);
            }
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    private boolean shouldSkipResource(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return false;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (shouldSkipResource(url)) {
        }
        else {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        BLLog.d("url:" + url);
        if (url == null) return super.shouldOverrideUrlLoading(view, url);
        WebView.HitTestResult result = view.getHitTestResult();
        BLLog.d("result:" + result);
        // A null hit-test result, or one with no extra data, is treated as a redirect rather than
        // a click and left to the WebView.
        if (result == null) {
            BLLog.d("redirect url");
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            BLLog.d(result.getExtra() + " " + result.getType());
            if (result.getExtra() == null) {
                BLLog.d("redirect url extra null");
                return super.shouldOverrideUrlLoading(view, url);
            }
            // 拦截其它协议,如电话、短信、Deeplink等
            String scheme = Uri.parse(url).getScheme();
            // Example: a tel: link has scheme tel, falls to the else branch and is blocked. An
            // https link clicked while overriding is off loads normally.
            if ("http".equals(scheme) || "https".equals(scheme)) {
                // 只有点击链接才要自己处理
                if (!shouldOverrideUrl || handler == null) {
                    return super.shouldOverrideUrlLoading(view,url);
                } else {
                    // The handler now owns the navigation; the return true below stops the WebView
                    // from loading the URL.
                    Messager.sendRawObject(handler, 58202106, 0, 0, url);
                }
            } else {
                //禁止运行Deeplink，防止直接拉起第三方APP
                BLUtils.show(view.getContext(),"已屏蔽打开外部应用");
                // Returning true cancels the navigation, so no external app is launched.
                return true;
            }
        }
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
        BLLog.d("onReceivedSslError:" + sslError);
        // The default handling is kept, which cancels the load on a certificate error.
        super.onReceivedSslError(view, sslErrorHandler, sslError);
    }

}
