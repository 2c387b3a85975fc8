/*
 * Checks the chooser for the default phone, message and contacts apps. Dial, SMS and contacts
 * handlers are seeded into the package manager. Each of the first three settings rows is clicked,
 * and the chooser dialog is built from the intent that the click started. The dialog's list must
 * hold every matching app, show each name at its full width, and close from either of its
 * controls.
 */
package com.galmebex.feast.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Layout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmebex.feast.launcher.ui.DefaultPhoneMsgDialog;
import com.galmebex.feast.launcher.ui.PhoneMessageSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PhoneMessageSettingTest {

    @Test
    public void eachRowListsTheAppsThatHandleItWholeAndBothControlsCloseTheList() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        IntentFilter sms = new IntentFilter(Intent.ACTION_MAIN);
        sms.addCategory(Intent.CATEGORY_DEFAULT);
        sms.addDataType("vnd.android-dir/mms-sms");
        IntentFilter contacts = new IntentFilter(Intent.ACTION_MAIN);
        contacts.addCategory(Intent.CATEGORY_DEFAULT);
        contacts.addCategory(Intent.CATEGORY_APP_CONTACTS);
        // Each entry holds a row id, a package, and the filter its .Main activity gets. The fourth
        // entry adds a second dialer to the call row, so that row's list must hold two apps.
        Object[][] apps = {{R.id.rl_dawen_call, "org.example.dialer", dial}, {R.id.rl_dawen_msg, "org.example.sms", sms},
                {R.id.rl_dawen_contact, "org.example.contacts", contacts}, {R.id.rl_dawen_call, "org.example.phone", dial}};
        for (Object[] app : apps) {
            ComponentName component = new ComponentName((String) app[1], app[1] + ".Main");
            pm.addActivityIfNotPresent(component);
            pm.addIntentFilterForActivity(component, (IntentFilter) app[2]);
        }

        PhoneMessageSettingActivity settings = Robolectric.setupActivity(PhoneMessageSettingActivity.class);
        // Only the first three entries are clicked; the fourth serves only as the second call
        // handler.
        for (int i = 0; i < 3; i++) {
            settings.findViewById((Integer) apps[i][0]).performClick();
            DefaultPhoneMsgDialog dialog = Robolectric.buildActivity(DefaultPhoneMsgDialog.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            ListView list = dialog.findViewById(R.id.default_list);
            // The call row (i is 0) expects 2 apps, and the message and contacts rows expect 1
            // each.
            assertEquals(i == 0 ? 2 : 1, list.getCount());
            // A child count equal to the item count means every row was laid out at once, with
            // none left off screen.
            assertEquals(list.getCount(), list.getChildCount());
            TextView name = list.getChildAt(0).findViewById(R.id.tv_app_name);
            // No label was seeded, so the first row must show the first-seeded app's activity
            // class name, for example org.example.dialer.Main.
            assertEquals(apps[i][1] + ".Main", name.getText().toString());
            for (int row = 0; row < list.getCount(); row++) { // each name has the width of its text
                TextView shown = list.getChildAt(row).findViewById(R.id.tv_app_name);
                // getDesiredWidth is the width of the text on one unwrapped line, so a narrower
                // view would wrap or cut the name.
                assertTrue(shown.getWidth() >= Layout.getDesiredWidth(shown.getText(), shown.getPaint()));
            }
            // The call row closes through the dismiss icon and the other two rows through OK, so
            // both controls are tested.
            dialog.findViewById(i == 0 ? R.id.iv_dissmiss : R.id.tv_ok).performClick();
            assertTrue(dialog.isFinishing());
        }
    }
}
