/*
 * Shows a web page for the "url" argument inside a swipe-back layout, with an action bar only in
 * the default mode. A positive "screen" argument makes the activity window keep the screen on and,
 * for the value 1, go full screen; onDestroy clears both flags again. Resume and pause reach the
 * web view only while this fragment is on top, while hide and show always do. The share menu item,
 * added only in action-bar mode, is handled in onOptionsItemSelected.
 */
package com.raltarel.feed.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLActivity;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.ui.Fragment;
import com.raltarel.core.ui.IFragmentInterface;
import com.raltarel.core.ui.MenuBuilder;
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.R;
import com.raltarel.feed.ui.componets.WebDetailView;

public class WebDetailFragment extends Fragment {

    private WebDetailView detailView;
    /**
     * Display mode read from the "screen" argument: 0 means action bar, and any other value means
     * no action bar. It is kept in a field so onViewCreated and onDestroy follow the same mode as
     * onCreateView.
     */
    private int screen = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        detailView = new WebDetailView(inflater.getContext());
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("screen")) {
            // The window flags are set here, before the view is returned. For example, screen 1
            // sets full screen and keep-screen-on, while screen 2 clears full screen but still
            // keeps the screen on. A negative value changes no flags, yet it still drops the
            // action bar and the menu.
            screen = bundle.getInt("screen", 0);
            if (screen > 0) {
                setFullScreen(getActivity(), screen);
                setKeepScreenOn(getActivity(), true);
            }
        }
        return screen == 0 ? attachSwipeBackLayout(attachActionBarView(detailView)) : attachSwipeBackLayout(detailView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Nothing is loaded when the argument is missing.
        if (args != null && args.containsKey("url")) {
            String url = args.getString("url");
            detailView.load(url);
        }

        // Menu id 1001 has to match the branch in onOptionsItemSelected. A page without the
        // action bar (any screen but 0) has no menu.
        if (FeedConfig.isShareEnable() && screen == 0) {
            MenuBuilder menuBuilder = new MenuBuilder(mContext);
            menuBuilder.add(1001, R.drawable.araapp_feed_more_button);
            getActionTopBarView().setMenu(menuBuilder);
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

    /**
     * Compares the host activity's last fragment with this instance. A host that does not
     * implement IFragmentInterface gives false, so onResume and onPause skip the web view.
     */
    private boolean isTopFragment() {
        IFragmentInterface fi = getFragmentInterface();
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
        // Undoes onCreateView only for the positive modes, clearing both flags whichever of them
        // were set.
        if (screen > 0) {
            setFullScreen(getActivity(), 0);
            setKeepScreenOn(getActivity(), false);
        }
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

    /**
     * Option 1 sets FLAG_FULLSCREEN, and every other value, including 0 and 2, clears it. Nothing
     * happens when the activity is null.
     */
    private static void setFullScreen(Activity activity, int option) {
        if (activity != null) {
            if (option == 1) {
                BLActivity.setFlags(activity, WindowManager.LayoutParams.FLAG_FULLSCREEN, true);
            } else {
                BLActivity.setFlags(activity, WindowManager.LayoutParams.FLAG_FULLSCREEN, false);
            }
        }
    }

    /**
     * Sets or clears FLAG_KEEP_SCREEN_ON on the activity window, and skips a null activity.
     */
    private static void setKeepScreenOn(Activity activity, boolean keep) {
        if (activity != null) {
            if (keep) {
                BLActivity.setFlags(activity, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, true);
            } else {
                BLActivity.setFlags(activity, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, false);
            }
        }
    }

}
