/*
 * Builds the help page's address from the same base property that RetrofitUril reads and shows it
 * in a WebView; no request goes through Retrofit.
 */
package com.galmebex.feast.launcher.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.network.RetrofitUril;
import com.galmebex.feast.launcher.util.Md5;
import com.galmebex.feast.launcher.util.constants.MyConstaints;

import java.util.HashMap;
import java.util.Map;

/**
 * One help entry (extras "titile" and "resultBeanId"): its page, from the app's server, in a WebView.
 */
public class WebActivity extends NoFontChangeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useragree);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_toolbar)).setText(getIntent().getStringExtra("titile"));
        findViewById(R.id.loading_status).setVisibility(View.GONE);

        // Without the extra the id is 0, and it is signed and sent as that.
        String id = String.valueOf(getIntent().getIntExtra("resultBeanId", 0));
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        // buildUpon keeps the base address's scheme and host, while path replaces whatever path it
        // had; id is appended, then sign, computed over a map holding only id.
        Uri page = Uri.parse(System.getProperty(RetrofitUril.BASE_URL_PROPERTY, MyConstaints.testUrl)).buildUpon()
                .path("/siteapi/help/detail").appendQueryParameter("id", id)
                .appendQueryParameter("sign", Md5.getSign(this, map, MyConstaints.common)).build();
        WebView webView = (WebView) findViewById(R.id.wv_load_url);
        // Setting a WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(page.toString());
    }
}
