/*
 * Checks that picking the first page in the mode picker and confirming stores launcher_classical
 * through SPUtils and starts the launcher. The launcher is built from the intent the confirm click
 * started, then shows its dial tile in the block_dial colour and does not show the wallpaper.
 */
package com.galmebex.feast.launcher.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.galmebex.feast.launcher.Launcher;
import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ModeSettingActivityTest {

    @Test
    public void theChosenModeIsStoredAndTheHomeScreenShowsIt() {
        ModeSettingActivity modes = Robolectric.setupActivity(ModeSettingActivity.class);
        ((ViewPager) modes.findViewById(R.id.mode_viewpager)).setCurrentItem(0);
        modes.findViewById(R.id.set_mode_ok).performClick();

        assertEquals("launcher_classical", SPUtils.getLauncherMode(modes));
        Launcher launcher = Robolectric.buildActivity(Launcher.class, shadowOf(modes).getNextStartedActivity())
                .setup().get();
        ArrayList<View> dial = new ArrayList<>();
        launcher.findViewById(R.id.workspace).findViewsWithText(dial, "拨号", View.FIND_VIEWS_WITH_TEXT);
        // The tile's background must be a ColorDrawable, otherwise the cast fails.
        assertEquals(launcher.getResources().getColor(R.color.block_dial),
                ((ColorDrawable) dial.get(0).getBackground()).getColor());
        // Masking the window flags with FLAG_SHOW_WALLPAPER gives 0 when the wallpaper is not
        // shown behind the home screen.
        assertEquals(0, launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
    }
}
