/*
 * WebView subclass that applies one fixed set of settings in every constructor and wires in this
 * package's chrome client, view client and download listener. The settings enable JavaScript and
 * DOM storage and pick the cache mode from network state at construction. They place geolocation,
 * database and app-cache files in paths from WebDataManager and remove several built-in JavaScript
 * interfaces. Both clients start with no handler, so page events reach a component only after
 * attachComponent is called. onDestroy tears down the helpers and the native view, after which the
 * instance must not be used.
 */
package com.raltarel.feed.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLNetwork;
import com.raltarel.core.android.BLPlatform;
import com.raltarel.feed.FeedConfig;

import java.lang.reflect.Method;

public class SystemWebView extends WebView {

    protected String mAttachedComponent;
    protected SystemWebChromeClient mWebChromeClient;
    protected SystemWebViewClient mWebViewClient;

    protected WebDownloadListener mDownloadListener;

    public SystemWebView(Context context) {
        super(context);
        // Every constructor ends in initSettings, so all instances get the same configuration.
        initSettings();
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public SystemWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    @SuppressLint("NewApi")
    private void initSettings() {
        setScrollbarFadingEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // do nothing for now
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

        }

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setSavePassword(false);
        settings.setSaveFormData(false);

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowContentAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportMultipleWindows(false);

        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        BLLog.d("UA:"+settings.getUserAgentString());

        // Chosen once: with a connection the normal cache rules apply, and offline the cache is
        // used even when stale. The mode is not updated if connectivity changes later.
        if (BLNetwork.isNetworkConnected(getContext())) {
            settings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        WebDataManager dataManager = new WebDataManager();
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(dataManager.getGeoDB(getContext()));

        // 开启database storage API功能
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(dataManager.getWebDB(getContext()));

        // 开启Application Cache功能
        settings.setAppCacheEnabled(true);
        // 20 × 1024 × 1024 = 20,971,520 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 20);
        settings.setAppCachePath(dataManager.getAppCache(getContext()));

        //security
        try {
            // Failures are ignored so the remaining settings still run.
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception e) {
        }

        // 修复关于辅助服务的一个漏洞
        if (Build.VERSION.SDK_INT == 17) {
            try {
                AccessibilityManager accessibilityManager = (AccessibilityManager) getContext()
                        .getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                    // Only on API 17, and only when accessibility is enabled, the manager's
                    // non-public setState method is called through reflection with 0. Failures are
                    // only printed.
                    Method setState = accessibilityManager.getClass().getDeclaredMethod("setState", int.class);
                    setState.setAccessible(true);
                    setState.invoke(accessibilityManager, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, compatibility mode lets an HTTPS page load some HTTP
            // subresources, and third-party cookies are accepted for this view.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 开发模式支持chrome inspect
            if (FeedConfig.isWebViewDebugEnable()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // Clients are created with a null handler; attachComponent supplies it later.
        mWebChromeClient = new SystemWebChromeClient(this, null);
        mWebViewClient = new SystemWebViewClient(this, null);
        setWebChromeClient(mWebChromeClient);
        setWebViewClient(mWebViewClient);

        mDownloadListener = new WebDownloadListener(getContext());
        setDownloadListener(mDownloadListener);
    }

    public void attachComponent(String component) {
        mAttachedComponent = component;
        // Both clients get the same component name, so page-load, progress and title events all go
        // to one receiver.
        mWebChromeClient.setHandler(mAttachedComponent);
        mWebViewClient.setHandler(mAttachedComponent);
    }

    /**
     * 是否允许重定向打开的连接
     */
    public void setShouldOverrideUrl(boolean shouldOverrideUrl) {
        mWebViewClient.setShouldOverrideUrl(shouldOverrideUrl);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        BLLog.i("evaluateJavascript:" + script);
        // Before KitKat there is no evaluateJavascript, so the script runs through a javascript:
        // URL and resultCallback is never called.
        if (BLPlatform.isKITKAT4_4OrLater()) {
            super.evaluateJavascript(script, resultCallback);
        } else {
            this.loadUrl(script.startsWith("javascript:") ? script : "javascript:" + script);
        }
    }

    public void onDestroy() {
        mAttachedComponent = null;
        mWebChromeClient.onDestroy();
        mWebViewClient.onDestroy();
        mDownloadListener.onDestroy();

        // Teardown follows the usual WebView order: remove the view from the hierarchy, stop
        // loading, then destroy.
        ViewParent parent = getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }

        // stopLoading comes before destroy because no WebView method may be called after destroy.
        stopLoading();
        destroy();
    }

}
