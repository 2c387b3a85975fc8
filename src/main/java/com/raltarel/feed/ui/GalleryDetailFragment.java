/*
 * Shows a gallery for the GalleyItem built from the "item" argument, and lets the user drag the
 * page vertically to leave. onViewCreated calls loadItem, which shows a loading state and queues a
 * PhotoListTask on the master executor with this handler's name and type 58202006. The result
 * comes back to handleEvent, which either loads the item and unlocks dragging, or shows a failure
 * with a retry. The handler is registered in onCreate and removed in onDestroy, which also sends
 * an exit report.
 */
package com.raltarel.feed.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLActivity;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.core.ui.Fragment;
import com.raltarel.core.ui.componet.VerticalDragLayout;
import com.raltarel.feed.model.GalleyItem;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.task.PhotoListTask;
import com.raltarel.feed.ui.componets.GalleryDetailView;

public class GalleryDetailFragment extends Fragment {
    protected MsgHandler mHandler = new MsgHandler() {
        @Override
        public void handleMessage(Message msg) {
            handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    private GalleryDetailView detailView;
    private VerticalDragLayout dragLayout;
    private GalleyItem galleyItem;

    /**
     * A null obj leads to the retry view. The retry reloads galleyItem, the item parsed from the
     * arguments, rather than the null result.
     */
    protected void handleEvent(int type, int id, int version, Object obj) {
        if (type == 58202006) {
            GalleyItem item = (GalleyItem) obj;
            if (item != null) {
                dragLayout.setScrollAble(true);
                detailView.load(item);
            } else {
                detailView.showFailAndRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadItem(galleyItem);
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Messager.addListener(mHandler);
    }

    @Override
    public void onDestroy() {
        detailView.onDestroy();
        Messager.removeListener(mHandler);
        super.onDestroy();
        ReportManager.getSingleton().reportItemExit(galleyItem, getDuration(), detailView.getPercent(), 3000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        detailView = new GalleryDetailView(mContext);

        dragLayout = new VerticalDragLayout(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dragLayout.addView(detailView, params);
        dragLayout.setScrollAble(false);//先设置为false，等load完毕才设置为true
        dragLayout.setContentView(detailView.getDragContentView());
        dragLayout.setPartialScrollListener(detailView.getPartialScrollListener());
        dragLayout.addScrollListener(new VerticalDragLayout.OnScrollListener() {
            @Override
            public void onScrollToExit() {
                finish();
            }

            @Override
            public void onScroll(float alpha) {
                BLLog.d("onScroll:" + alpha);
                // Example with a screen height of 1920: alpha 320 gives 960/1920 = 0.5, so the
                // previous fragment's view is made visible; alpha 700 gives 2100/1920, which is
                // clamped to 1, so it is not. The previous view is therefore shown only while the
                // absolute value of alpha is under a third of the screen height.
                float ratio = 3 * alpha / BLDensity.getScreenHeight();
                ratio = Math.abs(ratio);
                ratio = ratio > 1 ? 1 : ratio;
                if (ratio < 1) {
                    Fragment preFragment = preFragment();
                    if (preFragment != null) {
                        preFragment.getView().setVisibility(View.VISIBLE);
                    }
                }
                detailView.onDragScroll(alpha);
            }
        });

        return dragLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BLActivity.setStatusBarLightMode(getActivity(), false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            galleyItem = new GalleyItem(bundle.getString("item"));
            loadItem(galleyItem);
        }
    }

    private void loadItem(GalleyItem item) {
        detailView.showLoading();
        // The task gets the handler's name and 58202006, the type value that handleEvent tests
        // for.
        MsgApplication.getMasterExecutor().execute(new PhotoListTask(mHandler.getName(), 58202006, item));
    }
}
