/*
 * Keeps a singleton cache of fetched pages in the app cache directory, one file per caller-chosen
 * key. request skips keys whose file already holds more than 10 bytes; otherwise it queues a
 * FetchUrlTask on a three-thread pool. That task writes back through writeFile, and readFile
 * serves the stored bytes. initSingleton must run before getSingleton returns anything but null.
 * setMode(MODE_TPL) must run before template requests so the template is loaded.
 */
package com.raltarel.feed.preload;

import android.content.Context;

import com.raltarel.core.BLFile;
import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.feed.preload.task.FetchUrlTask;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreloadManager {
    public static final int MODE_DISABLE = 0;
    public static final int MODE_HTML = 1;
    public static final int MODE_TPL = 2;
    private static PreloadManager instance;

    private File cacheDir;
    /**
     * Up to three downloads run at once; further tasks wait in the pool's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    private int mode = PreloadManager.MODE_HTML;
    private String template;
    /**
     * Serializes the file reads and writes that go through this manager, so a reader doesn't see a
     * file a download thread is still writing.
     */
    private Object lock = new Object();

    private PreloadManager(Context context) {
        cacheDir = context.getCacheDir();
    }

    public void writeFile(File file, byte[] data) {
        // Data of 10 bytes or less is dropped, matching the size test readFile and request use to
        // treat a file as present.
        if (data != null && data.length > 10) {
            synchronized (lock) {
                BLFile.writeFile(file, data);
            }
        }
    }

    public byte[] readFile(String key) {
        // MODE_DISABLE turns off reads and requests, but writeFile still accepts data.
        if (mode == MODE_DISABLE) {
            return null;
        }
        File file = new File(cacheDir, key);
        if (file.exists() && file.length() > 10) {
            synchronized (lock) {
                return BLFile.readFile(file.getAbsolutePath());
            }
        }

        return null;
    }

    public void request(String url, String key) {
        if (mode == MODE_DISABLE) {
            return;
        }

        File file = new File(cacheDir, key);
        if (file.exists() && file.length() > 10) {
            BLLog.d("file has download!:" + file.length());
        } else {
            // The template flag is taken from the mode at the time of the request, not when the
            // task runs.
            executor.execute(new FetchUrlTask(url, file, mode == MODE_TPL));
        }
    }

    public String getTemplate() {
        return template;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Only MODE_TPL reloads the template; switching to another mode keeps whatever was last
        // loaded.
        if (this.mode == MODE_TPL) { //获取模版
            template = BLUtils.readAssetAsString(MsgApplication.getAppContext(), "tpl.html");
        }
    }

    public static PreloadManager initSingleton(Context context) {
        if (instance == null) {
            instance = new PreloadManager(context.getApplicationContext());
        }

        return instance;
    }

    public static PreloadManager getSingleton() {
        return instance;
    }
}
