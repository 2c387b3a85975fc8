package com.raltarel.feed.comment;

import android.view.View;

/**
 * Receives clicks on the comment tool bar's controls.
 */
public interface ICommentToolBarListener {
    void onChildClickListener(View v);
}
