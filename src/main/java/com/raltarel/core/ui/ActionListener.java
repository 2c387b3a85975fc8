package com.raltarel.core.ui;

import android.view.MenuItem;

/**
 * Told when an item of an action bar is clicked.
 */
public interface ActionListener {

    void onMenuItemClick(MenuItem item);
}
