/*
 * onCreate reads the extras once, looks the number up through ContactsManager and fills both
 * fields. The save button runs save, which checks the number, updates the found contact or inserts
 * a new one, and only then writes preferences, posts on EventBus and sets the result. Every other
 * click, the toolbar's back arrow included, ends the screen without saving.
 */
package com.galmebex.feast.launcher.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galmebex.feast.launcher.LauncherAppState;
import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.ui.bean.ContactsItem;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.ToastUtil;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.galmebex.feast.launcher.util.manager.ContactsManager;

import org.greenrobot.eventbus.EventBus;

/**
 * New or edit a contact. Started with "phoneNum" (and "phoneName"): the stored contact with that
 * number is edited, else a new one is made with them filled in. Saving writes through
 * ContactsManager, posts the saved ContactsItem on EventBus and returns its number under "number".
 * With "need_add_to_workspace" the contact is also handed to the home screen as the chooser does
 * (name, number, id and addcontact in the launcher's preferences), and the add screen is closed.
 */
public class ContactsEditActivity extends NoFontChangeActivity implements View.OnClickListener {

    private EditText et_name, et_number;
    /**
     * The stored contact found for the passed number, or null, which makes the screen a
     * new-contact form and makes save insert.
     */
    private ContactsItem contactsItem;
    private boolean mNeedAddToWorkspace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_edit);
        Intent intent = getIntent();
        String phoneNum = intent.getStringExtra("phoneNum");
        String phoneName = intent.getStringExtra("phoneName");
        mNeedAddToWorkspace = intent.getBooleanExtra("need_add_to_workspace", false);
        // With an empty or missing phoneNum there is no lookup, so the screen always opens as the
        // new-contact form.
        if (!TextUtils.isEmpty(phoneNum)) {
            contactsItem = ContactsManager.defaultManager(getApplicationContext()).getContactsForPhone(phoneNum, false);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(contactsItem == null ? R.string.contact_new_title : R.string.contact_edit_title);
        et_name = (EditText) findViewById(R.id.et_name);
        et_number = (EditText) findViewById(R.id.et_number);
        // A found contact's own name and number win over the extras; otherwise the extras are
        // shown as given, and a missing one leaves its field empty.
        et_name.setText(contactsItem != null ? contactsItem.getName() : phoneName);
        et_number.setText(contactsItem != null ? contactsItem.getNumber() : phoneNum);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The toolbar and cancel share this listener, so any view other than the save button
        // counts as cancel.
        if (v.getId() == R.id.tv_save) {
            DaWenUtils.maiDian(this, MaiDianEnum.DIANHUABEN_XINJIANLIANXIREN_BAOCUN.getKey());
            save();
        } else {
            DaWenUtils.maiDian(this, MaiDianEnum.DIANHUABEN_XINJIANLIANXIREN_QUXIAO.getKey());
            finish();
        }
    }

    private void save() {
        String name = et_name.getText().toString().trim();
        String number = et_number.getText().toString().trim();
        // Only the number is required; an empty name is stored as is, and getShowString then shows
        // the number.
        if (TextUtils.isEmpty(number)) {
            ToastUtil.makeText(getApplicationContext(), R.string.contact_no_number, Toast.LENGTH_SHORT).show();
            return;
        }
        ContactsManager manager = ContactsManager.defaultManager(getApplicationContext());
        // Editing reuses the found object so its id and other fields survive; only name and number
        // are replaced.
        ContactsItem item = contactsItem != null ? contactsItem : new ContactsItem();
        item.setName(name);
        item.setNumber(number);
        if (contactsItem != null) {
            if (!manager.updateContactsItem(item, false)) {
                ToastUtil.makeText(getApplicationContext(), R.string.contact_save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // insertContactsItemForId tells the user itself when the insert fails.
            long id = manager.insertContactsItemForId(item);
            // -1 is the failure value; the screen stays open with the typed text so the user can
            // try again.
            if (id == -1) {
                return;
            }
            // The new row's id is copied in first, so the preferences entry and the EventBus
            // subscribers both see it.
            item.setId(String.valueOf(id));
        }
        if (mNeedAddToWorkspace) {
            // commit writes synchronously, so the entry is in place before the broadcast below
            // closes the add screen.
            getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), Context.MODE_PRIVATE).edit()
                    .putString("name", name).putString("number", number).putString("id", item.getId())
                    .putBoolean("addcontact", true).commit();
            sendBroadcast(new Intent(ContactsAddActivity.ACTION_FINISH));
        }
        EventBus.getDefault().post(item);
        setResult(RESULT_OK, new Intent().putExtra("number", number));
        finish();
    }
}
