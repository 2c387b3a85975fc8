package com.raltarel.feed.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.raltarel.core.ui.FragmentActivity;

public class LockScreenActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Show above the lock screen and dismiss the keyguard
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        hideActionTopBar();

        Intent intent = getIntent();
        // mode defaults to 1 when the intent or the extra is missing. Mode 1 adds the feed list and
        // mode 2 the gallery, each with its own "scene"; any other value adds no fragment.
        int mode = intent != null ? intent.getIntExtra("mode", 1) : 1;
        if (mode == 1) {
            Bundle convert = new Bundle();
            convert.putString("scene", "lockscreen");

            addFragment(FeedListFragment.class.getName(), convert, false);
        } else if (mode == 2) {
            Bundle convert = new Bundle();
            convert.putString("scene", "gallery");

            addFragment(FeedGalleryFragment.class.getName(), convert, false);
        }
    }

}
