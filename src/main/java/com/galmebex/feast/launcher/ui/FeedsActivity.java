/*
 * Hosts a feed list fragment under the scene "icon" and reports each lifecycle stage of the screen
 * to ReportManager with the same "icon" tag. Pause and destroy reports also carry durations taken
 * from the base activity.
 */
package com.galmebex.feast.launcher.ui;

import android.os.Bundle;

import com.raltarel.core.ui.FragmentActivity;
import com.raltarel.feed.report.ReportManager;
import com.raltarel.feed.ui.FeedListFragment;

public class FeedsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideActionTopBar();

        Bundle bundle = new Bundle();
        // The scene given to the fragment matches the tag used in every report call below.
        bundle.putString("scene", "icon");
        addFragment(FeedListFragment.class.getName(), bundle, false);

        ReportManager.getSingleton().reportActivityCreate(this, "icon");
	}

    @Override
    protected void onPause() {
        super.onPause();
        ReportManager.getSingleton().reportActivityPause(this, "icon", getSnapDuration());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportManager.getSingleton().reportActivityResume(this, "icon");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReportManager.getSingleton().reportActivityDestory(this, "icon", getDuration());
    }
}
