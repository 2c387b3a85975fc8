/*
 * Wraps a FeedView built from mContext and the fragment arguments. It forwards hide and show
 * changes and view destruction to the FeedView, but not resume and pause. The status bar is reset
 * through the FeedView after view creation and each time the fragment becomes visible, and view
 * creation also calls selectChannel.
 */
package com.raltarel.feed.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.raltarel.core.BLLog;
import com.raltarel.core.ui.Fragment;
import com.raltarel.feed.ui.componets.FeedView;

public class FeedGalleryFragment extends Fragment {

    private FeedView feedView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BLLog.d("onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        feedView = new FeedView(mContext);
        feedView.onCreate(getArguments());
		return feedView;
	}

	@Override
	public void onDestroyView() {
	    feedView.onDestroy();
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
        BLLog.d("onHiddenChanged:" + hidden);
        feedView.onHiddenChanged(hidden);
		if (!hidden) {
			feedView.changeSystemStatusbar(getActivity());
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		feedView.changeSystemStatusbar(getActivity());
        feedView.selectChannel();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		int id = mi.getItemId();
		// Returns true only when the FeedView consumes id 88880001; otherwise the item falls
		// through to super.
		if (id == 88880001 && feedView.onBackPressed()) {
		    return true;
		}
		return super.onOptionsItemSelected(mi);
	}
}
