package com.raltarel.feed.comment;

import android.view.View;

/**
 * Receives clicks on the comment title bar's controls.
 */
public interface ICommentTitleBarListener {
    void onChildClickListener(View v);
}
