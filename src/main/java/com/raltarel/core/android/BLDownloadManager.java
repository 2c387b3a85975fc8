package com.raltarel.core.android;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.raltarel.core.BLFile;
import com.raltarel.core.BLLog;
import com.raltarel.core.msg.Messager;

/**
 * Downloads through the system DownloadManager, into the public Download folder. Each download
 * carries an extra string (kept as the download's description) by which it can be found again.
 * Listeners registered with Messager get MSG_STATUS with the DownloadItem when a download starts
 * (status STATUS_STARTED) or ends (the system's final status), and MSG_PROGRESS with it while
 * bytes arrive.
 */
public class BLDownloadManager {

    private static final int MSG_PROGRESS = 88801000;
    private static final int MSG_STATUS = 88801001;

    /**
     * Status of the item sent when a download has just been queued; the others are
     * DownloadManager's STATUS_* values.
     */
    private static final int STATUS_STARTED = 100;

    public static class DownloadItem {
        public long mDownloadId;
        public int mStatus;
        public long mCurrentSize;
        public long mTotalSize;
        public String mLocalUri;
        public String mExtra;
    }

    private final Context mContext;
    private final DownloadManager mManager;

    private final BroadcastReceiver mCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadItem item = queryDownloadItem(id);
            if (item != null) {
                Messager.sendRawObject(MSG_STATUS, 0, 0, item);
            }
        }
    };

    private final ContentObserver mProgressObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            Cursor cursor = query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_RUNNING));
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        Messager.sendRawObject(MSG_PROGRESS, 0, 0, readItem(cursor));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
    };

    public BLDownloadManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mCompleteReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mCompleteReceiver, filter);
        }
        mContext.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"),
                true, mProgressObserver);
    }

    public void onDestroy() {
        try {
            mContext.unregisterReceiver(mCompleteReceiver);
        } catch (IllegalArgumentException e) {
            BLLog.e(e);
        }
        mContext.getContentResolver().unregisterContentObserver(mProgressObserver);
    }

    public long start(String url) {
        return start(url, null, null);
    }

    /**
     * Queues the download and returns its id, or -1 when it cannot be queued.
     *
     * @param extra kept with the download; queryDownloadId finds it by this string
     * @param title shown in the notification; the file name when null
     */
    public long start(String url, String extra, String title) {
        try {
            String fileName = BLFile.getFileName(url);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(title != null ? title : fileName);
            if (extra != null) {
                request.setDescription(extra);
            }
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            long id = mManager.enqueue(request);
            DownloadItem item = queryDownloadItem(id);
            if (item != null) {
                item.mStatus = STATUS_STARTED;
                Messager.sendRawObject(MSG_STATUS, 0, 0, item);
            }
            return id;
        } catch (Exception e) {
            BLLog.e(e);
            return -1;
        }
    }

    /**
     * The id of the latest download started with this extra, or -1.
     */
    public long queryDownloadId(String extra) {
        long found = -1;
        Cursor cursor = query(new DownloadManager.Query());
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION);
                int idColumn = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
                while (cursor.moveToNext()) {
                    if (extra != null && extra.equals(cursor.getString(column))) {
                        found = Math.max(found, cursor.getLong(idColumn));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return found;
    }

    /**
     * The download's state now, or null when there is no such download.
     */
    public DownloadItem queryDownloadItem(long downloadId) {
        Cursor cursor = query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? readItem(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private Cursor query(DownloadManager.Query query) {
        try {
            return mManager.query(query);
        } catch (Exception e) {
            BLLog.e(e);
            return null;
        }
    }

    /**
     * A finished download's local uri is the content uri that DownloadManager grants, which the
     * installer can open; file uris may not leave the app from Android 7.0 on.
     */
    private DownloadItem readItem(Cursor cursor) {
        DownloadItem item = new DownloadItem();
        item.mDownloadId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        item.mStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
        item.mCurrentSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        item.mTotalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        item.mLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        if (item.mStatus == DownloadManager.STATUS_SUCCESSFUL) {
            Uri content = mManager.getUriForDownloadedFile(item.mDownloadId);
            if (content != null) {
                item.mLocalUri = content.toString();
            }
        }
        item.mExtra = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
        return item;
    }
}
