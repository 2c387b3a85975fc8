/*
 * Builds the attachment strip of a feed item: a status view on the left and, on the right, a frame
 * holding three button views. updateItem leaves one of those buttons visible according to the
 * item's button type. Clicks on the right frame go to the inherited child listener together with
 * the parent cell. Download status and install events reach the base class first, then the
 * download button and the status view, while progress reaches only the status view.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.AttachItem;
import com.raltarel.feed.ui.widget.WKFeedAttachApplyViewEx;
import com.raltarel.feed.ui.widget.WKFeedAttachDownloadViewEx;
import com.raltarel.feed.ui.widget.WKFeedAttachTelViewEx;
import com.raltarel.feed.ui.widget.WkFeedAttachDownStatusViewEx;

public class FeedAttachSubCellEx extends AttachSubCell {
    /**
     * Right-hand frame holding the three stacked button views; its id is what the status view is
     * laid out against.
     */
    private FrameLayout infoLayout;
    private WKFeedAttachDownloadViewEx downloadView;
    private WKFeedAttachApplyViewEx applyView;
    private WKFeedAttachTelViewEx telView;
    private WkFeedAttachDownStatusViewEx downStatusView;

    public FeedAttachSubCellEx(Context context) {
        super(context);
    }

    public FeedAttachSubCellEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedAttachSubCellEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        setBackgroundResource(R.drawable.araapp_feed_attach_info_bg);

        infoLayout = new FrameLayout(context);
        // The id must be set before the status view's LEFT_OF rule below refers to it.
        infoLayout.setId(R.id.feed_item_attach_info_layout);
        infoLayout.setPadding(getResources().getDimensionPixelOffset(R.dimen.araapp_feed_padding_attach_info_ex), 0, getResources()
                .getDimensionPixelOffset(R.dimen.araapp_feed_padding_attach_info_ex), 0);
        infoLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, the click is dropped.
                if (mChildListener != null) {
                    mChildListener.onCellChildClickListener(v, mParentCell);
                }
            }
        });
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelOffset(
                R.dimen.araapp_feed_height_attach_info_ex));
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(infoLayout, p);

        downStatusView = new WkFeedAttachDownStatusViewEx(context);
        p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With both LEFT_OF and ALIGN_PARENT_LEFT, the status view is bounded between the parent's
        // left edge and the button frame, so a long title cannot extend under the buttons.
        p.addRule(RelativeLayout.LEFT_OF, infoLayout.getId());
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        p.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(downStatusView, p);


        downloadView = new WKFeedAttachDownloadViewEx(context);
        // One params object is shared by all three button views, so changing it later changes the
        // layout of every one of them.
        FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p2.gravity = Gravity.CENTER_VERTICAL;
        infoLayout.addView(downloadView, p2);

        applyView = new WKFeedAttachApplyViewEx(context);
        infoLayout.addView(applyView, p2);

        telView = new WKFeedAttachTelViewEx(context);
        infoLayout.addView(telView, p2);
    }

    @Override
    public void updateItem(AttachItem item) {
        super.updateItem(item);
        // Button type "3" shows the download view and "4" the phone view; any other value, null
        // included, shows the apply view. Each branch passes GONE for the other two so only one
        // sits in the frame, and getBtnTxt() is read only after super.updateItem has run.
        if ("3".equals(item.getBtnType())) {
            Utils.setViewVisibale(applyView, View.GONE);
            Utils.setViewVisibale(telView, View.GONE);
            Utils.setViewVisibale(downloadView, View.VISIBLE);
            downloadView.setTitle(getBtnTxt());
        } else if ("4".equals(item.getBtnType())) {
            Utils.setViewVisibale(downloadView, View.GONE);
            Utils.setViewVisibale(applyView, View.GONE);
            Utils.setViewVisibale(telView, View.VISIBLE);
            telView.setTitle(getBtnTxt());
        } else {
            Utils.setViewVisibale(downloadView, View.GONE);
            Utils.setViewVisibale(telView, View.GONE);
            Utils.setViewVisibale(applyView, View.VISIBLE);
            applyView.setTitle(getBtnTxt());
        }

        downStatusView.setTitle(item.getTitle());

    }

    @Override
    public void onDownloadStatusChanged(int status) {
        super.onDownloadStatusChanged(status);
        downloadView.onDownloadStatusChanged(status);
        downStatusView.onDownloadStatusChanged(status);

    }

    @Override
    public void onDownloadProgressChanged(long currentSize, long totalSize) {
        super.onDownloadProgressChanged(currentSize, totalSize);
        // Progress reaches only the status view here; the download button gets status and install
        // events but no progress.
        downStatusView.onDownloadProgressChanged(currentSize, totalSize);
    }

    @Override
    public void onAppInstalled() {
        super.onAppInstalled();
        downloadView.onAppInstalled();
        downStatusView.onAppInstalled();
    }
}
