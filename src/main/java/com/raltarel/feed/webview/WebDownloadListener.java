/*
 * Turns a WebView download request into a confirmation dialog. It works out a display file name,
 * warns when the device is on a mobile network, shows the size when it is known, and on confirm
 * passes the URL to the app-wide download manager reached through FeedApp. Nothing is shown when
 * the listener was built with a non-Activity context.
 */
package com.raltarel.feed.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.raltarel.core.BLFile;
import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLUtils;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.R;

public class WebDownloadListener implements DownloadListener {

    private Context context;

    public WebDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
            final String mimeType, long contentLength) {

        // An AlertDialog needs an Activity window, so with any other Context the request is only
        // logged and dropped.
        Activity activity = this.context instanceof Activity ? (Activity)this.context : null;
        if (activity == null) {
            BLLog.d("Context is not activity");
            return;
        }

        final String filename = BLFile.getFileName(url);
        // When the name taken from the URL has no extension, Android guesses a name from the URL,
        // the Content-Disposition header and the MIME type instead.
        String finalFilename = TextUtils.isEmpty(BLFile.getFileExtension(filename))
                ? URLUtil.guessFileName(url, contentDisposition, mimeType) : filename;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.araapp_browser_download_tip_title);
        String dialogMessage = "";
        if (BLUtils.isMobileNetwork(context)) {
            dialogMessage += context.getString(R.string.araapp_browser_download_mobile_network) + "\n\n";
        }
        dialogMessage += finalFilename + "\n";
        // A zero or negative length adds no size line, so the message then ends with the file
        // name.
        if (contentLength > 0) {
            dialogMessage += context.getString(R.string.araapp_browser_download_tip_size)
                    + Formatter.formatShortFileSize(context, contentLength);
        }
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(R.string.araapp_browser_download_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                BLUtils.show(context, url);
                // Only the URL is passed on; the user agent, MIME type and the display name chosen
                // above are not.
                FeedApp.getSingleton().getDownloadManager().start(url);
            }

        });
        builder.setNegativeButton(R.string.araapp_browser_download_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {}

        });
        // The dialog is not cancelable, so a back press or an outside tap cannot dismiss it and
        // the user must pick confirm or cancel.
        builder.setCancelable(false);
        builder.show();

    }

    public void onDestroy() {}

}
