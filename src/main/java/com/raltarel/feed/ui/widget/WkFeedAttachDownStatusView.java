/*
 * Shows a download's title with a second line beneath it. On the left that line holds either a
 * byte counter or an install message, and on the right a status label. Status codes choose which
 * of the three lower views are visible and what they say, byte progress rewrites the counter, and
 * install completion swaps the counter and status for the install message. The only constructor
 * takes a Context alone, so the view cannot be inflated from XML, which needs a constructor taking
 * an AttributeSet.
 */
package com.raltarel.feed.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.feed.R;
import com.raltarel.feed.Utils;

import java.text.DecimalFormat;

public class WkFeedAttachDownStatusView extends RelativeLayout {
	private TextView titleText;
	private TextView progressText;
	private TextView installText;
	private TextView statusText;

	public WkFeedAttachDownStatusView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		{
			// 标题
			titleText = new TextView(getContext());
			titleText.setTextColor(getResources().getColor(R.color.araapp_feed_attach_title));
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_attach_title));
			titleText.setMaxLines(1);
			// The id lets the three lower views place themselves BELOW the title; without it the
			// BELOW rules would have no anchor.
			titleText.setId(R.id.feed_item_attach_title);
			titleText.setEllipsize(TextUtils.TruncateAt.END);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_attach_title_left);
			addView(titleText, params);
		}

		{
			// 已下载
			progressText = new TextView(getContext());
			progressText.setTextColor(getResources().getColor(R.color.araapp_feed_attach_title));
			progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					(float) getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_attach_title) / (float) (1.5));
			progressText.setMaxLines(1);
			progressText.setEllipsize(TextUtils.TruncateAt.END);
			progressText.setText("0B/0B");
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_attach_title_top);
			params.addRule(RelativeLayout.BELOW, titleText.getId());
			// The counter and installText share this exact position, so the code keeps at most one
			// of them visible at a time.
			params.addRule(ALIGN_PARENT_LEFT);
			params.leftMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_attach_title_left);
			addView(progressText, params);
		}

		{
			// 已安装
			installText = new TextView(getContext());
			installText.setTextColor(getResources().getColor(R.color.araapp_feed_attach_title));
			installText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_attach_downed));
			installText.setMaxLines(1);
			installText.setEllipsize(TextUtils.TruncateAt.END);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_attach_title_top);
			params.addRule(RelativeLayout.BELOW, titleText.getId());
			params.addRule(ALIGN_PARENT_LEFT);
			params.leftMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_attach_title_left);
			addView(installText, params);
			// Starts hidden so the counter shows first in the shared spot.
			installText.setVisibility(GONE);
		}

		{
			// 下载的状态 下载中 或 已暂停
			statusText = new TextView(getContext());
			statusText.setTextColor(getResources().getColor(R.color.araapp_feed_attach_title));
			statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					(float) getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_attach_title) / (float) (1.5));
			statusText.setMaxLines(1);
			statusText.setEllipsize(TextUtils.TruncateAt.END);
			statusText.setText(getResources().getString(R.string.araapp_feed_attach_title_download_pause));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_attach_title_top);
			params.addRule(ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.BELOW, titleText.getId());
			this.addView(statusText, params);
		}

	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void onDownloadStatusChanged(int status) {
		// Statuses not listed below leave every view unchanged.
		switch (status) {
			case 1:
			case 2:
			case 100:
				statusText.setText(getResources().getString(R.string.araapp_feed_attach_title_download_pause));
				Utils.setViewVisibale(statusText, VISIBLE);
				Utils.setViewVisibale(progressText, VISIBLE);
				Utils.setViewVisibale(installText, GONE);
				break;
			case 4:
				statusText.setText(getResources().getString(R.string.araapp_feed_attach_title_download_resume));
				Utils.setViewVisibale(statusText, VISIBLE);
				Utils.setViewVisibale(progressText, VISIBLE);
				Utils.setViewVisibale(installText, GONE);
				break;
			// Status -1 hides every line under the title, leaving only the title.
			case -1:
				Utils.setViewVisibale(statusText, GONE);
				Utils.setViewVisibale(progressText, GONE);
				Utils.setViewVisibale(installText, GONE);
				break;
			case 16:
				// Status 16 resets the counter text and also shows the same pause label as
				// statuses 1, 2 and 100.
				progressText.setText("0B/0B");
				statusText.setText(getResources().getString(R.string.araapp_feed_attach_title_download_pause));
				Utils.setViewVisibale(statusText, VISIBLE);
				Utils.setViewVisibale(progressText, VISIBLE);
				Utils.setViewVisibale(installText, GONE);
				break;
			case 8:
				// Status 8 shows the install prompt in the shared spot and hides both the counter
				// and the status label.
				installText.setText(getResources().getString(R.string.araapp_feed_attach_title_download_install));
				Utils.setViewVisibale(installText, VISIBLE);
				Utils.setViewVisibale(statusText, GONE);
				Utils.setViewVisibale(progressText, GONE);
				break;
		}
	}

	public void onDownloadProgressChanged(long downloaded, long total) {
		if (downloaded >= 0 && total > 0 && downloaded <= total) {
			// Integer division gives whole KB, so bytes under 1024 count as 0 KB.
			int downloadedNumInt = (int) (downloaded / 1024l);
			DecimalFormat decimalFormat = new DecimalFormat("#.##");
			// The total is always shown in MB, with up to two decimals and no trailing zeros
			// because of the #.## pattern.
			String totalStr = decimalFormat.format(total / 1024f / 1024f);
			String downloadedStr = downloadedNumInt + "KB";
			// For example, 1,572,864 of 5,242,880 bytes gives 1536 KB, which reaches 1024 and
			// becomes 1.5MB, so the counter shows 1.5MB/5MB. By contrast, 512,000 bytes stays at
			// 500KB.
			if (downloadedNumInt >= 1024) {
				downloadedStr = decimalFormat.format(downloadedNumInt / 1024f) + "MB";
			}
			progressText.setText(downloadedStr + "/" + totalStr + "MB");
		} else {
			// Invalid counts, including a zero total, show 0B/0B instead.
			progressText.setText("0B/0B");
		}
	}

	public void onAppInstalled() {
		// Same layout as status 8, but with the installed message.
		installText.setText(getResources().getString(R.string.araapp_feed_attach_title_download_installed));
		Utils.setViewVisibale(installText, VISIBLE);
		Utils.setViewVisibale(statusText, GONE);
		Utils.setViewVisibale(progressText, GONE);
	}
}
