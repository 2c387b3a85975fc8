/*
 * Provides three web storage folders (dbcache, appcache, geodb) under the app's internal files
 * directory. Each folder has a getter that creates it on demand and returns its absolute path, and
 * a clear method that passes the same path to BLFile.delete. Every method rebuilds its path from
 * the Context, so the class keeps no state.
 */
package com.raltarel.feed.webview;

import android.content.Context;
import android.webkit.WebView;

import com.raltarel.core.BLFile;

import java.io.File;

public class WebDataManager extends WebSupportComponent {

    public void clearResCache(Context context) {
        // A temporary WebView is created only to reach the cache. clearCache(true) also removes
        // disk files, and the view is destroyed right after to release it.
        final WebView view = new WebView(context);
        view.clearCache(true);
        view.destroy();
    }

    public String getWebDB(Context context) {
        String dataPath = context.getFilesDir().getAbsolutePath();
        File file = new File(dataPath + "/dbcache");
        // mkdir creates only the last path segment; getFilesDir supplies the parent. The path is
        // returned even if mkdir fails.
        if (!file.isDirectory() || !file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    public void clearWebDB(Context context) {
        String dataPath = context.getFilesDir().getAbsolutePath();
        File file = new File(dataPath + "/dbcache");
        BLFile.delete(file.getAbsolutePath());
    }

    public String getAppCache(Context context) {
        String dataPath = context.getFilesDir().getAbsolutePath();
        File file = new File(dataPath + "/appcache");
        if (!file.isDirectory() || !file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    public void clearAppCache(Context context) {
        String dataPath = context.getFilesDir().getAbsolutePath();
        File file = new File(dataPath + "/appcache");
        BLFile.delete(file.getAbsolutePath());
    }

    public String getGeoDB(Context context) {
        String dataPath = context.getFilesDir().getAbsolutePath();
        File file = new File(dataPath + "/geodb");
        if (!file.isDirectory() || !file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    public void clearGeoDB(Context context) {
        String dataPath = context.getFilesDir().getAbsolutePath();
        File file = new File(dataPath + "/geodb");
        BLFile.delete(file.getAbsolutePath());
    }

}
