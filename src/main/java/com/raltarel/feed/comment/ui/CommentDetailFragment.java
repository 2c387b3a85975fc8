/*
 * Shows one comment in a CommentDetailView, rebuilt from the FeedItem and CommentItem strings
 * passed as the "item" and "commentItem" arguments. onCreateView creates the view, onViewCreated
 * loads it once the arguments are present, and onDestroy forwards teardown to it. Menu selections
 * either go to the view's back handling, show a fixed message through BLUtils for the share id, or
 * fall through to the base class.
 */
package com.raltarel.feed.comment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.raltarel.core.android.BLUtils;
import com.raltarel.core.ui.Fragment;
import com.raltarel.feed.comment.model.CommentItem;
import com.raltarel.feed.comment.ui.components.CommentDetailView;
import com.raltarel.feed.model.FeedItem;

public class CommentDetailFragment extends Fragment {
    private CommentDetailView detailView;
    private FeedItem feedItem;
    private CommentItem commentItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        detailView = new CommentDetailView(inflater.getContext());
        // The detail view is wrapped by attachActionBarView and that result by
        // attachSwipeBackLayout; the outermost wrapper is returned, while detailView keeps the
        // inner reference used by load and onDestroy.
        return attachSwipeBackLayout(attachActionBarView(detailView));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Only the "item" key is checked; the comment string is read from "commentItem" alongside
        // it. Without "item", load is never called.
        if (bundle != null && bundle.containsKey("item")) {
            feedItem = new FeedItem(bundle.getString("item"));
            commentItem = new CommentItem(bundle.getString("commentItem"));
            detailView.load(feedItem, commentItem);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The view is torn down before the fragment's own super.onDestroy runs.
        detailView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();
        if (id == 88880001) {
            // back
            result = detailView.onBackPressed();
        } else if (id == 1001) {
            // share
            BLUtils.show(mContext, "分享面板");
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
