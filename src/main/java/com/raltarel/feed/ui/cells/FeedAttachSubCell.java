/*
 * Attachment strip for a feed ad. A right-aligned button area holds download, apply and tel
 * buttons stacked in one frame, and a status view fills the space to its left. updateItem shows
 * exactly one button according to the button type, labels it with getBtnTxt, and puts the attach
 * title in the status view. Download events go to both the download button and the status view.
 * Clicks on the button area report the parent cell, not this view.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.AttachItem;
import com.raltarel.feed.ui.widget.WKFeedAttachApplyView;
import com.raltarel.feed.ui.widget.WKFeedAttachDownloadView;
import com.raltarel.feed.ui.widget.WKFeedAttachTelView;
import com.raltarel.feed.ui.widget.WkFeedAttachDownStatusView;

public class FeedAttachSubCell extends AttachSubCell {
    private FrameLayout attachInfoLayout;
    private WkFeedAttachDownStatusView downloadStatusView;
    private WKFeedAttachDownloadView downloadView;
    private WKFeedAttachApplyView applyView;
    private WKFeedAttachTelView telView;

    public FeedAttachSubCell(Context context) {
        super(context);
    }

    public FeedAttachSubCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedAttachSubCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        setBackgroundResource(R.drawable.araapp_feed_attach_info_bg);

        attachInfoLayout = new FrameLayout(context);
        attachInfoLayout.setId(R.id.feed_item_attach_info_layout);
        attachInfoLayout.setPadding(getResources().getDimensionPixelOffset(R.dimen.araapp_feed_padding_attach_info_left), 0,
                getResources().getDimensionPixelOffset(R.dimen.araapp_feed_padding_attach_info_right), 0);
        // Taps anywhere in the button frame report mParentCell, which is null until setParentCell
        // runs. AttachBaseCell.setChildListener supplies both the listener and the parent.
        attachInfoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChildListener != null) {
                    mChildListener.onCellChildClickListener(v, mParentCell);
                }
            }
        });

        // Fixed height and wrapping width, pinned right. The status view then takes the rest of
        // the row through LEFT_OF.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelOffset(R.dimen.araapp_feed_height_attach_info));
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(attachInfoLayout, lp);

        downloadStatusView = new WkFeedAttachDownStatusView(context);
        RelativeLayout.LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(LEFT_OF, attachInfoLayout.getId());
        rlp.addRule(ALIGN_PARENT_LEFT);
        rlp.addRule(CENTER_VERTICAL);
        addView(downloadStatusView, rlp);

        downloadView = new WKFeedAttachDownloadView(context);
        // One LayoutParams object is shared by all three buttons, so each is centred vertically in
        // the frame, and editing it later would change all three.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER_VERTICAL;
        attachInfoLayout.addView(downloadView, flp);

        applyView = new WKFeedAttachApplyView(context);
        attachInfoLayout.addView(applyView, flp);

        telView = new WKFeedAttachTelView(context);
        attachInfoLayout.addView(telView, flp);
    }

    @Override
    public void updateItem(AttachItem item) {
        super.updateItem(item);
        String btnType = item.getBtnType();
        // Button type "3" shows download, "4" shows tel, and any other value, null included, shows
        // apply. The other two are set GONE, so only one is visible in the shared frame.
        if ("3".equals(btnType)) {
            Utils.setViewVisibale(applyView, GONE);
            Utils.setViewVisibale(telView, GONE);
            Utils.setViewVisibale(downloadView, VISIBLE);
            downloadView.setTitle(getBtnTxt());
        } else if ("4".equals(btnType)) {
            Utils.setViewVisibale(downloadView, GONE);
            Utils.setViewVisibale(applyView, GONE);
            Utils.setViewVisibale(telView, VISIBLE);
            telView.setTitle(getBtnTxt());
        } else {
            Utils.setViewVisibale(downloadView, GONE);
            Utils.setViewVisibale(telView, GONE);
            Utils.setViewVisibale(applyView, VISIBLE);
            applyView.setTitle(getBtnTxt());
        }
        // The attach title goes here on every bind, whatever the button type.
        downloadStatusView.setTitle(item.getTitle());
    }

    /**
     * Both download views are updated even while the download button is hidden. The super call is
     * empty in AttachSubCell.
     */
    @Override
    public void onDownloadStatusChanged(int status) {
        super.onDownloadStatusChanged(status);
        downloadView.onDownloadStatusChanged(status);
        downloadStatusView.onDownloadStatusChanged(status);
    }

    @Override
    public void onDownloadProgressChanged(long currentSize, long totalSize) {
        super.onDownloadProgressChanged(currentSize, totalSize);
        downloadView.onDownloadProgressChanged(currentSize, totalSize);
        downloadStatusView.onDownloadProgressChanged(currentSize, totalSize);
    }

    @Override
    public void onAppInstalled() {
        super.onAppInstalled();
        downloadView.onAppInstalled();
        downloadStatusView.onAppInstalled();
    }
}
