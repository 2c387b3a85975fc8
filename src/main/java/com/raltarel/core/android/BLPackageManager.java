/*
 * Watches package broadcasts through a receiver registered on the application context when
 * constructed, and turns each one into at most one Callback call until onDestroy unregisters it.
 * The receiver takes the package name from the intent's package: uri and uses EXTRA_REPLACING to
 * tell an update from a fresh install or a removal. Static helpers install an APK, check whether a
 * package is installed and test the system flag.
 */
package com.raltarel.core.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.raltarel.core.BLLog;

import java.io.File;

/**
 * Tells its Callback of packages added, replaced, removed and changed, from the moment it is
 * created until onDestroy.
 */
public class BLPackageManager {

    public interface Callback {
        void onPackageAdded(String pkgName);

        void onPackageReplaced(String pkgName);

        void onPackageRemoved(String pkgName);

        void onPackageChanged(String pkgName);
    }

    private final Context mContext;
    private final Callback mCallback;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            // The scheme-specific part of a package: uri is the package name, e.g. "package:a.b"
            // gives "a.b".
            String pkgName = data != null ? data.getSchemeSpecificPart() : null;
            String action = intent.getAction();
            if (pkgName == null || mCallback == null) {
                return;
            }
            // An update sends REMOVED and ADDED with EXTRA_REPLACING true, then REPLACED; skipping
            // the first two means an update reaches the Callback only as onPackageReplaced.
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                if (!replacing) {
                    mCallback.onPackageAdded(pkgName);
                }
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                mCallback.onPackageReplaced(pkgName);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                if (!replacing) {
                    mCallback.onPackageRemoved(pkgName);
                }
            } else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                mCallback.onPackageChanged(pkgName);
            }
        }
    };

    public BLPackageManager(Context context, Callback callback) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mCallback = callback;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: data uri; without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        mContext.registerReceiver(mReceiver, filter);
    }

    public void onDestroy() {
        try {
            // A second unregister throws IllegalArgumentException, which is only logged, so
            // calling onDestroy twice does no harm.
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            BLLog.e(e);
        }
    }

    /**
     * Opens the system installer for an APK given as a path or as a uri ("file://…",
     * "content://…"). False when nothing is given or no installer starts.
     */
    public static boolean install(Context context, String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open a content uri such as the one BLDownloadManager
        // reports.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return BLUtils.safeStartActivity(context, intent);
    }

    public static boolean isAppInstalled(Context context, String pkgName) {
        if (pkgName == null || pkgName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSystemApp(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
