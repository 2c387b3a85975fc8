package com.raltarel.feed.comment.ui.cells;

import android.view.View;

/**
 * Receives clicks on a control inside a comment cell (like, reply, delete, report), with the cell.
 */
public interface ICommentCellChild {
    void onCellChildClickListener(View v, ICommentCell cell);
}
