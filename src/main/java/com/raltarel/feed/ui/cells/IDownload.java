/*
 * Callbacks a cell receives for download status, byte progress and installation.
 */
package com.raltarel.feed.ui.cells;

public interface IDownload {
    void onDownloadStatusChanged(int downLoadState);

    void onDownloadProgressChanged(long currentSize, long totalSize);

    void onAppInstalled();
}
