/*
 * Builds the attachment strip used under gallery items: a one-line title on the left and, on the
 * right, a frame holding three button views. updateItem leaves one of those buttons visible
 * according to the item's button type. Taps on the frame go to the inherited child listener with
 * the parent cell. Download status, progress and install events go to the base class first and
 * then to the download button alone.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.AttachItem;
import com.raltarel.feed.ui.widget.WKFeedAttachApplyView;
import com.raltarel.feed.ui.widget.WKFeedAttachDownloadView;
import com.raltarel.feed.ui.widget.WKFeedAttachTelView;

/**
 * 图集的引导布局
 *
 */
public class GalleryAttachSubCell extends AttachSubCell {
    /**
     * Right-hand frame holding the three stacked button views; its id is what the title view is
     * laid out against.
     */
    private FrameLayout infoLayout;
    private TextView titleView;
    private WKFeedAttachDownloadView downloadView;
    private WKFeedAttachApplyView applyView;
    private WKFeedAttachTelView telView;

    public GalleryAttachSubCell(Context context) {
        super(context);
    }

    public GalleryAttachSubCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryAttachSubCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        infoLayout = new FrameLayout(context);
        // The id must be set before the title view's LEFT_OF rule below refers to it.
        infoLayout.setId(R.id.feed_item_attach_info_layout);
        infoLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, the click is dropped.
                if (mChildListener != null) {
                    mChildListener.onCellChildClickListener(v, mParentCell);
                }
            }
        });
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                getResources()
                        .getDimensionPixelOffset(R.dimen.araapp_feed_height_attach_info));
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(infoLayout, p);

        titleView = new TextView(getContext());
        titleView.setTextColor(getResources().getColor(R.color.araapp_feed_photo_dark_desc));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_attach_title));
        titleView.setMaxLines(1);
        titleView.setId(R.id.feed_item_attach_title);
        // A single line with an end ellipsis keeps a long title from wrapping into a taller strip.
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Bounded between the parent's left edge and the button frame, so the title cannot extend
        // under the buttons.
        p.addRule(RelativeLayout.LEFT_OF, infoLayout.getId());
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        p.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(titleView, p);

        downloadView = new WKFeedAttachDownloadView(context);
        // One params object is shared by all three button views, so changing it later changes the
        // layout of every one of them.
        FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p2.gravity = Gravity.CENTER_VERTICAL;
        infoLayout.addView(downloadView, p2);

        applyView = new WKFeedAttachApplyView(context);
        infoLayout.addView(applyView, p2);

        telView = new WKFeedAttachTelView(context);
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

        titleView.setText(item.getTitle());

    }

    @Override
    public void onDownloadStatusChanged(int status) {
        super.onDownloadStatusChanged(status);
        downloadView.onDownloadStatusChanged(status);

    }

    @Override
    public void onDownloadProgressChanged(long currentSize, long totalSize) {
        super.onDownloadProgressChanged(currentSize, totalSize);
        // Progress goes only to the download button; the title view receives no download events.
        downloadView.onDownloadProgressChanged(currentSize, totalSize);
    }

    @Override
    public void onAppInstalled() {
        super.onAppInstalled();
        downloadView.onAppInstalled();
    }
}
