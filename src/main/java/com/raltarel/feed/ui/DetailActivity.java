/*
 * Hosts a single fragment chosen by class name from the "fragment" extra, passing the remaining
 * extras to it as arguments, and slides in and out with paired animations. The intent, its extras
 * and that name are checked in turn; if any is missing, a message is shown and the activity
 * finishes at once. After the fragment is added, the utm_source extra, which defaults to
 * "default", drives the create, resume, pause and destroy reports.
 */
package com.raltarel.feed.ui;

import android.content.Intent;
import android.os.Bundle;

import com.raltarel.core.android.BLUtils;
import com.raltarel.core.ui.FragmentActivity;
import com.raltarel.feed.R;
import com.raltarel.feed.report.ReportManager;

public class DetailActivity extends FragmentActivity {

    /**
     * Stays null when onCreate returns early. That makes onPause, onResume and onDestroy skip
     * their reports for an activity that never added a fragment.
     */
    private String utmSource = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    overridePendingTransition(R.anim.araapp_framework_slide_right_enter, R.anim.araapp_framework_slide_left_exit);
	    hideActionTopBar();
	    Intent intent = getIntent();
        if (intent == null) {
            BLUtils.show(this, "Intent Invalid");
            finish();
            return;
        }
        Bundle args = intent.getExtras();
        if (args == null) {
            BLUtils.show(this, "Intent Invalid args");
            finish();
            return;
        }
        String fragment = args.getString("fragment");
        if (fragment == null || fragment.length() == 0) {
            BLUtils.show(this, "Intent Invalid fragment");
            finish();
            return;
        }
        // Removed so the fragment's arguments carry every extra except its own class name;
        // utm_source remains among them.
        args.remove("fragment");
        addFragment(fragment, args, false);

        utmSource = args.getString("utm_source", "default");
        ReportManager.getSingleton().reportActivityCreate(this, utmSource);
	}

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.araapp_framework_slide_left_enter, R.anim.araapp_framework_slide_right_exit);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (utmSource != null) {
            ReportManager.getSingleton().reportActivityPause(this, utmSource, getSnapDuration());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (utmSource != null) {
            ReportManager.getSingleton().reportActivityResume(this, utmSource);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (utmSource != null) {
            ReportManager.getSingleton().reportActivityDestory(this, utmSource, getDuration());
        }
    }

}
