/*
 * Base for feed cells that carry an optional attachment strip. It adds to the shared cell an
 * AttachSubCell that a subclass creates, and routes listener wiring, item binding and download
 * events to it. updateItem shows the strip only for an AdItem that has an attach item. For
 * download buttons it also seeds the strip with the ad's stored download state, and the later
 * IDownload callbacks keep that state current.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.raltarel.feed.Utils;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.AttachItem;
import com.raltarel.feed.model.FeedItem;

public abstract class AttachBaseCell extends BaseCell implements IDownload {
    /**
     * Stays null unless a subclass assigns it, so every method here checks it first. Assign it
     * before setChildListener is called, or the strip never receives the listener or its parent
     * cell.
     */
    protected AttachSubCell mAttachSubCell;

    public AttachBaseCell(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setChildListener(ICellChild l) {
        super.setChildListener(l);
        if (mAttachSubCell != null) {
            mAttachSubCell.setChildListener(l);
            mAttachSubCell.setParentCell(this);
        }
    }

    @Override
    public void updateItem(FeedItem item) {
        // The base call runs first so dislike visibility and mItem are set before the strip is
        // updated.
        super.updateItem(item);
        if (mAttachSubCell != null) {
            if (item instanceof AdItem) {
                AttachItem attachItem = ((AdItem) item).getAttachItem();
                if (attachItem != null) {
                    Utils.setViewVisibale(mAttachSubCell, View.VISIBLE);
                    mAttachSubCell.updateItem(attachItem);
                    String btnType = attachItem.getBtnType();
                    // Only button type "3" carries download state. When the app is installed, that
                    // state replaces status and progress entirely.
                    if ("3".equals(btnType)) {
                        if (((AdItem) item).isInstalled()) {
                            mAttachSubCell.onAppInstalled();
                        } else {
                            mAttachSubCell.onDownloadStatusChanged(((AdItem) item).getDownloadStatus());
                            mAttachSubCell.onDownloadProgressChanged(((AdItem) item).getCurrentSize(),
                                                                     ((AdItem) item).getTotalSize());
                        }
                    }
                } else {
                    Utils.setViewVisibale(mAttachSubCell, View.GONE);
                }
            } else {
                Utils.setViewVisibale(mAttachSubCell, View.GONE);
            }
        }
    }

    @Override
    public void onDownloadStatusChanged(int status) {
        // Dropped when the bound item is not an AdItem or when its app is already reported
        // installed.
        if (mAttachSubCell != null && mItem instanceof AdItem && !((AdItem) mItem).isInstalled()) {
            mAttachSubCell.onDownloadStatusChanged(status);
        }
    }

    @Override
    public void onDownloadProgressChanged(long currentSize, long totalSize) {
        if (mAttachSubCell != null && mItem instanceof AdItem && !((AdItem) mItem).isInstalled()) {
            mAttachSubCell.onDownloadProgressChanged(currentSize, totalSize);
        }
    }

    @Override
    public void onAppInstalled() {
        // Unlike the two callbacks above, this is forwarded whatever item is bound.
        if (mAttachSubCell != null) {
            mAttachSubCell.onAppInstalled();
        }
    }
}
