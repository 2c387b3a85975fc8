package com.raltarel.feed.ui.componets;

import android.os.Bundle;

/**
 * A channel's page in FeedView's pager, told of its own and the screen's life.
 */
public interface IPage {
    void onCreate(Bundle arguments);

    void onDestroy();

    void onSelected();

    void onUnSelected();

    void onReSelected();

    boolean onBackPressed();

    void onHiddenChanged(boolean hidden);

    void onPause();

    void onResume();
}
