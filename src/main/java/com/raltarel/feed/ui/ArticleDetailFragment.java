/*
 * Shows an article: the "item" argument becomes a NewsItem, which is kept in a field and loaded
 * into an ArticleDetailView under the action bar and a swipe-back layout. The view is resumed and
 * paused only while this is the host's last fragment, and it is always paused and resumed on hide
 * and show. The view is destroyed in onDestroy rather than onDestroyView, right after an exit
 * report that uses the kept item, the fragment's duration and the view's percent.
 */
package com.raltarel.feed.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.ui.Fragment;
import com.raltarel.core.ui.IFragmentInterface;
import com.raltarel.core.ui.MenuBuilder;
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.R;
import com.raltarel.feed.model.NewsItem;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.ui.componets.ArticleDetailView;

public class ArticleDetailFragment extends Fragment {

	private ArticleDetailView articleView;
	/**
	 * Set only when the arguments contain "item"; otherwise it is still null when the exit report
	 * runs.
	 */
	private NewsItem newsItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		articleView = new ArticleDetailView(inflater.getContext());
		View contentView = attachActionBarView(articleView);
		contentView = attachSwipeBackLayout(contentView);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("item")) {
			newsItem = new NewsItem(bundle.getString("item"));
			articleView.load(newsItem);
		}
		if (FeedConfig.isShareEnable()) {
			MenuBuilder builder = new MenuBuilder(mContext);
			builder.add(1001, R.drawable.araapp_feed_more_button);
			getActionTopBarView().setMenu(builder);
		}
	}

	/**
	 * Leaves articleView alive; its teardown waits for onDestroy, after the exit report has read
	 * its percent.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean topFragment = isTopFragment();
		BLLog.d("isTopFragment:" + topFragment);
		if (topFragment) {
			articleView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		boolean topFragment = isTopFragment();
		BLLog.d("isTopFragment:" + topFragment);
		if (topFragment) {
			articleView.onPause();
		}
	}

	private boolean isTopFragment() {
		IFragmentInterface fi = getFragmentInterface();
		if (fi != null && fi.lastFragment() == this) {
			return true;
		}
		return false;
	}

	private IFragmentInterface getFragmentInterface() {
		if (getActivity() instanceof IFragmentInterface) {
			return (IFragmentInterface) getActivity();
		}
		return null;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		BLLog.d("onHiddenChanged:" + hidden);
		if (hidden) {
			articleView.onPause();
		} else {
			articleView.onResume();
		}
	}

	@Override
	public void onDestroy() {
		// Runs before articleView.onDestroy, so getPercent is read from a view that has not yet
		// been destroyed.
		ReportManager.getSingleton().reportItemExit(newsItem, getDuration(), articleView.getPercent(), 3000);
		articleView.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		int id = mi.getItemId();
		if (id == 88880001) {
			return articleView.onBackPressed();
		} else if (id == 1001) {
			BLUtils.show(mContext, "分享面板");
			return true;
		}
		return super.onOptionsItemSelected(mi);
	}

}
