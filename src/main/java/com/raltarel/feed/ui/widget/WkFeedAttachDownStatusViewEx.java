/*
 * Shows one line whose title text doubles as a status label, followed by a percent suffix that
 * appears only while a download is partway done. Statuses 1, 2, 100 and 4 replace the title with a
 * status string. Any other status, and install completion, restores the stored title and hides the
 * suffix.
 */
package com.raltarel.feed.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLStringUtil;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;

public class WkFeedAttachDownStatusViewEx extends LinearLayout {
	/**
	 * Kept so the default status branch and onAppInstalled can restore the title after a status
	 * string has replaced it.
	 */
	private String title;

	private TextView titleView;
	private TextView progressText;

	public WkFeedAttachDownStatusViewEx(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		{
			titleView = new TextView(getContext());
			titleView.setTextColor(getResources().getColor(R.color.araapp_feed_attach_title));
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_attach_title_ex));
			titleView.setMaxLines(1);
			titleView.setId(R.id.feed_item_attach_title);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_attach_title_left);
			params.gravity = Gravity.CENTER_VERTICAL;
			addView(titleView, params);
		}

		{
			progressText = new TextView(getContext());
			// The suffix starts hidden and is shown only by onDownloadProgressChanged.
			progressText.setVisibility(View.GONE);
			progressText.setTextColor(getResources().getColor(R.color.araapp_feed_attach_title));
			progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.araapp_feed_text_size_attach_title_ex));
			progressText.setMaxLines(1);
			progressText.setEllipsize(TextUtils.TruncateAt.END);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			addView(progressText, params);
		}
	}

	public void setTitle(String title) {
		this.title = title;
		titleView.setText(BLStringUtil.nonNull(this.title));
	}

	public void onDownloadStatusChanged(int status) {
		switch (status) {
		case 1:
		case 2:
		case 100:
			// These branches do not touch the suffix, so a visible percent stays next to the
			// status string.
			titleView.setText(getResources().getString(R.string.araapp_feed_attach_title_download_pause_ex));
			break;
		case 4:
			titleView.setText(getResources().getString(R.string.araapp_feed_attach_title_download_resume_ex));
			break;
		// Every unlisted status lands here, including -1, 8 and 16, which the other download views
		// treat differently.
		default:
			Utils.setViewVisibale(progressText, View.GONE);
			titleView.setText(BLStringUtil.nonNull(title));
			break;

		}
	}

	public void onDownloadProgressChanged(long downloaded, long total) {
		if (downloaded >= 0 && total > 0 && downloaded <= total) {
			// For example, 420 of 1000 bytes gives 42 and the suffix reads ...42%, while 1000 of
			// 1000 gives 100 and hides it.
			int step = (int) ((float) downloaded / (float) total * 100);
			if (step >= 0 && step < 100) {
				Utils.setViewVisibale(progressText, View.VISIBLE);
				progressText.setText("..." + step + "%");
			} else {
				Utils.setViewVisibale(progressText, View.GONE);
			}
		} else {
			// Invalid counts, including a zero total, also hide the suffix.
			Utils.setViewVisibale(progressText, View.GONE);
		}

	}

	public void onAppInstalled() {
		Utils.setViewVisibale(progressText, View.GONE);
		titleView.setText(BLStringUtil.nonNull(title));
	}
}
