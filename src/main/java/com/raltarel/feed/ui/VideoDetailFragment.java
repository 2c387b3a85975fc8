/*
 * Shows the detail page of a single video item and reuses a VideoView that another screen hands
 * over. onCreateView first resolves that view from the shared-object key in "extra", detaching it
 * from its current parent and remembering that parent. It then builds the detail view around it
 * inside action-bar and swipe-back wrappers. onDestroyView puts the video view back into the
 * remembered parent. The item is parsed from the "item" JSON argument, and its exit is reported
 * when the fragment is destroyed.
 */
package com.raltarel.feed.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.raltarel.core.BLLog;
import com.raltarel.core.BLShareObject;
import com.raltarel.core.ui.Fragment;
import com.raltarel.core.ui.IFragmentInterface;
import com.raltarel.feed.model.VideoItem;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.ui.componets.VideoDetailView;
import com.raltarel.video.VideoView;

public class VideoDetailFragment extends Fragment {

    private VideoDetailView detailView;
    private VideoView videoView;
    /**
     * Parsed in onViewCreated and passed to the exit report in onDestroy.
     */
    private VideoItem item;
    /**
     * Parent the VideoView had when it arrived; onDestroyView adds the view back into it.
     */
    private ViewGroup videoParent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before VideoDetailView is constructed, because the constructor takes videoView;
        // without an extra it receives null.
        loadExtra();
        detailView = new VideoDetailView(inflater.getContext(), videoView);
        return attachSwipeBackLayout(attachActionBarViewOverlay(detailView));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("item")) {
            item = new VideoItem(args.getString("item"));
            // Playback start position; it is 0 when the argument is absent.
            long position = args.getLong("pos", 0);
            detailView.load(item, position);
        }
    }

    private void loadExtra() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("extra")) {
            setExtra(BLShareObject.take(args.getString("extra")));
        }
    }

    public void setExtra(Object object) {
        if (object instanceof VideoView) {
            videoView = (VideoView) object;
            // Stop-when-detached is turned off only around the removal and turned back on right
            // after, so it is in force while this fragment hosts the view.
            videoParent = (ViewGroup) videoView.getParent();
            if (videoParent != null) {
                videoView.setStopWhenDetached(false);
                videoParent.removeView(videoView);
                videoView.setStopWhenDetached(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The view is removed from whatever parent holds it now and re-added at index 0 of its
        // original parent. Stop-when-detached is again off only during the removal.
        if (videoView != null && videoView.getParent() != null) {
            videoView.setStopWhenDetached(false);
            ViewGroup vg = (ViewGroup) videoView.getParent();
            vg.removeView(videoView);
            videoView.setStopWhenDetached(true);
            if (videoParent != null) {
                // hand the video view back to its original parent
                videoParent.addView(videoView, 0);
                videoView.onEvent(200, null);
            }
        }
        detailView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause reach the detail view only when the host activity reports this fragment
        // as its last one. An activity that does not implement IFragmentInterface counts as not
        // top.
        boolean top = isTopFragment();
        BLLog.d("isTopFragment:" + top);
        if (top) {
            detailView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        boolean top = isTopFragment();
        BLLog.d("isTopFragment:" + top);
        if (top) {
            detailView.onPause();
        }
    }

    private boolean isTopFragment() {
        IFragmentInterface fi = getFragmentInterface();
        return fi!= null ? fi.lastFragment() == this : false;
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
        // Hiding and showing pause and resume the detail view without the top-fragment check.
        if (hidden) {
            detailView.onPause();
        } else {
            detailView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReportManager.getSingleton().reportItemExit(item, getDuration(), detailView.getPercent(), 3000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // back item of the action top bar
        if (id == 88880001) {
            // The detail view's result decides whether the back item is consumed, and super is not
            // consulted.
            return detailView.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
