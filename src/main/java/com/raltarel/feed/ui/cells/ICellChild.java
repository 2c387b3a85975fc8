package com.raltarel.feed.ui.cells;

import android.view.View;

/**
 * Receives clicks on a control inside a cell (dislike, attach info, download), with the cell.
 */
public interface ICellChild {
    void onCellChildClickListener(View v, ICell cell);
}
