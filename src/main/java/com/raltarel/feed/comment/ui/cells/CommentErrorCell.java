/*
 * Comment row holding a single CommentErrorView centred in the cell, with 23dp top and 13dp bottom
 * padding; it displays no item data.
 */
package com.raltarel.feed.comment.ui.cells;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.comment.ui.components.CommentErrorView;

public class CommentErrorCell extends CommentBaseCell {

    public CommentErrorCell(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        setPadding(0, BLDensity.dp2px(23), 0, BLDensity.dp2px(13));
        CommentErrorView errorView = new CommentErrorView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // CENTER_IN_PARENT centres the error view both ways inside the padded area.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(errorView, params);
    }
}
