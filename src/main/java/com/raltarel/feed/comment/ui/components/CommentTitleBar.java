/*
 * The bar builds both children in code: a black title centred in the frame, and a dark grey close
 * label pinned to the right edge. The close label carries the id feed_cmt_titlebar_close, which a
 * listener can check on the view it receives to tell this control apart. Clicks made before
 * setListener, or after it is given null, are dropped.
 */
package com.raltarel.feed.comment.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.comment.ICommentTitleBarListener;

/**
 * The title bar over a video's comments: the title and a close button, whose click goes to the
 * listener.
 */
public class CommentTitleBar extends FrameLayout {
    private ICommentTitleBarListener listener;

    public CommentTitleBar(Context context) {
        super(context);
        TextView title = new TextView(context);
        title.setText("评论");
        title.setTextColor(Color.BLACK);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView close = new TextView(context);
        close.setId(R.id.feed_cmt_titlebar_close);
        close.setText("关闭");
        close.setTextColor(Color.DKGRAY);
        close.setGravity(Gravity.CENTER);
        // The 15dp padding on both sides widens the close label's tap area beyond its text.
        close.setPadding(BLDensity.dp2px(15), 0, BLDensity.dp2px(15), 0);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChildClickListener(v);
                }
            }
        });
        // Full height with centred text makes the whole right-hand strip of the bar clickable, not
        // just the words.
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    public void setListener(ICommentTitleBarListener listener) {
        this.listener = listener;
    }
}
