/*
 * Robolectric tests for the phone book, contact details, editing, search, voice search,
 * home-screen contact tiles, batch delete, SMS group pick and the matching-contacts list. setUp
 * registers the test contacts provider, grants the needed permissions and seeds two contacts. The
 * static await and next helpers are shared with CallsTest: await polls worker-thread results onto
 * the main thread, and next pops and checks the next started screen. A flow across screens is
 * followed by building each next activity from the intent that next returned, so extras and
 * results pass along as they would on a device.
 */
package com.galmebex.feast.launcher.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmebex.feast.launcher.Launcher;
import com.galmebex.feast.launcher.LauncherTest;
import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.ui.bean.ContactsItem;
import com.galmebex.feast.launcher.util.PermissionUtils;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.util.manager.ContactsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Before
    public void setUp() {
        TestContactsProvider.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO);
        TestContactsProvider.add(RuntimeEnvironment.getApplication().getContentResolver(), "张三", "13800000001");
        TestContactsProvider.add(RuntimeEnvironment.getApplication().getContentResolver(), "李四", "13900000002");
    }

    /** Runs the main thread until the screens' worker threads have handed their results back. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Each pass sleeps 10 ms so worker threads can finish, then idles the main looper to
        // deliver what they posted. With 500 passes this waits about five seconds. A condition
        // that is already true skips the loop, and the final assert fails the test on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static Intent next(Activity activity, Class<?> screen) {
        // Each call removes the oldest unread started intent from the shadow, so repeated calls
        // walk the screens in the order they were started. If nothing was started the intent is
        // null and the component lookup throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void thePhonebookListsTheContactsAndARowOpensItsDetails() throws Exception {
        TelephoneBookActivity book = Robolectric.setupActivity(TelephoneBookActivity.class);
        ListView list = book.findViewById(R.id.list);
        // The phone book loads on a worker thread, so its count is polled rather than read
        // straight after setup.
        await(() -> list.getCount() == 2);

        // Row 1 is 李四, as the extras checked below confirm.
        shadowOf(list).performItemClick(1);
        Intent details = next(book, ContactsDetailsActivity.class);
        assertEquals("13900000002", details.getStringExtra("phoneNum"));
        assertEquals("李四", details.getStringExtra("phoneName"));
    }

    @Test
    public void detailsCallAndTextTheNumberTheyWereGiven() {
        // Only the number is passed; the screen looks up and shows the matching contact's name
        // itself.
        ContactsDetailsActivity details = Robolectric.buildActivity(ContactsDetailsActivity.class,
                new Intent().putExtra("phoneNum", "13800000001")).setup().get();
        assertEquals("张三", ((TextView) details.findViewById(R.id.name_textview)).getText().toString());

        details.findViewById(R.id.ll_call_phone).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
        details.findViewById(R.id.ll_send_msg).performClick();
        assertEquals("13800000001", next(details, SendMsgActivity.class).getStringExtra("phone_num"));
    }

    @Test
    public void newContactIsSavedReturnedAndListed() throws Exception {
        TelephoneBookActivity book = Robolectric.setupActivity(TelephoneBookActivity.class);
        ListView list = book.findViewById(R.id.list);
        await(() -> list.getCount() == 2);
        book.findViewById(R.id.tv_contacts_create).performClick();
        // The edit screen is built from the intent the phone book started, so it gets the same
        // extras.
        ContactsEditActivity edit = Robolectric.buildActivity(ContactsEditActivity.class,
                next(book, ContactsEditActivity.class)).setup().get();
        ((EditText) edit.findViewById(R.id.et_name)).setText("王五");
        ((EditText) edit.findViewById(R.id.et_number)).setText("13700000003");
        edit.findViewById(R.id.tv_save).performClick();

        // The result intent carries the saved number, and the contact can be read back by that
        // number from the provider.
        assertEquals("13700000003", shadowOf(edit).getResultIntent().getStringExtra("number"));
        assertEquals("王五", ContactsManager.defaultManager(edit).getContactsForPhone("13700000003").getName());
        // The phone book refreshes on its own after the save and grows from two rows to three.
        await(() -> list.getCount() == 3);
    }

    @Test
    public void searchFindsByNamePinyinAndNumber() throws Exception {
        ContactsSearchActivity search = Robolectric.setupActivity(ContactsSearchActivity.class);
        ListView list = search.findViewById(R.id.search_listView);
        // The adapter is set once loading finishes, so it is checked for null before it is
        // counted.
        await(() -> list.getAdapter() != null && list.getCount() == 4);
        EditText box = search.findViewById(R.id.edit_search);
        // Each pair is a query and the name expected at position 1: a character of the name,
        // pinyin initials, and a number prefix. Each query leaves two rows in the list.
        for (String[] query : new String[][]{{"李", "李四"}, {"zh", "张三"}, {"1390", "李四"}}) {
            box.setText(query[0]);
            assertEquals(2, list.getCount());
            assertEquals(query[1], ((ContactsItem) list.getAdapter().getItem(1)).getName());
        }
    }

    @Test
    public void aSpokenNameFillsTheSearch() throws Exception {
        ContactsSearchActivity search = Robolectric.setupActivity(ContactsSearchActivity.class);
        ListView list = search.findViewById(R.id.search_listView);
        await(() -> list.getAdapter() != null && list.getCount() == 4);
        // Tapping the mic creates a SpeechRecognizer, and the shadow's triggerOnResults feeds it a
        // recognised phrase as if it had been heard.
        search.findViewById(R.id.iv_seach).performClick();

        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("张三")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        // Idling delivers the recognition result, which fills the box and filters the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("张三", ((EditText) search.findViewById(R.id.edit_search)).getText().toString());
        assertEquals("张三", ((ContactsItem) list.getAdapter().getItem(1)).getName());
    }

    @Test
    public void contactsAddedFromTheHomeScreenGetTilesThatOpenTheirDetails() {
        // A third contact is added before the launcher is built, so the choice list has a third
        // row to pick.
        TestContactsProvider.add(RuntimeEnvironment.getApplication().getContentResolver(), "赵丽", "13600000005");
        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class).setup();
        LauncherTest.tile(home.get(), "添加联系人").performClick();
        Intent toAdd = next(home.get(), ContactsAddActivity.class);
        // The add screen receives the cell of the tile that was tapped, here column and row values
        // 2 and 3.
        assertArrayEquals(new int[]{2, 3}, toAdd.getIntArrayExtra("cell_info"));
        ContactsAddActivity add = Robolectric.buildActivity(ContactsAddActivity.class, toAdd).setup().get();
        add.findViewById(R.id.ll_choose_contact).performClick();
        ContactsChoiceActivity choice = Robolectric.buildActivity(ContactsChoiceActivity.class,
                next(add, ContactsChoiceActivity.class)).setup().get();
        ListView list = choice.findViewById(R.id.listView);
        // The third child of the choice list is the newly added contact; picking it finishes the
        // chooser.
        list.getChildAt(2).performClick();
        assertTrue(choice.isFinishing());
        // Pausing and resuming makes the launcher rebuild its tiles, so the new contact tile
        // appears.
        home.pause().resume();
        LauncherTest.tile(home.get(), "赵丽").performClick();
        assertEquals("13600000005", next(home.get(), ContactsDetailsActivity.class).getStringExtra("phoneNum"));

        LauncherTest.tile(home.get(), "添加联系人").performClick();
        add = Robolectric.buildActivity(ContactsAddActivity.class, next(home.get(), ContactsAddActivity.class)).setup().get();
        add.findViewById(R.id.ll_add_contact).performClick();
        ContactsEditActivity edit = Robolectric.buildActivity(ContactsEditActivity.class,
                next(add, ContactsEditActivity.class)).setup().get();
        ((EditText) edit.findViewById(R.id.et_name)).setText("王五");
        ((EditText) edit.findViewById(R.id.et_number)).setText("13700000003");
        edit.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the edit screen saves, the add screen finishes once the main looper has run.
        assertTrue(add.isFinishing());
        home.pause().resume();

        // A freshly built launcher still shows both tiles, so they were stored and not kept only
        // in the first launcher's memory.
        Launcher again = Robolectric.setupActivity(Launcher.class);
        LauncherTest.tile(again, "赵丽").performClick();
        assertEquals("13600000005", next(again, ContactsDetailsActivity.class).getStringExtra("phoneNum"));
        LauncherTest.tile(again, "王五").performClick();
        assertEquals("13700000003", next(again, ContactsDetailsActivity.class).getStringExtra("phoneNum"));
        // Opened without the add screen's extras, the choice screen does not finish.
        assertFalse(Robolectric.setupActivity(ContactsChoiceActivity.class).isFinishing());
    }

    @Test
    public void batchDeleteRemovesTheCheckedRowsKeepingAContactsOtherNumbers() throws Exception {
        // 王五 has two numbers, so the phone book shows four rows, one per number.
        TestContactsProvider.add(RuntimeEnvironment.getApplication().getContentResolver(), "王五", "13700000003", "13700000004");
        TelephoneBookActivity book = Robolectric.setupActivity(TelephoneBookActivity.class);
        ListView list = book.findViewById(R.id.list);
        await(() -> list.getCount() == 4);
        // A row checked before a cancelled delete is not checked when delete mode opens again.
        book.findViewById(R.id.iv_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_delete).performClick();
        // Row 1 is checked and then the delete is cancelled.
        shadowOf(list).performItemClick(1);
        book.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_delete_canle).performClick();
        book.findViewById(R.id.iv_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_delete).performClick();
        // Rows 0 and 2 are checked: 13800000001 and 王五's 13700000003, as the provider checks below
        // confirm.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(2);
        book.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();

        // The two remaining rows are 李四 and 王五's other number. Only the checked number of a
        // contact is removed, not the whole contact.
        await(() -> list.getCount() == 2);
        ContactsManager contacts = ContactsManager.defaultManager(book);
        assertEquals(null, contacts.getContactsForPhone("13800000001"));
        assertEquals(null, contacts.getContactsForPhone("13700000003"));
        assertEquals("王五", contacts.getContactsForPhone("13700000004").getName());
    }

    @Test
    public void withoutTheContactsPermissionDeleteAsksForAContact() {
        // Permissions are denied before the activity is built, so the phone book has no contacts
        // to check and the delete button only prompts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        TelephoneBookActivity book = Robolectric.setupActivity(TelephoneBookActivity.class);
        book.findViewById(R.id.iv_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_delete).performClick();
        book.findViewById(R.id.tv_delete).performClick();
        assertEquals("请选择联系人", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_textview)).getText().toString());
    }

    @Test
    public void aGroupPickReachesTheSmsScreenOnceEach() {
        SendMsgActivity send = Robolectric.setupActivity(SendMsgActivity.class);
        send.findViewById(R.id.activity_sendmsg_getmore_id).performClick();
        ActivityController<SelectContactActivity> picking = Robolectric.buildActivity(SelectContactActivity.class,
                next(send, SelectContactActivity.class)).setup();
        // Pausing and resuming, then idling, gives the picker its chance to load the two contacts
        // before they are counted.
        picking.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        SelectContactActivity pick = picking.get();
        ListView list = pick.findViewById(R.id.list);
        assertEquals(2, list.getCount());

        // Checking one row and then select-all still yields each contact once, not three picks.
        list.getChildAt(0).findViewById(R.id.item_cb).performClick();
        pick.findViewById(R.id.cb_select_all).performClick();
        pick.findViewById(R.id.ll_sure).performClick();
        assertEquals(2, send.contactsItems.size());
        // The recipient box shortens the picked names and appends the count.
        assertEquals("...李四...2人", ((EditText) send.findViewById(R.id.activity_msg_send_msguser_edittext_id)).getText().toString());
    }

    @Test
    public void matchingContactsAreEachCalledOrTexted() {
        // The two seeded contacts are stored under other_num, and the matching screen lists
        // exactly these.
        SPUtils.setContactsItems(RuntimeEnvironment.getApplication(),
                ContactsManager.defaultManager(RuntimeEnvironment.getApplication()).getContactsItems(false), "other_num");
        MatchingContactsActivity matching = Robolectric.setupActivity(MatchingContactsActivity.class);
        ListView list = matching.findViewById(R.id.list_mathching);
        assertEquals(2, list.getCount());

        // Each row has its own call and SMS buttons, and each acts on that row's number.
        list.getChildAt(0).findViewById(R.id.ll_call_phone).performClick();
        assertEquals("tel:13800000001", shadowOf(matching).getNextStartedActivity().getDataString());
        list.getChildAt(1).findViewById(R.id.ll_send_msm).performClick();
        assertEquals("13900000002", next(matching, SendMsgActivity.class).getStringExtra("phone_num"));
    }

    @Test
    public void afterAnEditTheDetailsCallTheNewNumber() {
        ContactsDetailsActivity details = Robolectric.buildActivity(ContactsDetailsActivity.class,
                new Intent().putExtra("phoneNum", "13800000001")).setup().get();
        details.findViewById(R.id.iv_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_change).performClick();
        Intent editing = next(details, ContactsEditActivity.class);
        ContactsEditActivity edit = Robolectric.buildActivity(ContactsEditActivity.class, editing).setup().get();
        ((EditText) edit.findViewById(R.id.et_number)).setText("13800000009");
        edit.findViewById(R.id.tv_save).performClick();
        // The edit's result is handed to the details screen by hand, because the two activities
        // were built separately and are not linked.
        shadowOf(details).receiveResult(editing, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        assertEquals("13800000009", ((TextView) details.findViewById(R.id.number_textview)).getText().toString());
        details.findViewById(R.id.ll_call_phone).performClick();
        assertEquals("tel:13800000009", shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void searchAsksForTheContactsPermissionAndLoadsOnceGranted() throws Exception {
        // The permissions are denied before the screen is built, so it asks for them at creation.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PermissionUtils.PERMISSION_CONTACTS);
        ContactsSearchActivity search = Robolectric.setupActivity(ContactsSearchActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(search).getLastRequestedPermission();
        assertEquals(Arrays.asList(PermissionUtils.PERMISSION_CONTACTS), Arrays.asList(asked.requestedPermissions));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.PERMISSION_CONTACTS);
        // Zeros equal PERMISSION_GRANTED, so the result reports every requested permission as
        // granted, one entry per permission. The screen then loads, which the await below
        // confirms.
        search.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[2]);
        ListView list = search.findViewById(R.id.search_listView);
        await(() -> list.getAdapter() != null && list.getCount() == 4);
    }
}
