/*
 * Shows one contact, found by a phone number passed in the launching intent, and offers edit,
 * delete, call and text actions. onCreate reads the phoneNum and phoneName extras. setupView looks
 * the number up through ContactsManager and falls back to the raw extras when no stored contact
 * matches; setEnvent then wires the click handlers. The edit menu leads either to
 * ContactsEditActivity, whose returned number replaces phoneNum in onActivityResult and is re-read
 * in onResume, or to a delete confirmation that removes the contact, posts a DeleteContact event
 * and closes. Dialing needs CALL_PHONE, requested through EasyPermissions, with a settings dialog
 * after a permanent denial.
 */
package com.galmebex.feast.launcher.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.ui.bean.ContactsItem;
import com.galmebex.feast.launcher.ui.bean.DeleteContact;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.galmebex.feast.launcher.util.manager.ContactsManager;
import com.galmebex.feast.launcher.widget.CustomDialog;
import com.wifi.data.open.WKData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ContactsDetailsActivity extends NoFontChangeActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private ImageView imageview, iv_edit;
    private TextView name_textview, number_textview;
    private LinearLayout ll_call_phone, ll_send_msg;
    private ContactsItem contactsItem;
    /**
     * Permission set checked before dialing and passed to both hasPermissions and
     * requestPermissions.
     */
    String[] calls = new String[]{
            Manifest.permission.CALL_PHONE
    };
    /**
     * Request code for the CALL_PHONE request; the result comes back through
     * onRequestPermissionsResult.
     */
    private static final int RC_AUDIO_STORE = 1;
    /**
     * phoneNum is the key for every contact lookup and the target for dialing and texting; it is
     * replaced by the number returned from the edit screen.
     */
    private String phoneNum, phoneName;
    CustomDialog editDialog;
    CustomDialog deleteDialog;
    /**
     * Request code for ContactsEditActivity; onActivityResult does not compare requestCode with it
     * and acts on any non-null result intent.
     */
    public static final int CONTACT_PHONENUMBER = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_details);
        // The caller must supply an extras bundle; getExtras() returns null without one, and a
        // missing key yields a null string.
        phoneNum = getIntent().getExtras().getString("phoneNum");
        phoneName = getIntent().getExtras().getString("phoneName");
        setupView();
        setEnvent();
    }

    private void setEnvent() {
        iv_edit.setOnClickListener(this);
        ll_call_phone.setOnClickListener(this);
        ll_send_msg.setOnClickListener(this);
    }

    private void setupView() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        number_textview = (TextView) findViewById(R.id.number_textview);
        name_textview = (TextView) findViewById(R.id.name_textview);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        imageview = (ImageView) findViewById(R.id.imageview);
        ll_call_phone = (LinearLayout) findViewById(R.id.ll_call_phone);
        ll_send_msg = (LinearLayout) findViewById(R.id.ll_send_msg);
        // A stored contact wins over the passed extras; when the number is not stored, the extras
        // are shown as they are and no photo is set.
        contactsItem = ContactsManager.defaultManager(ContactsDetailsActivity.this).getContactsForPhone(phoneNum);

        if (contactsItem != null) {
            name_textview.setText(contactsItem.getName());
            number_textview.setText(contactsItem.getNumber());
            Bitmap bitmap = contactsItem.getBitmap();
            // Without a bitmap the layout's default image stays.
            if (bitmap != null) {
                imageview.setImageBitmap(bitmap);
            }
        } else {
            name_textview.setText(phoneName);
            number_textview.setText(phoneNum);
        }

    }

    @Override
    public void onClick(View v) {
        // Each branch records a key through DaWenUtils.maiDian before acting.
        switch (v.getId()) {
            case R.id.iv_edit:
                DaWenUtils.maiDian(this,MaiDianEnum.LIANXIRENXIANGQING_CAIDAN.getKey());
                editContact();
                break;
            case R.id.ll_call_phone:
                DaWenUtils.maiDian(this,MaiDianEnum.LIANXIRENXIANGQING_DADIANHUA.getKey());
                // Dials at once if the permission is held; otherwise the system prompt appears
                // with the rationale text, and the outcome arrives through
                // onRequestPermissionsResult.
                if (EasyPermissions.hasPermissions(this, calls)) {
                    callPhone();
                } else {
                    EasyPermissions.requestPermissions(this, "权限申请\n\n大闻桌面需使用 电话 权限,以正常使用拨打电话等功能。\n\n请允许相关权限", RC_AUDIO_STORE, calls);
                }
                break;
            case R.id.ll_send_msg:
                DaWenUtils.maiDian(this,MaiDianEnum.LIANXIRENXIANGQING_FADUANXIN.getKey());
                Intent intent = new Intent(ContactsDetailsActivity.this, SendMsgActivity.class);
                Bundle bundle = new Bundle();
                // SendMsgActivity reads the number under "phone_num", a different key from the
                // "phoneNum" this screen receives.
                bundle.putString("phone_num", phoneNum);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

        }

    }

    private void editContact() {
        // A new dialog is built on each tap; the field keeps only the latest one, which onDestroy
        // dismisses if it is showing.
        editDialog = new CustomDialog(ContactsDetailsActivity.this, R.layout.dialog_contacts_edit, R.style.Theme_dialog);
        editDialog.show();
        editDialog.findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DaWenUtils.maiDian(ContactsDetailsActivity.this,MaiDianEnum.LIANXIRENXIANGQING_CAIDAN_GENGGAILIANXIREN.getKey());
                contactsEditClick();
                if (editDialog != null && editDialog.isShowing()) {
                    editDialog.dismiss();
                }
            }
        });
        TextView tv_delete = (TextView) editDialog.findViewById(R.id.tv_delete);
        // Delete is hidden when the number has no stored contact, since deleteContactsItem needs a
        // ContactsItem.
        if (contactsItem == null) {
            tv_delete.setVisibility(View.GONE);
        }
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DaWenUtils.maiDian(ContactsDetailsActivity.this,MaiDianEnum.LIANXIRENXIANGQING_CAIDAN_SHANCHU.getKey());
                deleteContacts();
                if (editDialog != null && editDialog.isShowing()) {
                    editDialog.dismiss();
                }
            }
        });
        editDialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editDialog != null) {
                    DaWenUtils.maiDian(ContactsDetailsActivity.this,MaiDianEnum.LIANXIRENXIANGQING_CAIDAN_QUXIAO.getKey());
                    editDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity.
        if(editDialog!=null && editDialog.isShowing()){
            editDialog.dismiss();
        }
    }

    private void contactsEditClick() {

        Intent intent = new Intent(ContactsDetailsActivity.this, ContactsEditActivity.class);
        Bundle bundle = new Bundle();
        // Stored values are preferred so the edit screen opens with what is saved rather than with
        // the intent extras.
        if (contactsItem != null) {
            bundle.putString("phoneNum", contactsItem.getNumber());
            bundle.putString("phoneName", contactsItem.getName());
        } else {
            bundle.putString("phoneNum", phoneNum);
            bundle.putString("phoneName", phoneName);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, CONTACT_PHONENUMBER);
    }

    private void deleteContacts() {
        // The menu is closed first so only the confirmation is on screen; the caller's own dismiss
        // afterwards is skipped by its isShowing check.
        if(editDialog!=null && editDialog.isShowing()){
            editDialog.dismiss();
        }
        deleteDialog = new CustomDialog(ContactsDetailsActivity.this, R.layout.dialog_delete_contacts, R.style.Theme_dialog);
        deleteDialog.show();
        deleteDialog.findViewById(R.id.iv_delete_canle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
            }
        });

        TextView tv_delete_contact = (TextView) deleteDialog.findViewById(R.id.tv_delete_contact);
        // The prompt names the contact by phoneName, or by number when phoneName is null or empty;
        // e.g. with an empty name and phoneNum "5550100", the text is the resource prefix followed
        // by "5550100?".
        if (!TextUtils.isEmpty(phoneName)) {
            tv_delete_contact.setText(getResources().getText(R.string.text_delete_contact) + phoneName + "?");
        } else {
            tv_delete_contact.setText(getResources().getText(R.string.text_delete_contact) + phoneNum + "?");
        }
        deleteDialog.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion happens only when a stored contact exists. The posted event tells
                // subscribers the contact is gone, and finish closes this screen.
                if (contactsItem != null) {
                    ContactsManager.defaultManager(ContactsDetailsActivity.this).deleteContactsItem(contactsItem);
                    DeleteContact deleteContact = new DeleteContact();
                    deleteContact.setDelete(true);
                    EventBus.getDefault().post(deleteContact);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd under the same page name in onPause.
        WKData.onPageStart("联系人详情");
        // This runs after onActivityResult and looks up by phoneNum, which holds any number
        // returned from the edit screen. Name and number change only when a match is found, and
        // the photo is not refreshed here.
        contactsItem = ContactsManager.defaultManager(this).getContactsForPhone(phoneNum);
        if (contactsItem != null) {
            name_textview.setText(contactsItem.getName());
            number_textview.setText(contactsItem.getNumber());
        }
    }


    private void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // ACTION_CALL places the call without a confirmation screen, which is why CALL_PHONE is
        // checked first.
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edit that returns no result intent leaves the screen untouched; resultCode is not
        // checked.
        if (data != null) {
            // Any exception in the lookup or view updates is caught below and logged under
            // "MyLog", and the remaining views keep their old content.
            try {
                String number = data.getStringExtra("number");
                // phoneNum is updated before the lookup so onResume, calling, texting and later
                // edits all use the new number.
                phoneNum = number;
                contactsItem = ContactsManager.defaultManager(ContactsDetailsActivity.this).getContactsForPhone(number);
                TextView nameEdit = (TextView) findViewById(R.id.name_textview);
                TextView numberEdit = (TextView) findViewById(R.id.number_textview);
                nameEdit.setText(contactsItem.getName());
                numberEdit.setText(number);
                ImageView photoView = (ImageView) findViewById(R.id.imageview);
                // Unlike setupView, a missing photo resets the view to the default drawable, so a
                // previous picture is not kept.
                if (contactsItem.getBitmap() != null) {
                    photoView.setImageBitmap(contactsItem.getBitmap());
                } else {
                    photoView.setImageResource(R.drawable.bg_dianhua_wtx);
                }
            } catch (Exception e) {
                Log.i("MyLog", e.toString());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WKData.onPageEnd("联系人详情");
        // The delete confirmation is dropped on pause, and nulling the field makes the guard in
        // its cancel handler skip.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app settings dialog; after a plain denial no call is
        // made.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限申请")
                    .setRationale("\n需使用:电话权限,以正常使用拨打电话等功能。\n\n请在设置-应用-大闻桌面-权限中开启相关权限。")
                    .setPositiveButton("授权")
                    .setNegativeButton("取消")
                    .build().show();
        }
    }
}
