/*
 * Reuses the detail error view's layout and, once the parent has built it, replaces its tip with a
 * comment-specific "load failed, tap to retry" message.
 */
package com.raltarel.feed.comment.ui.components;

import android.content.Context;

import com.raltarel.feed.ui.componets.DetailErrorView;

public class CommentErrorView extends DetailErrorView {

    public CommentErrorView(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        mTips.setText("评论加载失败，点击重试");
    }
}
