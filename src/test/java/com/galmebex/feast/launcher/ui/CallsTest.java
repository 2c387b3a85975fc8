/*
 * Robolectric tests for the dialler (DialActivity) and the call log (PhoneListActivity), working
 * against the test contacts and call-log providers. setUp registers both providers, grants the
 * contact, call-log and phone permissions, and seeds two contacts whose numbers both begin with 1.
 * The MainThreadQueryHandler shadow delays each AsyncQueryHandler query onto the handler's looper,
 * so results arrive only when that looper runs. Tests therefore poll with the shared await helper,
 * and they check started screens with next, both taken from ContactsTest. The helpers type keys,
 * seed timed call rows and fake a scroll to the end.
 */
package com.galmebex.feast.launcher.ui;

import static com.galmebex.feast.launcher.ui.ContactsTest.await;
import static com.galmebex.feast.launcher.ui.ContactsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.AsyncQueryHandler;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.ui.bean.CallLogModel;
import com.galmebex.feast.launcher.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAsyncQueryHandler;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallsTest.MainThreadQueryHandler.class)
public class CallsTest {

    /**
     * Robolectric's AsyncQueryHandler answers a query on the thread that asks; this one answers on
     * the handler's own thread, as a device does, so the call log may ask from its worker thread.
     */
    @Implements(AsyncQueryHandler.class)
    public static class MainThreadQueryHandler extends ShadowAsyncQueryHandler {
        /**
         * Robolectric injects the AsyncQueryHandler instance that this shadow stands behind, so
         * the query can be reposted on its own handler.
         */
        @RealObject
        private AsyncQueryHandler handler;

        @Implementation
        @Override
        protected void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection,
                                  String[] selectionArgs, String orderBy) {
            // The lambda captures the arguments and runs Robolectric's own startQuery once the
            // handler's looper processes the message. Until then no result is delivered, which is
            // why the call-log tests idle the looper in await.
            handler.post(() -> super.startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy));
        }
    }

    /**
     * Taken once when the class loads, so every seeded call time in a test is measured from the
     * same instant and lies in the past.
     */
    private static final long NOW = System.currentTimeMillis();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The providers are registered before any rows are added, because add writes through the
        // application's ContentResolver.
        TestContactsProvider.register();
        TestCallLogProvider.register();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.CALL_PHONE);
        TestContactsProvider.add(app.getContentResolver(), "张三", "13800000001");
        TestContactsProvider.add(app.getContentResolver(), "李四", "13900000002");
    }

    private static void type(DialActivity dial, String keys) {
        // Digit keys index this array by key - '0', for example '8' - '0' = 8 picks
        // btn_dial_num_8. '*' and '#' map to btn_dial_num_x and btn_dial_num_j. Any other
        // character gives an index outside 0..9 and throws.
        int[] ids = {R.id.btn_dial_num_0, R.id.btn_dial_num_1, R.id.btn_dial_num_2, R.id.btn_dial_num_3, R.id.btn_dial_num_4,
                R.id.btn_dial_num_5, R.id.btn_dial_num_6, R.id.btn_dial_num_7, R.id.btn_dial_num_8, R.id.btn_dial_num_9};
        for (char key : keys.toCharArray()) {
            dial.findViewById(key == '*' ? R.id.btn_dial_num_x : key == '#' ? R.id.btn_dial_num_j : ids[key - '0']).performClick();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the keys once the dialler has loaded the contacts, which it does on its own thread. */
    private static DialActivity dialWhenLoaded(String keys) throws InterruptedException {
        // The activity is built before the loop; the contacts load later on the dialler's own
        // thread.
        DialActivity dial = Robolectric.setupActivity(DialActivity.class);
        // Each attempt clears the field before typing again, so the field always holds just the
        // given keys, "1" rather than "111". The loop ends when the matching row becomes visible,
        // which happens only after the contacts have loaded.
        await(() -> {
            ((TextView) dial.findViewById(R.id.editview_dial_num)).setText("");
            type(dial, keys);
            return dial.findViewById(R.id.ll_matching).getVisibility() == View.VISIBLE;
        });
        return dial;
    }

    @Test
    public void typedDigitsShowTheMatchesSpeakEachKeyAndCall() throws Exception {
        DialActivity dial = dialWhenLoaded("1");
        // Both seeded numbers start with 1, so the prefix "1" matches two contacts.
        assertEquals("2人", text(dial, R.id.tv_cantacts_num));
        // With more than one match, the other-contacts row opens the list of matches.
        dial.findViewById(R.id.ll_other_contacts).performClick();
        next(dial, MatchingContactsActivity.class);

        // The keys are appended to the "1" already typed, giving 138. Only 13800000001 starts with
        // 138, so 张三 becomes the single match and the other-contacts row hides. The voice speaks
        // the last key, 8.
        type(dial, "38");
        assertEquals("138", text(dial, R.id.editview_dial_num));
        assertEquals("八", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertEquals("张三", text(dial, R.id.tv_name));
        assertEquals(View.GONE, dial.findViewById(R.id.ll_other_contacts).getVisibility());
        dial.findViewById(R.id.ll_matching).performClick();
        // Tapping the match dials the contact's full number, not the typed prefix.
        assertEquals("tel:13800000001", shadowOf(dial).getNextStartedActivity().getDataString());

        // The call button dials exactly what was typed, with ACTION_CALL.
        dial.findViewById(R.id.layout_single_call).performClick();
        Intent call = shadowOf(dial).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:138", call.getDataString());
        type(dial, "#");
        dial.findViewById(R.id.layout_single_call).performClick();
        // getSchemeSpecificPart returns the decoded text, so the check holds however '#' is
        // escaped in the URI string.
        assertEquals("138#", shadowOf(dial).getNextStartedActivity().getData().getSchemeSpecificPart());
    }

    @Test
    public void longPressesGivePlusPauseAndWaitAndSpeakNothingWithTheVoiceOff() {
        // Turning calling_toggle off before the activity is built silences the key voice for this
        // dialler.
        SPUtils.putBoolean(app, "calling_toggle", false);
        DialActivity dial = Robolectric.setupActivity(DialActivity.class);
        dial.findViewById(R.id.btn_dial_num_0).performLongClick();
        dial.findViewById(R.id.btn_dial_num_x).performLongClick();
        dial.findViewById(R.id.btn_dial_num_j).performLongClick();
        type(dial, "1");
        // The long presses on 0, * and # insert '+', 'p' and 't', and the short press on 1 follows
        // them.
        assertEquals("+pt1", text(dial, R.id.editview_dial_num));
        assertEquals(null, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void withNoMatchTheNumberGoesToANewContact() {
        DialActivity dial = Robolectric.setupActivity(DialActivity.class);
        // Both contacts start with 1, so 77 matches nobody and the phone-book label offers a new
        // contact.
        type(dial, "77");
        assertEquals("新建联系人", text(dial, R.id.tv_telephone_book));
        dial.findViewById(R.id.tv_telephone_book).performClick();
        assertEquals("77", next(dial, ContactsEditActivity.class).getStringExtra("phoneNum"));

        // The contact layout sends the typed number to the edit screen in the same way, and it
        // also finishes the dialler.
        dial.findViewById(R.id.layout_contact).performClick();
        assertEquals("77", next(dial, ContactsEditActivity.class).getStringExtra("phoneNum"));
        assertTrue(dial.isFinishing());
    }

    @Test
    public void theNumberIsKeptAndAPassedKeyIsReplayed() {
        // The dialler starts from the saved dial_phone value, 12. The DIAL_CODE extra for the 5
        // key is then typed on top, giving 125. On destroy the dialler saves the field back under
        // dial_phone.
        SPUtils.putString(app, "dial_phone", "12");
        ActivityController<DialActivity> controller = Robolectric.buildActivity(DialActivity.class,
                new Intent().putExtra(DialActivity.DIAL_CODE, KeyEvent.KEYCODE_5)).setup();
        assertEquals("125", text(controller.get(), R.id.editview_dial_num));
        controller.destroy();
        assertEquals("125", SPUtils.getString(app, "dial_phone", null));
    }

    @Test
    public void factoryCodesStartTheirActivityOrSendTheirBroadcast() {
        DialActivity dial = Robolectric.setupActivity(DialActivity.class);
        // The intent is read from the application's shadow, not the dialler's, because that is
        // where the asserted start is recorded.
        type(dial, "*#8888#");
        assertEquals(ModeSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A long press on the delete key empties the field, so the second code is typed without
        // the first one's digits.
        dial.findViewById(R.id.btn_dial_repeal).performLongClick();
        type(dial, "*#0000#");
        // Running the main looper delivers the work the second code posted. After that the dialler
        // is finishing and its field is empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dial.isFinishing());
        assertEquals("", text(dial, R.id.editview_dial_num));
    }

    /**
     * Row i gets number "100" + i and a time of NOW minus (count - i) minutes. With count 25, row
     * 24 is "10024" at one minute ago and row 0 is "1000" at 25 minutes ago, so a larger i is
     * always newer.
     */
    private static void seedCalls(int count) {
        for (int i = 0; i < count; i++) {
            TestCallLogProvider.add(RuntimeEnvironment.getApplication().getContentResolver(), "100" + i,
                    CallLog.Calls.INCOMING_TYPE, NOW - 60000L * (count - i), false);
        }
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_textview)).getText().toString();
    }

    /**
     * The call-log adapter's items are CallLogModel objects; the number is read from the model,
     * not from the row views.
     */
    private static String number(ListView list, int position) {
        return ((CallLogModel) list.getAdapter().getItem(position)).getNumber();
    }

    /** Scrolls to the last row and lets the list report that it stopped there. */
    private static void scrollToEnd(ListView list) {
        // setSelection moves the list to the last row, and idle() lets the list lay out there.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The scroll listener sits in AbsListView's private mOnScrollListener field. It is read
        // reflectively and called with SCROLL_STATE_IDLE, reporting the stop that a real scroll
        // would end with.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void theCallLogShowsNewestFirstPagesAt20AndDeletesACheckedRow() throws Exception {
        seedCalls(25);
        PhoneListActivity calls = Robolectric.setupActivity(PhoneListActivity.class);
        ListView list = calls.findViewById(R.id.listview);
        // The first page holds the 20 newest rows, newest first: "10024" down to "1005", since 24
        // - 19 = 5.
        await(() -> list.getCount() == 20);
        assertEquals("10024", number(list, 0));
        assertEquals("1005", number(list, 19));
        scrollToEnd(list);
        // Reaching the end loads the remaining 5 rows, so the oldest, "1000", lands at position
        // 24.
        await(() -> list.getCount() == 25);
        assertEquals("1000", number(list, 24));
        scrollToEnd(list);
        // With every row loaded, a further scroll to the end only shows the all-loaded toast.
        assertEquals("已加载全部", toast());

        // The menu's delete entry switches the list to delete mode. The item click then checks row
        // 0, "10024", and the delete button asks to confirm one row.
        calls.findViewById(R.id.iv_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        shadowOf(list).performItemClick(0);
        calls.findViewById(R.id.tv_delete).performClick();
        assertEquals("确定要删除1条通话记录吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_calllogs)).getText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        // After the delete the list reloads a first page of 20 from the 24 rows left, with "10023"
        // now newest.
        await(() -> list.getCount() == 20 && number(list, 0).equals("10023"));
        // The provider itself is queried to confirm that the row is gone from storage, not just
        // from the list.
        try (Cursor rows = calls.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "number = '10024'", null, null)) {
            assertEquals(0, rows.getCount());
        }

        // Entering delete mode again with nothing checked makes the delete button show a prompt
        // instead of a dialog.
        calls.findViewById(R.id.iv_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        calls.findViewById(R.id.tv_delete).performClick();
        assertEquals("请选择要删除的通话记录", toast());
    }

    @Test
    public void openingTheCallLogClearsTheMissedCallFlags() throws Exception {
        // Two missed calls are flagged new. The 李四 call, at NOW - 1000, is newer than the 张三 call.
        TestCallLogProvider.add(app.getContentResolver(), "13800000001", CallLog.Calls.MISSED_TYPE, NOW - 2000, true);
        TestCallLogProvider.add(app.getContentResolver(), "13900000002", CallLog.Calls.MISSED_TYPE, NOW - 1000, true);
        PhoneListActivity calls = Robolectric.setupActivity(PhoneListActivity.class);
        ListView list = calls.findViewById(R.id.listview);
        // The wait covers both the provider's flags being cleared and the list finishing its load,
        // which happen on separate paths.
        await(() -> {
            try (Cursor fresh = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "new = 1", null, null)) {
                return fresh.getCount() == 0 && list.getCount() == 2;
            }
        });
        // Building row 0 straight from the adapter avoids depending on which child views the list
        // has laid out. The newest call's number resolves to 李四's name.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李四", ((TextView) row.findViewById(R.id.text_record_name)).getText().toString());
    }

    @Test
    public void aRowTheMenuAndTheButtonsOpenTheirScreens() throws Exception {
        TestCallLogProvider.add(app.getContentResolver(), "13800000001", CallLog.Calls.OUTGOING_TYPE, NOW, false);
        PhoneListActivity calls = Robolectric.setupActivity(PhoneListActivity.class);
        ListView list = calls.findViewById(R.id.listview);
        await(() -> list.getCount() == 1);
        // Tapping a call row opens that number's contact details.
        shadowOf(list).performItemClick(0);
        assertEquals("13800000001", next(calls, ContactsDetailsActivity.class).getStringExtra("phoneNum"));

        calls.findViewById(R.id.iv_menu).performClick();
        // The menu's change entry opens the font-size screen with text_size_type 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_change).performClick();
        assertEquals(2, next(calls, FontSizeManagerActivity.class).getIntExtra("text_size_type", 0));
        calls.findViewById(R.id.ll_dial).performClick();
        next(calls, DialActivity.class);
        calls.findViewById(R.id.rl_telephone_book).performClick();
        next(calls, TelephoneBookActivity.class);
    }
}
