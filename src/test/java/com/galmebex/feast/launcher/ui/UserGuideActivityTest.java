/*
 * Robolectric tests of UserGuideActivity, the activity the launch intent opens. With storage
 * already granted, the guide starts Launcher, finishes, and the device reports kept by the test
 * server rise by one. A new user who ticks the agreement reaches Launcher with user_type "1"
 * saved. With storage refused for good, the settings dialog holder's 授权 button opens the app
 * settings, and a grant made there lets the returning result take the guide to Launcher.
 * reportsKept asks the server at the base URL set in a system property.
 */
package com.galmebex.feast.launcher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.galmebex.feast.launcher.AppRunner;

import com.galmebex.feast.launcher.Launcher;
import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.network.RetrofitUril;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.util.constants.MyConstaints;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class UserGuideActivityTest {

    @Test
    public void theAppStartsAtTheGuideWhichReportsTheDeviceAndOpensTheHomeScreenOnceStorageIsHeld() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The count is read before the guide starts, so the test checks only the report it causes,
        // whatever earlier tests left on the server.
        int reports = reportsKept();
        // Checks that the manifest's launch entry is the guide, and builds the guide from that
        // same intent.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(UserGuideActivity.class.getName(), start.getComponent().getClassName());
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, start).setup().get();
        // Lets the guide's pending work run before the started activity and the server's count are
        // read.
        AppRunner.settle();

        assertEquals(Launcher.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Exactly one new report is expected from this start.
        assertEquals(reports + 1, reportsKept());
    }

    @Test
    public void theGuideLeadsANewUserToTheHomeScreen() throws Exception {
        UserGuideActivity guide = Robolectric.setupActivity(UserGuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.ll_guide).getVisibility());

        // The agreement box is ticked before the new user button is clicked.
        guide.findViewById(R.id.cb_user_agree).performClick();
        guide.findViewById(R.id.ll_new_user).performClick();
        // Runs the work the click posted, so the Launcher start is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Launcher.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // "1" is the user type saved by the new-user path.
        assertEquals("1", SPUtils.getString(guide, "user_type", ""));
    }

    /** Storage refused for good: the guide stays under the settings dialog, 授权 opens the app's settings, and a grant there opens the home screen. */
    @Test
    public void refusedForGoodTheSettingsDialogLeadsOnToTheHomeScreen() throws Exception {
        UserGuideActivity guide = Robolectric.setupActivity(UserGuideActivity.class);
        // Storage is never granted here, so the request is refused, as the method's note sets out.
        AppRunner.answerPermissionRequest(guide);
        // The guide stays open under the dialog instead of finishing, as the splash does.
        assertFalse(guide.isFinishing());
        // The intent and request are kept: the intent builds the dialog holder and later addresses
        // the result back to the guide.
        ShadowActivity.IntentForResult dialogStart = shadowOf(guide).getNextStartedActivityForResult();
        // Robolectric records the start without running it, so the holder is built from that
        // intent to show the dialog.
        Activity holder = Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, dialogStart.intent).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        Button grant = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("授权", grant.getText().toString());
        grant.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(holder).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(16061, settings.requestCode);

        // Storage is granted before the result arrives, so the guide finds it held when the result
        // comes back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result comes back as canceled, and the guide still opens the home screen, because
        // storage is now held.
        shadowOf(guide).receiveResult(dialogStart.intent, Activity.RESULT_CANCELED, null);
        AppRunner.settle();
        assertEquals(Launcher.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    /** The device reports that the server has kept. */
    private static int reportsKept() throws Exception {
        // Joins the server base from the system property with the device-info endpoint, minus the
        // endpoint's first character.
        String url = System.getProperty(RetrofitUril.BASE_URL_PROPERTY) + MyConstaints.getMoblieInfo.substring(1);
        try (Response reply = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // The count is the size of the "result" array in the JSON reply. The try block closes
            // the response.
            return new Gson().fromJson(reply.body().string(), JsonObject.class).getAsJsonArray("result").size();
        }
    }
}
