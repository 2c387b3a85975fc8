/*
 * Extends the attachment row with a right-hand action area that switches between an open-page
 * label and a download flow. initView adds a clickable container holding the action label, plus an
 * icon and a progress label that share the same spot to its left. updateItem picks the starting
 * icon and label from the button type. The download callbacks then change the label text and
 * toggle which of icon and progress text is visible, and the progress callback writes a percentage
 * into the progress text.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.AttachItem;

public class VideoAdAttachSubCell extends AttachSubCell {
	private TextView actionText;
	/**
	 * Clickable right-hand container that holds actionText; its id is the anchor for the icon and
	 * the progress label.
	 */
	private FrameLayout downloadContainer;
	/**
	 * iconView and progressText are both centred vertically and placed LEFT_OF the container, so
	 * they overlap. Every status handler below shows at most one of them.
	 */
	private ImageView iconView;
	private TextView progressText;

	public VideoAdAttachSubCell(Context context) {
		super(context);
	}

	public VideoAdAttachSubCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoAdAttachSubCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    protected void initView(Context context) {
    	super.initView(context);
    	
		downloadContainer = new FrameLayout(context);
		downloadContainer.setId(R.id.feed_item_download);
		// The left padding uses the progress right-margin dimension and the right padding an 18dp
		// dimension, so the gap between the label and the icon or progress text comes from this
		// padding.
		downloadContainer.setPadding(getResources().getDimensionPixelOffset(R.dimen.araapp_feed_video_big_ad_process_right_margin), 0, getResources()
						.getDimensionPixelOffset(R.dimen.araapp_feed_dp_18), 0);
		// A click is forwarded together with mParentCell; if no listener is set, the click is
		// ignored.
		downloadContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mChildListener != null) {
					mChildListener.onCellChildClickListener(v, mParentCell);
				}
			}
		});
		
		RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		downloadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(downloadContainer, downloadParams);
		
		iconView = new ImageView(context);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconParams.addRule(RelativeLayout.LEFT_OF, downloadContainer.getId());
		addView(iconView, iconParams);

		progressText = new TextView(getContext());
		progressText.setVisibility(View.GONE);
		// progressText takes a float size from getDimension, while actionText takes a rounded int
		// from getDimensionPixelSize of the same resource. Both are applied as pixels, so the two
		// sizes can differ by a fraction of a pixel.
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.araapp_feed_text_size_attach_title_ex));
		progressText.setTextColor(getResources().getColor(R.color.araapp_feed_attach_title));
		progressText.setMaxLines(1);
		progressText.setEllipsize(TextUtils.TruncateAt.END);
		
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
		progressParams.addRule(RelativeLayout.LEFT_OF, downloadContainer.getId());
        addView(progressText, progressParams);
		
		actionText = new TextView(context);
		actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_attach_title_ex));
		actionText.setTextColor(getResources().getColor(R.color.araapp_feed_attach_btn_text));
		FrameLayout.LayoutParams actionTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		actionTextParams.gravity = Gravity.CENTER_VERTICAL;
		downloadContainer.addView(actionText, actionTextParams);
	}

    /**
     * For button type "3" the download icon and label are set, but the visibility of iconView and
     * progressText stays as the last status left it. Any other type hides the progress text, shows
     * the icon and sets the web label.
     */
    @Override
    public void updateItem(AttachItem item) {
    	super.updateItem(item);
    	if ("3".equals(item.getBtnType())) { // 下载
    		iconView.setImageResource(R.drawable.araapp_feed_attach_download);
    		actionText.setText(R.string.araapp_feed_attach_download);
    	} else { // 网页
    		Utils.setViewVisibale(progressText, View.GONE);
			Utils.setViewVisibale(iconView, View.VISIBLE);
    		iconView.setImageResource(R.drawable.araapp_feed_big_video_ad_c_eye);
    		actionText.setText(R.string.araapp_feed_attach_web);
    	}
    }

    /**
     * Statuses 1, 2 and 100 show the progress text with the pause label, and 4 shows it with the
     * resume label. -1 shows the icon with the download label. 8 hides both and shows the install
     * label. Any other value hides both and falls back to the download label.
     */
    @Override
    public void onDownloadStatusChanged(int status) {
    	super.onDownloadStatusChanged(status);
    	switch (status) {
    	case 1:
    	case 2:
    	case 100:
    		Utils.setViewVisibale(progressText, View.VISIBLE);
    		Utils.setViewVisibale(iconView, View.GONE);
    		actionText.setText(R.string.araapp_feed_attach_download_pause);
    		break;
    	case -1:
    		Utils.setViewVisibale(progressText, View.GONE);
    		Utils.setViewVisibale(iconView, View.VISIBLE);
    		actionText.setText(R.string.araapp_feed_attach_download);
    		break;
    	case 4:
    		Utils.setViewVisibale(progressText, View.VISIBLE);
    		Utils.setViewVisibale(iconView, View.GONE);
    		actionText.setText(R.string.araapp_feed_attach_download_resume);
    		break;
    	case 8:
    		Utils.setViewVisibale(progressText, View.GONE);
    		Utils.setViewVisibale(iconView, View.GONE);
    		actionText.setText(R.string.araapp_feed_attach_download_install);
    		break;
    	default:
    		Utils.setViewVisibale(progressText, View.GONE);
    		Utils.setViewVisibale(iconView, View.GONE);
    		actionText.setText(R.string.araapp_feed_attach_download);
    	}
    }

    /**
     * The percentage is computed only when totalSize is positive and currentSize lies between 0
     * and totalSize; otherwise 0 is shown, so a zero or negative total never reaches the division.
     * The float ratio is truncated: 512 of 2048 gives 25, and 1023 of 1024 gives 99.
     */
    @Override
    public void onDownloadProgressChanged(long currentSize, long totalSize) {
    	super.onDownloadProgressChanged(currentSize, totalSize);
    	int progress = 0;
    	if(currentSize >=0 && totalSize > 0 && currentSize <= totalSize){
    	    progress = (int) ((((float)currentSize) / totalSize) * 100);
    	}
    	// The text is updated even while progressText is hidden, so it is already current when a
    	// status makes it visible.
    	progressText.setText("已下载" + progress + "%");
    }
    
	/**
	 * After installation both the icon and the progress text are hidden, and the label switches to
	 * the installed string.
	 */
	@Override
    public void onAppInstalled() {
        super.onAppInstalled();
    	Utils.setViewVisibale(progressText, View.GONE);
    	Utils.setViewVisibale(iconView, View.GONE);
    	actionText.setText(R.string.araapp_feed_attach_download_installed);
    }
}
