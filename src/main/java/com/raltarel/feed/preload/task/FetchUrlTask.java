/*
 * A Runnable queued by PreloadManager that downloads one URL into a cache file. Raw mode stores
 * the response bytes. Template mode cuts the title and body out of the page, fills them into the
 * manager's template and stores the result as UTF-8.
 */
package com.raltarel.feed.preload.task;

import com.raltarel.core.BLHttp;
import com.raltarel.core.BLLog;
import com.raltarel.feed.preload.PreloadManager;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class FetchUrlTask implements Runnable {

    private String url;
    private File file;
    private boolean isTemplate = false;

    public FetchUrlTask(String url, File file, boolean isTemplate) {
        this.url = url;
        this.file = file;
        this.isTemplate = isTemplate;
    }

    @Override
    public void run() {
        // A null or empty URL ends the task without touching the file.
        if (url == null || url.length() <= 0) {
            return;
        }
        if (this.isTemplate) {
            String html = BLHttp.getString(url);
            if (html != null && html.length() > 0) {
                //获取标题
                String title = "";
                // The title keeps its tags. For "<html><title>News</title>", start is 6 and end is
                // 17, which gives "<title>News</title>". With no title it stays empty.
                int start = html.indexOf("<title>");
                int end = html.indexOf("</title>");
                if (start >= 0 && end > start) {
                    title = html.substring(start, end + "</title>".length());
                }

                String body = null;
                // Only a bare "<body>" tag matches, and the span runs to the last closing tag.
                // Without a match nothing is written.
                start = html.indexOf("<body>");
                end = html.lastIndexOf("</body>");
                if (start >= 0 && end > start) {
                    body = html.substring(start, end + "</body>".length());
                }
                if (body != null && body.length() > 0) {
                    // The template is used as a format string that takes the title and then the
                    // body.
                    html = String.format(PreloadManager.getSingleton().getTemplate(), title, body);
                    try {
                        PreloadManager.getSingleton().writeFile(file, html.getBytes("utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        BLLog.e(e);
                    }
                }
            }
        } else {
            // An empty or failed download writes nothing, and writeFile also drops results of 10
            // bytes or less.
            byte[] data = BLHttp.get(url);
            if (data != null && data.length > 0) {
                PreloadManager.getSingleton().writeFile(file, data);
            }
        }
    }
}
