/*
 * Wraps a FeedView built from the container's context and the fragment arguments. It forwards
 * resume, pause, hide and show changes, and view destruction to the FeedView. The status bar is
 * set after view creation and on each return to visible, and view creation also calls
 * selectChannel.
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

public class FeedListFragment extends Fragment {

    private FeedView feedView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BLLog.d("onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Takes the context from container, whereas FeedGalleryFragment uses mContext.
        feedView = new FeedView(container.getContext());
        feedView.onCreate(getArguments());
		return feedView;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    feedView.onResume();
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    feedView.onPause();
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
		if (id == 88880001) {
		    // Returns the FeedView's answer directly, so for id 88880001 super is never consulted.
		    return feedView.onBackPressed();
		}
		return super.onOptionsItemSelected(mi);
	}
}
