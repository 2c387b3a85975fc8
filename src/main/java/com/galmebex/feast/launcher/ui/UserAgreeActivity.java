/*
 * Shows a web page inside a WebView, taking its address and title from the "url" and "title"
 * intent extras, with a loading spinner until the first page starts. onCreate finishes at once if
 * no url is given. Otherwise it sets the title, removes some JavaScript interfaces on old Android
 * versions and loads the page through initWebView. Links open inside the WebView, and onResume and
 * onPause report the page's start and end to WKData under the title.
 */
package com.galmebex.feast.launcher.ui;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.widget.ImageLoading;
import com.wifi.data.open.WKData;

public class UserAgreeActivity extends NoFontChangeActivity {
    private WebView webView;
    /**
     * onCreate replaces this value with the url extra, and it is never loaded when the extra is
     * missing.
     */
    String url = "https://app.example/phone/protocol";
    String mtitle;
    ImageLoading mLoading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useragree);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mLoading = (ImageLoading) findViewById(R.id.loading_status);
        mLoading.start();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        url = getIntent().getStringExtra("url");
        mtitle = getIntent().getStringExtra("title");
        // A null, empty or blank url ends the activity before the WebView is set up, so
        // removeInterface and initWebView do not run.
        if (url == null || url.trim().equals("")) {
            finish();
            return;
        }
        TextView title = (TextView) findViewById(R.id.title_toolbar);
        // Without a title extra, the toolbar keeps the text from the layout.
        if (mtitle != null && !mtitle.equals("")) {
            title.setText(mtitle);
        }

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.wv_load_url);
        removeInterface();
        initWebView();
    }

    private void removeInterface() {
        // The three interface names are removed only below KITKAT (API 19); newer versions skip
        // these calls.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);// 设定支持viewport
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.supportMultipleWindows();
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Cached content is used whenever it is present, even if stale, and the network is used
        // only when there is no cache.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The spinner is hidden and stopped as soon as any page starts loading, not when
                // it finishes.
                mLoading.setVisibility(View.GONE);
                mLoading.stop();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

    }

    @Override
    public void onResume() {
        // Paired with onPageEnd in onPause. Both use mtitle, which is null when no title extra was
        // passed.
        WKData.onPageStart(mtitle);
        super.onResume();
    }

    @Override
    protected void onPause() {
        WKData.onPageEnd(mtitle);
        super.onPause();
    }
}
