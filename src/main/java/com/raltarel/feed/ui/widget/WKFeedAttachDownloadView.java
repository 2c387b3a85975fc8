/*
 * Draws a fixed-size download button: a progress button fills a RelativeLayout, with a centered
 * label laid over it. Callers push status codes, byte progress and install completion into it, and
 * each call updates the button and the label's text and color. The title given to setTitle is kept
 * so that statuses -1 and 16 can restore it.
 */
package com.raltarel.feed.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.feed.R;

public class WKFeedAttachDownloadView extends FrameLayout {
	/**
	 * Label restored on statuses -1 and 16. It stays null until setTitle is called, and TextView
	 * shows null as empty text.
	 */
	private String title;

	private WkFeedAttachProgressButton progressButton = null;
	private TextView downloadText;

	public WKFeedAttachDownloadView(Context context) {
		super(context);
		initViews();
	}

	public WKFeedAttachDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public WKFeedAttachDownloadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		RelativeLayout container = new RelativeLayout(getContext());
		addView(container, new FrameLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.araapp_feed_width_attach_btn),
				getResources().getDimensionPixelOffset(R.dimen.araapp_feed_height_attach_btn)));
		{
			progressButton = new WkFeedAttachProgressButton(getContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			container.addView(progressButton, params);
		}

		{
			downloadText = new TextView(getContext());
			downloadText.setText(R.string.araapp_feed_attach_download);
			downloadText.setTextColor(getResources().getColor(R.color.araapp_feed_download_text));
			downloadText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_attach_info_btn));
			downloadText.setMaxLines(1);
			downloadText.setGravity(Gravity.CENTER);
			downloadText.setPadding(getResources().getDimensionPixelOffset(R.dimen.araapp_feed_margin_attach_btn_left_right), 0,
					getResources().getDimensionPixelOffset(R.dimen.araapp_feed_margin_attach_btn_left_right), 0);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					getResources().getDimensionPixelOffset(R.dimen.araapp_feed_height_attach_btn));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			// Added after the progress button so the label draws over it. Its height matches the
			// container, and Gravity.CENTER centers the text inside it.
			container.addView(downloadText, params);
		}
	}

	public void setTitle(String title) {
		this.title = title;
		downloadText.setText(title);
	}

	public void onDownloadStatusChanged(int status) {
		switch (status) {
		case 1:
		case 2:
		case 100:
			progressButton.setDownloadIngBg();
			downloadText.setText(R.string.araapp_feed_attach_download_pause);
			downloadText.setTextColor(getResources().getColor(R.color.araapp_feed_downloaded_text));
			break;
		// Status 4 changes only the label and leaves the progress button at its last value.
		case 4:
			downloadText.setText(R.string.araapp_feed_attach_download_resume);
			downloadText.setTextColor(getResources().getColor(R.color.araapp_feed_downloaded_text));
			break;
		case -1:
		case 16:
			progressButton.initState();
			downloadText.setText(title);
			downloadText.setTextColor(getResources().getColor(R.color.araapp_feed_download_text));
			break;
		case 8:
			progressButton.setProgress(100);
			downloadText.setText(R.string.araapp_feed_attach_download_install);
			downloadText.setTextColor(getResources().getColor(R.color.araapp_feed_downloaded_text));
			break;
		// Any other status leaves the view unchanged.
		default:
		}
	}

	public void onDownloadProgressChanged(long downloaded, long total) {
		// Rejects negative counts, a zero or negative total, and downloaded beyond total, so the
		// percent stays between 0 and 100. Rejected calls leave the progress as it was.
		if (downloaded >= 0 && total > 0 && downloaded <= total) {
			// The percent is truncated: 999 of 1000 bytes gives 99.9 and then 99.
			int step = (int) ((float) downloaded / (float) total * 100);
			progressButton.setProgress(step);
		}
	}

	public void onAppInstalled() {
		// Fills the button as status 8 does, but shows the installed label.
		progressButton.setProgress(100);
		downloadText.setText(R.string.araapp_feed_attach_download_installed);
		downloadText.setTextColor(getResources().getColor(R.color.araapp_feed_downloaded_text));
	}
}
