/*
 * Feed cell for an app-download ad. A square picture sits on the right. On its left is a column
 * with the title, a spacer, and a row holding the app name and a download button, with tags and
 * the dislike button below. updateItem fills the title, read colour, tags and picture for any
 * item, and the app name and button label only for an AdItem. The three IDownload callbacks pass
 * straight to the download button, and clicks on that button go to the child listener together
 * with this cell.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.TagItem;
import com.raltarel.feed.ui.widget.WKFeedAttachDownloadView;

import java.util.List;

public class DownloadCell extends BaseCell implements com.raltarel.feed.ui.cells.IDownload {
    protected ImageView     mPicView1;
    protected WKFeedAttachDownloadView mDownload;
    protected RelativeLayout mDownloadLayout;
    protected TextView      mDescription;
    /**
     * Label shown on the download button. It is reset to the default string on each AdItem bind
     * before any custom text replaces it.
     */
    protected String mDownLoadText;

    public DownloadCell(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        // Must come first, because it creates mTitle, mTags, mDislike and mDivider, which are only
        // placed here.
        super.initView(context);

        RelativeLayout content = new RelativeLayout(mContext);
        content.setId(R.id.feed_item_content);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_img_top);
        addView(content, lp);

        // The divider is 1 dp tall, and its top margin is the image-top margin minus that height.
        // With a 24 px margin and 1 dp = 3 px, it starts 21 px below the content and ends 24 px
        // below it.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, BLDensity.dp2px(1.0F));
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_img_top) - BLDensity.dp2px
                (1.0F);
        addView(mDivider, lp);

        RelativeLayout imageLayout = new RelativeLayout(mContext);
        imageLayout.setId(R.id.feed_item_imagelayout);
        content.addView(imageLayout, new RelativeLayout.LayoutParams(LayoutParams
                .MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPicView1 = new ImageView(mContext);
        mPicView1.setId(R.id.feed_item_image1);
        mPicView1.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams itemLp = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.araapp_feed_size_download_img),
                getResources().getDimensionPixelOffset(R.dimen.araapp_feed_size_download_img));
        // The picture is fixed to the right edge and centred vertically. The text column is laid
        // out LEFT_OF it, which works because the picture's id is set before that rule is added.
        itemLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        itemLp.addRule(RelativeLayout.CENTER_VERTICAL);
        itemLp.leftMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_img_left);
        imageLayout.addView(mPicView1, itemLp);

        LinearLayout textLayout = new LinearLayout(mContext);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT);
        textLp.addRule(RelativeLayout.LEFT_OF, mPicView1.getId());
        textLp.addRule(RelativeLayout.CENTER_VERTICAL);
        imageLayout.addView(textLayout, textLp);

        mTitle.setMaxLines(2);

        LinearLayout.LayoutParams downLoadLp = new LinearLayout.LayoutParams(LayoutParams
                .MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textLayout.addView(mTitle, downLoadLp);

        // Empty spacer view that gives the gap between the title and the download row.
        View view = new View(mContext);
        LayoutParams viewLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.araapp_feed_margin_download_top));
        textLayout.addView(view, viewLp);

        mDownloadLayout = new RelativeLayout(mContext);
        downLoadLp = new LinearLayout.LayoutParams(LayoutParams
                .MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textLayout.addView(mDownloadLayout, downLoadLp);

        mDownload = new WKFeedAttachDownloadView(mContext);
        mDownload.setId(R.id.feed_item_download);
        mDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChildListener != null) {
                    mChildListener.onCellChildClickListener(v, DownloadCell.this);
                }
            }
        });

        // The button is pinned right, and the description fills the space LEFT_OF it on a single
        // ellipsized line, so a long app name is cut rather than overlapping the button.
        RelativeLayout.LayoutParams downloadLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                                 LayoutParams.WRAP_CONTENT);
        downloadLp.addRule(RelativeLayout.CENTER_VERTICAL);
        downloadLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mDownloadLayout.addView(mDownload, downloadLp);

        mDescription = new TextView(mContext);
        mDescription.setGravity(Gravity.CENTER_VERTICAL);
        mDescription.setSingleLine(true);
        mDescription.setEllipsize(TextUtils.TruncateAt.END);
        mDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                 getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_attach_title));
        mDescription.setTextColor(getResources().getColor(R.color.araapp_feed_download_desc));

        downloadLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        downloadLp.addRule(RelativeLayout.CENTER_VERTICAL);
        downloadLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        downloadLp.addRule(RelativeLayout.LEFT_OF, mDownload.getId());
        mDownloadLayout.addView(mDescription, downloadLp);

        RelativeLayout.LayoutParams infoDislikeLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Dislike and tags share a row below the picture block, with the tags stretching up to the
        // dislike button.
        infoDislikeLp.addRule(RelativeLayout.BELOW, imageLayout.getId());
        infoDislikeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        content.addView(mDislike, infoDislikeLp);

        RelativeLayout.LayoutParams tagsLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_info));
        tagsLp.addRule(RelativeLayout.BELOW, imageLayout.getId());
        tagsLp.addRule(RelativeLayout.LEFT_OF, mDislike.getId());
        content.addView(mTags, tagsLp);
    }

    @Override
    public void updateItem(FeedItem item) {
        super.updateItem(item);
        // Assumes a non-null item, since every line after the base call reads from it.
        Utils.setText(mTitle, item.getTitle());
        if (item.isReaded()) {
            mTitle.setTextColor(getResources().getColor(R.color.araapp_feed_title_text_read));
        } else {
            mTitle.setTextColor(getResources().getColor(R.color.araapp_feed_title_text));
        }
        SparseArray<List<TagItem>> tagArray = item.getTagArray();
        // Drops the entry stored under key 1 (a SparseArray key, not a position) when the array
        // holds more than one entry. The tag view then receives getTagArray again.
        if (tagArray != null && tagArray.size() > 1) {
            tagArray.remove(1);
        }
        mTags.setDataToView(item.getTagArray());

        // Only the first picture URL is used.
        if (item.getPicCount() > 0) {
            BLImageLoader.getInstance().loadImage(item.getPicUrl(0), R.drawable.araapp_feed_image_bg, mPicView1);
        }
        if (item instanceof AdItem) {
            AdItem adItem = (AdItem) item;
            // Custom button text and app name override the defaults only when non-empty. Otherwise
            // the label is the standard download string and the description is blank. Non-ad items
            // leave both views as the previous bind set them.
            mDownLoadText = getResources().getString(R.string.araapp_feed_attach_download);
            String descText = "";
            if (!TextUtils.isEmpty(adItem.getDownloadBtnTxt())) {
                mDownLoadText = adItem.getDownloadBtnTxt();
            }
            if (!TextUtils.isEmpty(adItem.getAppName())) {
                descText = adItem.getAppName();
            }
            mDownload.setTitle(mDownLoadText);
            mDescription.setText(descText);
        }
    }

    @Override
    public void onDownloadStatusChanged(int status) {
        // Passed on for whatever item is bound, without the installed check used in
        // AttachBaseCell.
        mDownload.onDownloadStatusChanged(status);
    }

    @Override
    public void onDownloadProgressChanged(long currentSize, long totalSize) {
        mDownload.onDownloadProgressChanged(currentSize, totalSize);
    }

    @Override
    public void onAppInstalled() {
        mDownload.onAppInstalled();
    }
}
