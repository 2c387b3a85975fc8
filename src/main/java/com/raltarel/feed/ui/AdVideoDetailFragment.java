/*
 * Shows an ad video detail: the "item" argument is parsed into an AdVideoItem, and the whole item,
 * not just a URL, is handed to an AdVideoWebDetailView. The view is placed with
 * attachActionBarViewOverlay and then a swipe-back layout, and it follows the fragment's
 * lifecycle. Resume and pause reach it only while this is the host's last fragment, hide and show
 * always reach it, and it is destroyed when the view is torn down. No menu item is added, so
 * 88880001 is the only item id handled here.
 */
package com.raltarel.feed.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.raltarel.core.BLLog;
import com.raltarel.core.ui.Fragment;
import com.raltarel.core.ui.IFragmentInterface;
import com.raltarel.feed.model.AdVideoItem;
import com.raltarel.feed.ui.componets.AdVideoWebDetailView;

public class AdVideoDetailFragment extends Fragment {
	private AdVideoWebDetailView videoDetailView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		videoDetailView = new AdVideoWebDetailView(inflater.getContext());
		View contentView = attachActionBarViewOverlay(videoDetailView);
		contentView = attachSwipeBackLayout(contentView);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("item")) {
			AdVideoItem adVideoItem = new AdVideoItem(bundle.getString("item"));
			videoDetailView.load(adVideoItem);
		}
	}

	@Override
	public void onDestroyView() {
		videoDetailView.onDestroy();
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean topFragment = isTopFragment();
		BLLog.d("isTopFragment:" + topFragment);
		if (topFragment) {
			videoDetailView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		boolean topFragment = isTopFragment();
		BLLog.d("isTopFragment:" + topFragment);
		if (topFragment) {
			videoDetailView.onPause();
		}
	}

	/**
	 * Gives false when the activity does not implement IFragmentInterface. Under such a host,
	 * onResume and onPause never reach the view, while onHiddenChanged still does.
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
			videoDetailView.onPause();
		} else {
			videoDetailView.onResume();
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
			return videoDetailView.onBackPressed();
		}
		return super.onOptionsItemSelected(mi);
	}

}
