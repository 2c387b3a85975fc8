/*
 * Builds the standard comment toolbar through the parent's initView, then hides the share button
 * so only the input label and the comment bubble remain.
 */
package com.raltarel.feed.comment.ui.components;

import android.content.Context;
import android.view.View;

import com.raltarel.feed.Utils;

public class CommentReplyToolBar extends CommentToolBar {

    public CommentReplyToolBar(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        Utils.setViewVisibale(mShareLayout, View.GONE);
    }
}
