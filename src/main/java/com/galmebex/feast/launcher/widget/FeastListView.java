/*
 * Wraps a ListView and a loading view, both found by id after XML inflation, and shows or hides
 * the loading view on request. The loading view can be swapped at runtime, and setEmptyHint
 * attaches an empty view that the ListView then toggles against its adapter's contents.
 */
package com.galmebex.feast.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;

/**
 * 自定义ListView
 */
public class FeastListView extends FrameLayout {

    private ListView mListView;
    private View mLoadingView;
    private Context mContext;

    public FeastListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public FeastListView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only XML inflation calls this, so both children must be declared in the layout.
        initView();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        mLoadingView = findViewById(R.id.loadingview);
    }

    public void setLoadingView(View view, LayoutParams layoutParams) {
        if (mLoadingView != null) {
            removeView(mLoadingView);
        }
        if(view!=null) {
            addView(view, layoutParams);
        }
        // Passing null removes the old view and makes showLoading and hideLoading do nothing.
        mLoadingView = view;
    }

    public void showLoading() {
        if (mLoadingView != null) mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (mLoadingView != null) mLoadingView.setVisibility(View.GONE);
    }

    /**
     * 设置获取失败时候的空的View
     */
    public void setEmptyHint(String emptyHint) {
        // Only the first call creates the view; later hints are ignored because an empty view is
        // already set.
        if (mListView.getEmptyView() == null) {
            View emptyView = LayoutInflater.from(mContext).inflate(R.layout.widget_empty_layout, null);
            ((TextView) emptyView.findViewById(R.id.text_empty_msg)).setText(emptyHint);
            ((ViewGroup) mListView.getParent()).addView(emptyView);
            mListView.setEmptyView(emptyView);
            // Hidden until the ListView next updates it from its adapter, which shows it while the
            // adapter is empty.
            emptyView.setVisibility(View.GONE);
        }
    }

    public ListView getListView() {
        return mListView;
    }
}
