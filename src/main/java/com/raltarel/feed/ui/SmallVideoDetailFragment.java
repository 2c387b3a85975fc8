/*
 * Shows a vertically draggable, full-screen pager of small-video feed items. The list comes either
 * as JSON strings in the "items" argument, parsed by toFeedItems, or as a list object that
 * BLShareObject returns for the key given in the "extra" argument. onCreateView resolves that
 * extra and builds the views, then onViewCreated loads whichever list is present and selects the
 * start position. Drag offsets reveal the previous fragment, and a drag past the exit point
 * finishes this one. Lifecycle callbacks are passed on to the detail view.
 */
package com.raltarel.feed.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltarel.core.BLLog;
import com.raltarel.core.BLShareObject;
import com.raltarel.core.android.BLActivity;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.ui.Fragment;
import com.raltarel.core.ui.componet.VerticalDragLayout;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.SmallVideoItem;
import com.raltarel.feed.ui.componets.SmallVideoDetailView;

import java.util.ArrayList;

public class SmallVideoDetailFragment extends Fragment {

    private SmallVideoDetailView detailView;
    /**
     * List received through setExtra; onViewCreated uses it only when the arguments carry no
     * "items" key.
     */
    private ArrayList<FeedItem> items;

    /**
     * Called from onCreateView, so items is already set by the time onViewCreated reads it.
     */
    private void loadExtra() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("extra")) {
            setExtra(BLShareObject.take(args.getString("extra")));
        }
    }

    /**
     * An object that is not an ArrayList is ignored and items keeps its value; the element type is
     * not checked here.
     */
    public void setExtra(Object object) {
        if (object instanceof ArrayList) {
            items = (ArrayList<FeedItem>) object;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        detailView.onDestroy();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadExtra();

        detailView = new SmallVideoDetailView(mContext);
        VerticalDragLayout dragLayout = new VerticalDragLayout(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        dragLayout.addView(detailView, layoutParams);
        // The drag layout gets the detail view's inner drag content view, which is separate from
        // the child added just above.
        dragLayout.setContentView(detailView.getDragContentView());

        dragLayout.addScrollListener(new VerticalDragLayout.OnScrollListener() {
            @Override
            public void onScrollToExit() {
                finish();
            }

            @Override
            public void onScroll(float top) {
                BLLog.d("onScroll:" + top);
                // Scales the drag offset so that a third of the screen height gives 1. With an
                // 1800 px screen, top = 300 gives 0.5, and top = 600 or more clamps to 1; the sign
                // of top is dropped.
                float alpha = 3.0f * top / (float) BLDensity.getScreenHeight();
                alpha = Math.abs(alpha);
                alpha = alpha > 1.0f ? 1.0f : alpha;
                // While the value is below 1, the previous fragment is made visible so it shows
                // underneath during the drag.
                if (alpha < 1.0f) {
                    Fragment fragment = preFragment();
                    if (fragment != null) {
                        fragment.getView().setVisibility(View.VISIBLE);
                    }
                }
                detailView.onDragScroll(top);
            }
        });
        return dragLayout;
    }

    /**
     * A null input returns null. Otherwise each string becomes one SmallVideoItem, in the same
     * order.
     */
    private static ArrayList<FeedItem> toFeedItems(ArrayList<String> arrayList) {
        ArrayList<FeedItem> feedItems = null;
        if (arrayList == null) {
            feedItems = null;
        } else {
            feedItems = new ArrayList<FeedItem>();
            for (String json : arrayList) {
                feedItems.add(new SmallVideoItem(json));
            }
        }
        return feedItems;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BLActivity.setStatusBarLightMode(getActivity(), false);
        Bundle args = getArguments();
        // The "items" argument takes precedence over the extra list. If the key is present but the
        // list is null, nothing is loaded and there is no fallback to items.
        if (args != null && args.containsKey("items")) {
            ArrayList<String> jsons = args.getStringArrayList("items");
            if (jsons != null) {
                detailView.load(toFeedItems(jsons));

                // getInt makes pos 0 when the key is absent, and pageno defaults to 1; the page
                // number is set before the position is selected.
                int pos = args.getInt("pos");
                int pageno = args.getInt("pageno", 1);
                detailView.setPageNo(pageno);
                detailView.select(pos);
            }
        } else if (items != null) {
            detailView.load(items);

            // Without arguments, the list opens at the first item on page 1.
            int pos = 0;
            int pageno = 1;
            if (args != null) {
                pos = args.getInt("pos");
                pageno = args.getInt("pageno", 1);
            }
            detailView.setPageNo(pageno);
            detailView.select(pos);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        detailView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        detailView.onPause();
    }
}
