/*
 * Lays out a horizontal strip of divider, download icon and label, and changes only the label's
 * text as the download status changes. Unlike the button variant, it shows no progress and keeps
 * the label color fixed.
 */
package com.raltarel.feed.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.feed.R;

public class WKFeedAttachDownloadViewEx extends LinearLayout {
	/**
	 * Label restored on statuses -1 and 16. It is null until setTitle is called.
	 */
	private String title;

	private TextView downloadText;

	public WKFeedAttachDownloadViewEx(Context context) {
		super(context);
		initViews();
	}

	public WKFeedAttachDownloadViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public WKFeedAttachDownloadViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		{
			// 分割线
			View divider = new View(getContext());
			divider.setBackgroundColor(getResources().getColor(R.color.araapp_feed_attach_divider));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					getResources().getDimensionPixelOffset(R.dimen.araapp_feed_width_attach_divider),
					getResources().getDimensionPixelOffset(R.dimen.araapp_feed_height_attach_divider));
			params.gravity = Gravity.CENTER_VERTICAL;
			// The right margins on the divider and the icon space the three children apart, since
			// the LinearLayout adds no gaps of its own.
			params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.araapp_feed_margin_attach_btn_right);
			addView(divider, params);
		}

		{
			// 下载图标
			ImageView arrow = new ImageView(getContext());
			arrow.setImageResource(R.drawable.araapp_feed_attach_download);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.araapp_feed_margin_attach_download_right);
			addView(arrow, params);
		}

		{
			// 下载文字
			downloadText = new TextView(getContext());
			downloadText.setText(R.string.araapp_feed_attach_download);
			downloadText.setTextColor(getResources().getColor(R.color.araapp_feed_attach_btn_text));
			downloadText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.araapp_feed_text_size_attach_info_btn_ex));
			downloadText.setMaxLines(1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			addView(downloadText, params);
		}
	}

	public void setTitle(String title) {
		this.title = title;
		downloadText.setText(title);
	}

	public void onDownloadStatusChanged(int status) {
		switch (status) {
		// Statuses 1, 2 and 100 share one label, so they cannot be told apart from this view.
		case 1:
		case 2:
		case 100:
			downloadText.setText(R.string.araapp_feed_attach_download_pause);
			break;
		case 4:
			downloadText.setText(R.string.araapp_feed_attach_download_resume);
			break;
		case -1:
		case 16:
			// If setTitle was never called, title is null and the label is left empty.
			downloadText.setText(title);
			break;
		case 8:
			downloadText.setText(R.string.araapp_feed_attach_download_install);
			break;
		// Other statuses leave the label unchanged.
		default:
		}
	}

	public void onAppInstalled() {
		// Install completion replaces the label the same way a status code does, with no icon or
		// color change.
		downloadText.setText(R.string.araapp_feed_attach_download_installed);
	}
}
