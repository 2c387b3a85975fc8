/*
 * Fetches the given URL with BLHttp.getString and logs the response text; a null or empty URL
 * makes the run do nothing.
 */
package com.raltarel.feed.report.task;

import com.raltarel.core.BLHttp;
import com.raltarel.core.BLLog;

/**
 * 使用url方式上报
 */
public class UrlReportTask implements Runnable {

    private String url;

    public UrlReportTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        if (url != null && url.length() > 0) {
            String res = BLHttp.getString(url);
            BLLog.d("res:" + res);
        }
    }

}
