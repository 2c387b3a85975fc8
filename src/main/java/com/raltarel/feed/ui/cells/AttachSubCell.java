/*
 * Base view for the attachment strip under a feed cell. It keeps the bound AttachItem, the click
 * listener and the owning cell, and gives subclasses a default button label derived from the
 * item's button type. Its download callbacks do nothing, so subclasses override them to show
 * status and progress.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.raltarel.feed.R;
import com.raltarel.feed.model.AttachItem;

public abstract class AttachSubCell extends RelativeLayout implements IDownload {
    protected ICellChild mChildListener;
    protected ICell      mParentCell;
    private AttachItem   attachItem;

    public AttachSubCell(Context context) {
        super(context);
        // initView runs inside the constructor, before any subclass field initializers, so an
        // override must not rely on subclass fields already holding their initial values.
        initView(context);
    }

    protected void initView(Context context) {
    }

    public AttachSubCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AttachSubCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setParentCell(ICell parentCell) {
        mParentCell = parentCell;
    }

    public void setChildListener(ICellChild l) {
        mChildListener = l;
    }

    public void updateItem(AttachItem item) {
        // Only stores the item; subclasses read it through getBtnTxt after calling this.
        attachItem = item;
    }

    @Override
    public void onDownloadStatusChanged(int status) {

    }

    @Override
    public void onDownloadProgressChanged(long currentSize, long totalSize) {

    }

    @Override
    public void onAppInstalled() {

    }

    /**
     * Needs updateItem to have run, since it reads attachItem without a check. A non-empty button
     * text wins. Otherwise type "1" gives the web label, "2" form, "3" download and "4" tel, and
     * any other type also gives the web label, so type "7" with empty text shows the web label.
     */
    protected String getBtnTxt() {
        String btnTxt = attachItem.getBtnTxt();
        if (TextUtils.isEmpty(btnTxt)) {
            String btnType = attachItem.getBtnType();
            if ("1".equals(btnType)) {
                btnTxt = getResources().getString(R.string.araapp_feed_attach_web);
            } else if ("2".equals(btnType)) {
                btnTxt = getResources().getString(R.string.araapp_feed_attach_form);
            } else if ("3".equals(btnType)) {
                btnTxt = getResources().getString(R.string.araapp_feed_attach_download);
            } else if ("4".equals(btnType)) {
                btnTxt = getResources().getString(R.string.araapp_feed_attach_tel);
            } else {
                btnTxt = getResources().getString(R.string.araapp_feed_attach_web);
            }
        }
        return btnTxt;
    }
}
