/*
 * Tests the SMS screens in Robolectric: the message list, a conversation thread, sending, font
 * size, and the manifest entries a default SMS app needs. setUp registers test contacts and SMS
 * content providers, grants permissions and seeds two contacts and three messages of different
 * ages; each test then drives a screen and checks both the UI and the provider rows through
 * bodies. listShown waits until a list has both its items and its laid-out rows, openThread clicks
 * a row and builds the thread from the intent it started, and fontScreen reaches the font screen
 * through a menu dialog. Sends are read from ShadowSmsManager, whose recorded PendingIntent the
 * test fires by hand to report the result.
 */
package com.galmebex.feast.launcher.ui;

import static com.galmebex.feast.launcher.ui.ContactsTest.await;
import static com.galmebex.feast.launcher.ui.ContactsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Telephony;
import android.speech.SpeechRecognizer;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {

    /**
     * 24 × 3600 × 1000 = 86,400,000 ms; the long factor makes the product and later multiples
     * long.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void setUp() {
        // The providers are registered before any row is added, so the seed inserts reach them.
        TestContactsProvider.register();
        TestSmsProvider.register();
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO);
        TestContactsProvider.add(resolver, "张三", "13800000001");
        TestContactsProvider.add(resolver, "李四", "13900000002");
        long now = System.currentTimeMillis();
        // Types 1 and 2 are the inbox and sent types of Telephony.Sms; the ages of two days, one
        // day and one hour fix the newest-first order the list tests expect.
        TestSmsProvider.add(resolver, "13800000001", "晚上回家吃饭", 1, now - 2 * DAY);
        TestSmsProvider.add(resolver, "13800000001", "好的", 2, now - DAY);
        TestSmsProvider.add(resolver, "10086", "话费余额", 1, now - 3600 * 1000L);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Reads the custom toast layout's text view and throws if no toast has been shown.
        return text(ShadowToast.getLatestToast().getView(), R.id.toast_textview);
    }

    private List<String> bodies(String selection) {
        List<String> found = new ArrayList<>();
        // Sorted by date ascending with address and body joined by a colon, so assertions list
        // oldest first; a null selection returns every row.
        try (Cursor cursor = resolver.query(Uri.parse("content://sms/"), new String[]{"address", "body"}, selection, null, "date")) {
            while (cursor.moveToNext()) {
                found.add(cursor.getString(0) + ":" + cursor.getString(1));
            }
        }
        return found;
    }

    private ListView listShown(MsgListsActivity screen, int rows) throws InterruptedException {
        ListView list = screen.findViewById(R.id.activity_msglis_panel_listview_id);
        // Requiring the laid-out child count as well as the adapter count ensures the rows are
        // drawn before tests read them.
        await(() -> list.getCount() == rows && list.getChildCount() == rows);
        return list;
    }

    private MsgDetailActivity openThread(MsgListsActivity screen, int row) throws InterruptedException {
        // Always waits for three rows, so openThread fits only the seeded list.
        shadowOf(listShown(screen, 3)).performItemClick(row);
        return Robolectric.buildActivity(MsgDetailActivity.class, next(screen, MsgDetailActivity.class)).setup().get();
    }

    @Test
    public void theListAsksToBeTheDefaultSmsApp() {
        // Another package is set as the default SMS app, so starting the list asks to become the
        // default.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.mms");
        MsgListsActivity screen = Robolectric.setupActivity(MsgListsActivity.class);
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, asked.getAction());
        assertEquals(app.getPackageName(), asked.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void messagesOfAnyDayAreListedWithTheContactsNameAndARowOpensItsThread() throws Exception {
        MsgListsActivity screen = Robolectric.setupActivity(MsgListsActivity.class);
        ListView list = listShown(screen, 3);
        int name = R.id.item_listview_phonerecord_textview_phonename_id;
        // The list has one row per message, newest first: the one-hour-old message, then the first
        // contact's messages of one and two days.
        assertEquals("10086", text(list.getChildAt(0), name));
        assertEquals("张三", text(list.getChildAt(1), name));
        assertEquals("好的", text(list.getChildAt(1), R.id.item_adress));

        // Row 1 is the first contact's newest message, so the thread holds that contact's two
        // messages.
        MsgDetailActivity thread = openThread(screen, 1);
        assertEquals("张三", ((TextView) thread.findViewById(R.id.tv_mms_titile)).getText().toString());
        ListView bubbles = thread.findViewById(R.id.activity_msgdetail_listview_msg_id);
        assertEquals(2, bubbles.getCount());
        // The sent message fills the own-side view and the received one the other side's view.
        assertEquals("好的", text(bubbles.getChildAt(0), R.id.item_listview_msg_detail_content_my_id));
        assertEquals("晚上回家吃饭", text(bubbles.getChildAt(1), R.id.item_listview_msg_detail_content_other_id));
    }

    @Test
    public void aBubbleIsSpokenAndReplyAndCallGoToTheThreadsNumberNotItsName() throws Exception {
        MsgDetailActivity thread = openThread(Robolectric.setupActivity(MsgListsActivity.class), 1);
        ListView bubbles = thread.findViewById(R.id.activity_msgdetail_listview_msg_id);
        bubbles.getChildAt(1).findViewById(R.id.recer_speek).performClick();
        assertEquals("晚上回家吃饭", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        thread.findViewById(R.id.activity_msg_send_button_layout_id).performClick();
        // The reply screen gets the thread's number under PHONE_NUM rather than the contact name
        // shown in the title.
        assertEquals("13800000001", next(thread, SendMsgActivity.class).getStringExtra(SendMsgActivity.PHONE_NUM));
        thread.findViewById(R.id.call_phone).performClick();
        assertEquals("tel:13800000001", shadowOf(thread).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void theMenuOpensSmsSettingsAndTheDeleteModeWhichDeletesTheCheckedMessagesAlone() throws Exception {
        // A three-day-old message makes four rows, the oldest last at index 3.
        TestSmsProvider.add(resolver, "13900000002", "收到", 1, System.currentTimeMillis() - 3 * DAY);
        MsgListsActivity screen = Robolectric.setupActivity(MsgListsActivity.class);
        ListView list = listShown(screen, 4);
        screen.findViewById(R.id.iv_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mms_setting).performClick();
        next(screen, PhoneMessageSettingActivity.class);

        // The menu dialog is still the latest one after the settings tap, and its delete item
        // switches the list into delete mode.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.activity_msglist_tosend_button_id).getVisibility());
        shadowOf(list).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Checking row 2, the first contact's older message, sets the delete label's count to 1.
        assertEquals("删除(1)", ((TextView) screen.findViewById(R.id.tv_delete)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.image_select).getVisibility());

        shadowOf(list).performItemClick(0);
        // Rows 0 and 2 are checked, so the delete removes the one-hour-old message and the first
        // contact's older one, leaving the other two.
        screen.findViewById(R.id.tv_delete).performClick();
        assertEquals("好的", text(listShown(screen, 2).getChildAt(0), R.id.item_adress));
        assertEquals(Arrays.asList("13900000002:收到", "13800000001:好的"), bodies(null));
    }

    @Test
    public void theRowsDeleteRemovesItsMessageAlone() throws Exception {
        MsgListsActivity screen = Robolectric.setupActivity(MsgListsActivity.class);
        listShown(screen, 3).getChildAt(1).findViewById(R.id.item_listview_phonerecord_textview_del_id).performClick();
        // The row's delete asks for confirmation; the positive button carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("晚上回家吃饭", text(listShown(screen, 2).getChildAt(1), R.id.item_adress));
        // Only the first contact's newer message is gone; the other two rows remain in the
        // provider.
        assertEquals(Arrays.asList("13800000001:晚上回家吃饭", "10086:话费余额"), bodies(null));
    }

    @Test
    public void theThreadsMenuDeleteRemovesTheThreadOnceConfirmed() throws Exception {
        MsgDetailActivity thread = openThread(Robolectric.setupActivity(MsgListsActivity.class), 1);
        thread.findViewById(R.id.iv_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation is found as the last view added to the window manager, not as a Dialog.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(thread.getWindowManager())).getViews();
        windows.get(windows.size() - 1).findViewById(R.id.btn_ok).performClick();

        // All of the thread's messages are deleted, leaving only the other sender's row.
        assertEquals(Arrays.asList("10086:话费余额"), bodies(null));
        assertEquals(0, ((ListView) thread.findViewById(R.id.activity_msgdetail_listview_msg_id)).getCount());
    }

    private SendMsgActivity sendScreen(String number) {
        return Robolectric.buildActivity(SendMsgActivity.class, new Intent().putExtra(SendMsgActivity.PHONE_NUM, number)).setup().get();
    }

    @Test
    public void oneSmsReachesSmsManagerAndTheSentBoxAndItsReportClosesTheScreenButAnEmptyBodyIsRefused() throws Exception {
        SendMsgActivity send = sendScreen("13900000002");
        View sendButton = send.findViewById(R.id.activity_msg_send_button_layout_id);
        sendButton.performClick();
        // An empty body is refused with a toast and nothing is sent.
        assertEquals("请输入短信内容", toast());

        ((EditText) send.findViewById(R.id.activity_msg_send_msgcontent_edittext_id)).setText("明天见");
        sendButton.performClick();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13900000002", sent.getDestinationAddress());
        assertEquals("明天见", sent.getText());
        // The sent copy is stored with type 2 for the target address.
        assertEquals(Arrays.asList("13900000002:明天见"), bodies("type = 2 AND address = '13900000002'"));
        // The screen stays open until the sent report arrives, which the test fires with
        // RESULT_OK.
        assertFalse(send.isFinishing());
        sent.getSentIntent().send(app, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(send.isFinishing());
    }

    @Test
    public void aFailedSendIsToldAndAnIncomingMessageIsAnnounced() throws Exception {
        SendMsgActivity send = sendScreen("13900000002");
        ((EditText) send.findViewById(R.id.activity_msg_send_msgcontent_edittext_id)).setText("明天见");
        send.findViewById(R.id.activity_msg_send_button_layout_id).performClick();
        shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()
                .send(app, SmsManager.RESULT_ERROR_RADIO_OFF, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请检查网络", toast());
        assertFalse(send.isFinishing());

        // An ordered SMS_DELIVER_ACTION broadcast with an initial RESULT_OK result is what
        // triggers the arrival toast.
        app.sendOrderedBroadcast(new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION), null, null, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("短信已送达", toast());
    }

    @Test
    public void aPickedGroupOfTwoIsSentToBoth() {
        // With no number, the recipients come from the contact picker.
        SendMsgActivity send = sendScreen(null);
        send.findViewById(R.id.activity_sendmsg_getmore_id).performClick();
        ActivityController<SelectContactActivity> picking = Robolectric.buildActivity(SelectContactActivity.class,
                next(send, SelectContactActivity.class)).setup();
        // After a pause and resume and an idle of the main looper, select-all checks both seeded
        // contacts.
        picking.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        picking.get().findViewById(R.id.cb_select_all).performClick();
        picking.get().findViewById(R.id.ll_sure).performClick();

        ((EditText) send.findViewById(R.id.activity_msg_send_msgcontent_edittext_id)).setText("开会");
        send.findViewById(R.id.activity_msg_send_button_layout_id).performClick();
        // Each picked contact gets its own sent row with the same body.
        assertEquals(Arrays.asList("13800000001:开会", "13900000002:开会"), bodies("body = '开会'"));
        assertEquals("短信群发成功", toast());
        // A group send finishes the screen without waiting for a sent report, unlike a single
        // send.
        assertTrue(send.isFinishing());
    }

    @Test
    public void aDictatedPhraseFillsTheBodyAndLeavingReleasesTheRecognizer() {
        ActivityController<SendMsgActivity> screen = Robolectric.buildActivity(SendMsgActivity.class,
                new Intent().putExtra(SendMsgActivity.PHONE_NUM, "13900000002")).setup();
        SendMsgActivity send = screen.get();
        send.findViewById(R.id.yuyin_mms).performClick();
        Bundle heard = new Bundle();
        // The recognizer's results bundle carries the heard phrases as a list under
        // RESULTS_RECOGNITION.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("我到家了")));
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(recognizer).triggerOnResults(heard);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我到家了", ((EditText) send.findViewById(R.id.activity_msg_send_msgcontent_edittext_id)).getText().toString());
        // Destroying the activity must destroy the recognizer the dictation tap created.
        screen.destroy();
        assertTrue(shadowOf(recognizer).isDestroyed());
    }

    private FontSizeManagerActivity fontScreen(Activity from) {
        from.findViewById(R.id.iv_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_change).performClick();
        // The font screen is built from the intent the menu item started.
        return Robolectric.buildActivity(FontSizeManagerActivity.class, next(from, FontSizeManagerActivity.class)).setup().get();
    }

    @Test
    public void theChosenTextSizeIsStoredAndApplied() throws Exception {
        ActivityController<MsgListsActivity> listing = Robolectric.buildActivity(MsgListsActivity.class).setup();
        MsgListsActivity screen = listing.get();
        listShown(screen, 3);
        FontSizeManagerActivity font = fontScreen(screen);
        font.findViewById(R.id.big_font).performClick();
        font.findViewById(R.id.tv_ok).performClick();
        // The big option is stored as level 2 under msg_text_size_lv.
        assertEquals(2, SPUtils.getInt(app, "msg_text_size_lv", 0));

        // The pause and resume make the list screen apply the stored level; 50 sp is turned into
        // pixels with the display metrics and compared within 0.1.
        listing.pause().resume();
        float big = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 50, screen.getResources().getDisplayMetrics());
        assertEquals(big, ((TextView) screen.findViewById(R.id.tv_msg_list)).getTextSize(), 0.1f);
        // Idling lets the adapter rebind its rows with the new size before a row is read.
        shadowOf(Looper.getMainLooper()).idle();
        View row = listShown(screen, 3).getChildAt(0);
        assertEquals(big, ((TextView) row.findViewById(R.id.item_listview_phonerecord_textview_phonename_id)).getTextSize(), 0.1f);
    }

    @Test
    public void confirmingTheTextSizeUnchangedKeepsTheStoredLevel() throws Exception {
        // The thread screen uses its own key; confirming without a choice must keep level 2
        // instead of writing a default.
        SPUtils.putInt(app, "msg_ditail_text_size_lv", 2);
        MsgDetailActivity thread = openThread(Robolectric.setupActivity(MsgListsActivity.class), 1);
        fontScreen(thread).findViewById(R.id.tv_ok).performClick();
        assertEquals(2, SPUtils.getInt(app, "msg_ditail_text_size_lv", 0));
    }

    @Test
    public void theAppOffersWhatTheSystemAsksOfADefaultSmsApp() {
        PackageManager pm = app.getPackageManager();
        Intent deliver = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).setPackage(app.getPackageName());
        // Each query resolves against the app's manifest, and get(0) throws if the component is
        // missing: the deliver receiver guarded by BROADCAST_SMS, the WAP push receiver for the
        // MMS MIME type guarded by BROADCAST_WAP_PUSH, SENDTO handled by SendMsgActivity, and the
        // respond-via-message service guarded by SEND_RESPOND_VIA_MESSAGE.
        assertEquals(Manifest.permission.BROADCAST_SMS, pm.queryBroadcastReceivers(deliver, 0).get(0).activityInfo.permission);
        Intent push = new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION).setDataAndType(null, "application/vnd.wap.mms-message")
                .setPackage(app.getPackageName());
        assertEquals(Manifest.permission.BROADCAST_WAP_PUSH, pm.queryBroadcastReceivers(push, 0).get(0).activityInfo.permission);
        Intent compose = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:13800000001")).setPackage(app.getPackageName());
        assertEquals(SendMsgActivity.class.getName(), pm.queryIntentActivities(compose, 0).get(0).activityInfo.name);
        Intent respond = new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE, Uri.parse("smsto:13800000001"))
                .setPackage(app.getPackageName());
        assertEquals(Manifest.permission.SEND_RESPOND_VIA_MESSAGE, pm.queryIntentServices(respond, 0).get(0).serviceInfo.permission);
    }
}
