/*
 * Shows a web page for the news item passed as a string under the "item" argument, loading the
 * item's URL into a WebDetailView wrapped in the action bar and a swipe-back layout. The view is
 * resumed and paused with the fragment only while this fragment is the host's last fragment, but
 * hiding and showing always reach it. An optional button is added to the top bar, and menu id
 * 88880001 is routed to the view's own back handling.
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
import com.raltarel.feed.ui.componets.WebDetailView;

public class AdDetailFragment extends Fragment {

	private WebDetailView detailView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		detailView = new WebDetailView(inflater.getContext());
		// The swipe-back layout wraps the action-bar wrapper, so the returned view is the
		// outermost of the three.
		View contentView = attachActionBarView(detailView);
		contentView = attachSwipeBackLayout(contentView);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("item")) {
			NewsItem newItem = new NewsItem(bundle.getString("item"));
			detailView.load(newItem.getURL());
		}
		// Adds id 1001, which onOptionsItemSelected answers by showing a fixed message through
		// BLUtils.show.
		if (FeedConfig.isShareEnable()) {
			MenuBuilder builder = new MenuBuilder(mContext);
			builder.add(1001, R.drawable.araapp_feed_more_button);
			getActionTopBarView().setMenu(builder);
		}
	}

	@Override
	public void onDestroyView() {
		detailView.onDestroy();
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean topFragment = isTopFragment();
		BLLog.d("isTopFragment:" + topFragment);
		if (topFragment) {
			detailView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		boolean topFragment = isTopFragment();
		BLLog.d("isTopFragment:" + topFragment);
		if (topFragment) {
			detailView.onPause();
		}
	}

	/**
	 * True only when the hosting activity implements IFragmentInterface and reports this instance
	 * as its last fragment. Any other host gives false, so resume and pause are then not
	 * forwarded.
	 */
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
			detailView.onPause();
		} else {
			detailView.onResume();
		}
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		int id = mi.getItemId();
		if (id == 88880001) {
			// Returns the view's own answer, so false leaves the press unhandled here.
			return detailView.onBackPressed();
		} else if (id == 1001) {
			BLUtils.show(mContext, "分享面板");
			return true;
		}
		return super.onOptionsItemSelected(mi);
	}

}
