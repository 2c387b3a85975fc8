/*
 * Drives the home screen on a fixed display and checks where each tile leads, as well as how the
 * tiles are laid out. Two launchable apps are seeded into the package manager first. Then every
 * built-in tile and one app tile are clicked, and the intent each click started is checked. Last,
 * every tile row of the workspace is checked for aligned tops and uncut labels. The tile helper
 * finds a view by its text and is also used by other test classes.
 */
package com.galmebex.feast.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * NATIVE graphics gives real font metrics, which the label-height check needs. The qualifiers fix
 * the screen at 360x640 dp, so the rows lay out the same way on each run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTest {

    /** Also: with two installed apps, every tile's label shows whole and each row's tiles line up. */
    @Test
    public void theHomeScreenShowsTheClockAndEachEntryOpensItsScreen() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName notes = new ComponentName("org.example.notes", "org.example.notes.NotesActivity");
        IntentFilter launchable = new IntentFilter(Intent.ACTION_MAIN);
        launchable.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName[] apps = {notes, new ComponentName("org.example.radio", "org.example.radio.Radio")};
        for (int i = 0; i < apps.length; i++) {
            // The first app gets the label 记事本 and the second 收音机, so each tile can be found by
            // its text. The MAIN/LAUNCHER filter lists the app among the launchable ones.
            shadowOf(pm).addActivityIfNotPresent(apps[i]).nonLocalizedLabel = i == 0 ? "记事本" : "收音机";
            shadowOf(pm).addIntentFilterForActivity(apps[i], launchable);
        }
        // The flag is set before the activity is created, so creation already reads it as true.
        LauncherModel.show = true;
        Launcher launcher = Robolectric.setupActivity(Launcher.class);

        assertNotNull(launcher.findViewById(R.id.layout_time));
        // Each pair holds a tile label and the simple name of the activity in the ui package that
        // the tile must start; the names are kept exactly as the app spells them.
        String[][] entries = {{"拨号", "DialActivity"}, {"通话记录", "PhoneListActivity"},
                {"电话本", "TelephoneBookActivity"}, {"短信", "MsgListsActivity"}, {"手电筒", "FlishLightActivity"},
                {"控制中心", "ControlCenterAcitivity"}, {"设置", "LauncherSettingsActivity"},
                {"提建议", "FeedbackActivity"}, {"壁纸", "WallpaperShowActivity"}, {"资讯", "FeedsActivity"}};
        for (String[] entry : entries) {
            tile(launcher, entry[0]).performClick();
            // getNextStartedActivity removes the intent it returns from Robolectric's queue, so
            // each check sees only the start made by the click just performed.
            assertEquals("com.galmebex.feast.launcher.ui." + entry[1],
                    shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        }
        // The label is read back through the package manager, so the tile is looked up by the same
        // text the launcher was given.
        tile(launcher, pm.getActivityInfo(notes, 0).loadLabel(pm).toString()).performClick();
        assertEquals(notes, shadowOf(launcher).getNextStartedActivity().getComponent());

        ViewGroup workspace = launcher.findViewById(R.id.workspace);
        // The loop starts at 1, so the workspace's first child is skipped; each later child is
        // treated as a row of tiles.
        for (int r = 1; r < workspace.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) workspace.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                TextView tile = (TextView) row.getChildAt(i);
                // Every tile's top must equal the top of the first tile in its row.
                assertEquals(row.getChildAt(0).getTop(), tile.getTop());
                // The laid-out text must equal the tile text, which means no ellipsis shortened
                // the label.
                assertEquals(tile.getText(), tile.getLayout().getText().toString());
                // The laid-out text height must fit within the view height minus the compound
                // paddings, which include any drawable above or below the text.
                assertTrue(tile.getText() + " is cut", tile.getLayout().getHeight()
                        <= tile.getHeight() - tile.getCompoundPaddingTop() - tile.getCompoundPaddingBottom());
            }
        }
    }

    /**
     * Returns the first view under the decor view whose text contains the label, matched
     * case-insensitively. A label that is part of a longer one can therefore match the longer tile
     * first. If nothing matches, found.get(0) throws IndexOutOfBoundsException.
     */
    public static View tile(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
