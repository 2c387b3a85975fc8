/*
 * Holder for one RecyclerView row; it keeps the row root as a ViewGroup, returned package-wide by
 * getContent.
 */
package com.galmebex.feast.launcher.widget;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 添加列表控件使用的ViewHolder
 */
public class WidgetsRowViewHolder extends RecyclerView.ViewHolder {

    ViewGroup mContent;
    public WidgetsRowViewHolder(ViewGroup v) {
        super(v);
        mContent = v;
    }

    ViewGroup getContent() {
        return mContent;
    }

}
