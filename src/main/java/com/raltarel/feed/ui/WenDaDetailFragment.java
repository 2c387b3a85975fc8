/*
 * Shows the page of a NewsItem in a web view inside action-bar and swipe-back wrappers. The item
 * arrives as JSON in the "item" argument; onViewCreated parses it, loads its URL and adds a share
 * menu item when sharing is enabled. Resume and pause reach the web view only while this fragment
 * is the host's last fragment, while hide and show always do.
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

public class WenDaDetailFragment extends Fragment {

    private WebDetailView detailView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        detailView = new WebDetailView(inflater.getContext());
        return attachSwipeBackLayout(attachActionBarView(detailView));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without an "item" argument the web view stays empty, but the menu is still set up below.
        if (args != null && args.containsKey("item")) {
            NewsItem item = new NewsItem(args.getString("item"));
            detailView.load(item.getURL());
        }
        // There is no display mode here, so the action bar always exists and the menu depends only
        // on the share setting. Id 1001 must match the branch in onOptionsItemSelected.
        if (FeedConfig.isShareEnable()) {
            MenuBuilder menuBuilder = new MenuBuilder(mContext);
            menuBuilder.add(1001, R.drawable.araapp_feed_more_button);
            getActionTopBarView().setMenu(menuBuilder);
        }
    }

    @Override
    public void onDestroyView() {
        // The web view created in onCreateView is destroyed together with the fragment's view, not
        // in onDestroy.
        detailView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // A host activity that does not implement IFragmentInterface makes this false, so onResume
        // and onPause skip the web view.
        return fi != null ? fi.lastFragment() == this : false;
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
        // Hide and show bypass the top-fragment check.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // back item of the action top bar
        if (id == 88880001) {
            return detailView.onBackPressed();
        } else if (id == 1001) {
            // Shows a fixed text through BLUtils and consumes the event.
            BLUtils.show(mContext, "分享面板");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
