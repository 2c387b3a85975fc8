/*
 * Shows the device's contacts as a list. Once contacts permission is held, the list is loaded on a
 * background thread, and the result reaches the main thread through a Handler keyed by message
 * codes. A bottom menu, opened from the menu icon or a long press, switches into a delete mode. In
 * that mode, taps toggle check flags kept on the ContactsItem objects in mData. Confirming a
 * deletion runs deleteCheckItem on a worker thread, which trims one number from a multi-number
 * contact or deletes the contact, then posts a reload. EventBus events for inserted or deleted
 * contacts also reload mData, and onResume reapplies a stored text-size level.
 */
package com.galmebex.feast.launcher.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.ui.adapter.ContactsListAdapter;
import com.galmebex.feast.launcher.ui.bean.ContactsItem;
import com.galmebex.feast.launcher.ui.bean.DeleteContact;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.PermissionUtils;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.util.TelephonyUtils;
import com.galmebex.feast.launcher.util.ToastUtil;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.galmebex.feast.launcher.util.manager.ContactsManager;
import com.galmebex.feast.launcher.widget.CustomDialog;
import com.wifi.data.open.WKData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Also receives the EasyPermissions callbacks for the contacts request, which always uses code
 * 10008 here.
 */
public class TelephoneBookActivity extends NoFontChangeActivity implements pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {

    /**
     * Rows backing the list; the whole list is replaced on each reload, and the items' checked
     * flags are the delete selection.
     */
    private List<ContactsItem> mData;
    private ContactsListAdapter mAdapter;
    private Toolbar toolbar;
    private LinearLayout ll_contacts;
    private TextView tv_telephone_book;
    private TextView tv_contacts_create;

    private ImageView ivMenu;
    private CheckBox mSelectAll;
    private TextView tv_delete;
    private LinearLayout ll_search;

    /**
     * One shared listener serves the menu icon, the delete button and the select-all checkbox.
     */
    private ContactsListOnclickListener mOnclickListener;
    private int mIndex;
    private LinearLayout ll_permission;
    private LinearLayout ll_open_permission;
    private LinearLayout ll_no_contact;
    /**
     * Index last reported by onItemSelected; it starts at 0 and only picks the row dialled by the
     * call key.
     */
    private int itemSelectPosition;
    private ContactsManager contactsManager;

    private TextView tv_open_permission;
    private TextView tv_permission_content;
    private TextView tv_search;

    private class ContactsListOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_menu:
                    // The menu icon reports its event and then opens the same bottom menu as a
                    // long press.
                    WKData.onEvent(MaiDianEnum.DIANHUABEN_CAIDAN.getKey(), DaWenUtils.getDaWenDesk(TelephoneBookActivity.this));
                    popupDialog();
                    break;
                case R.id.tv_delete:
                    // Checked rows are counted first; with a null list the empty iterator gives
                    // zero, so the toast branch runs.
                    Iterator<ContactsItem> iterator = null == mData ? new ArrayList<ContactsItem>().iterator() : mData.iterator();
                    int checkItem = 0;
                    while (iterator.hasNext()) {
                        ContactsItem next = iterator.next();
                        if (next.isChecked()) {
                            checkItem++;
                        }
                    }
                    if (checkItem > 0) {
                        // Confirmation dialog; contacts are only removed from its delete button.
                        final CustomDialog phoneDialog = new CustomDialog(TelephoneBookActivity.this, R.layout.dialog_delete_call_logs, R.style.Theme_dialog);
                        phoneDialog.show();
                        TextView tv_delete_calllogs = (TextView) phoneDialog.findViewById(R.id.tv_delete_calllogs);
                        tv_delete_calllogs.setText("确定要删除此联系人吗?");
                        phoneDialog.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DaWenUtils.maiDian(TelephoneBookActivity.this, MaiDianEnum.DIANHUABEN_CAIDAN_XUANZESHANCHU_SHANCHU.getKey());
                                // Deletion reads and writes contacts, so it runs off the main
                                // thread; deleteCheckItem reports back through handler codes 0 or
                                // 2.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        deleteCheckItem();
                                    }
                                }).start();
                                if (null != phoneDialog && phoneDialog.isShowing()) {
                                    phoneDialog.dismiss();
                                }
                            }
                        });
                        phoneDialog.findViewById(R.id.iv_delete_canle).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DaWenUtils.maiDian(TelephoneBookActivity.this, MaiDianEnum.DIANHUABEN_CAIDAN_XUANZESHANCHU_GUANBI.getKey());

                                if (null != phoneDialog && phoneDialog.isShowing()) {
                                    phoneDialog.dismiss();
                                }
                            }
                        });
                        // Delete mode is left as soon as the dialog shows, whichever button is
                        // pressed later; hideDeleteModel keeps the items' checked flags, so a
                        // later confirm still sees the selection.
                        hideDeleteModel();
                    } else {
                        ToastUtil.makeText(getApplicationContext(), R.string.please_select_contact_person, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.cb_select_all:
                    // The mIsSelectAll flag, not the checkbox state, picks the branch: a second
                    // press clears all rows, otherwise all rows get checked, and with no rows
                    // nothing changes.
                    if (mIsSelectAll) {
                        clearAllCheckItem();
                    } else {
                        if (null != mData && mData.size() > 0) {
                            addAllCheckItem();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Request code for the new-contact screen started from tv_contacts_create.
     */
    private int CREATE_CODE = 1;
    String[] contacts = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    private static final int RC_AUDIO_STORE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_list);
        // Registered here and unregistered in onDestroy, so insertContact and deleteContact can
        // reload the list for the activity's whole life.
        EventBus.getDefault().register(this);
        contactsManager = ContactsManager.defaultManager(getApplicationContext());
        // initView must run before requestContacts, because the load path ends in handler code 3,
        // which uses the adapter and the empty view.
        initView();
        requestContacts();
    }

    /**
     * EasyPermissions calls this method again when request 10008 is granted, so a grant leads to
     * addData; onPermissionsGranted also calls addData for the same code.
     */
    @AfterPermissionGranted(10008)
    private void requestContacts() {
        if (PermissionUtils.hasContactsPermission(this)) {

            addData();
        } else {
            // Without permission nothing loads; the answer comes back through
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "权限申请\n\n需获取通讯录权限,以正常使用电话本、通讯录等功能。\n\n请点击确定后允许相关权限。", 10008, PermissionUtils.PERMISSION_CONTACTS);
        }
    }

    private void addData() {
        // mData is assigned on this worker thread, and the adapter and views are touched only when
        // message 3 is handled on the main thread.
        new Thread() {
            public void run() {
                mData = contactsManager.getContactsItems(true);
                handler.sendEmptyMessage(3);
            }
        }.start();
    }

    private void initView() {
        mAdapter = new ContactsListAdapter(this);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In delete mode a tap checks or unchecks the row instead of opening it.
                if (mIsDeleteModel) {
                    addDeleteItem(position);
                    return;
                }
                DaWenUtils.maiDian(TelephoneBookActivity.this, MaiDianEnum.DIANHUA_TONGHUAJILU_DIANHUAXIANGQING.getKey());
                // The detail screen receives the tapped row's number and name under phoneNum and
                // phoneName.
                ContactsItem temp = mData.get(position);
                Intent intent = new Intent(TelephoneBookActivity.this, ContactsDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("phoneNum", temp.getNumber());
                bundle.putString("phoneName", temp.getName());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // A long press opens the bottom menu rather than acting on the pressed row.
        listView.setOnItemLongClickListener(onItemLongClickListener);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        ivMenu = findViewById(R.id.iv_menu);
        mSelectAll = findViewById(R.id.cb_select_all);
        tv_delete = findViewById(R.id.tv_delete);
        mOnclickListener = new ContactsListOnclickListener();
        ivMenu.setOnClickListener(mOnclickListener);
        tv_delete.setOnClickListener(mOnclickListener);
        mSelectAll.setOnClickListener(mOnclickListener);

        ll_contacts = findViewById(R.id.ll_contacts);

        tv_telephone_book = findViewById(R.id.tv_telephone_book);
        tv_contacts_create = findViewById(R.id.tv_contacts_create);

        ll_permission = findViewById(R.id.ll_permission);
        ll_open_permission = findViewById(R.id.ll_open_permission);

        ll_no_contact = findViewById(R.id.ll_no_contact);

        tv_open_permission = findViewById(R.id.tv_open_permission);

        tv_permission_content = findViewById(R.id.tv_permission_content);
        tv_permission_content.setText("电话功能受限。");

        // Retry button on the permission view: it loads if permission is now held, else it asks
        // again with the same code 10008.
        tv_open_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.hasContactsPermission(TelephoneBookActivity.this)) {
                    addData();
                } else {
                    EasyPermissions.requestPermissions(TelephoneBookActivity.this, "权限申请\n\n需获取通讯录权限,以正常使用电话本、通讯录等功能。\n\n请点击确定后允许相关权限。", 10008, PermissionUtils.PERMISSION_CONTACTS);
                }
            }
        });

        tv_search = findViewById(R.id.tv_search);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaWenUtils.maiDian(TelephoneBookActivity.this, MaiDianEnum.DIANHUABEN_SOUSUO.getKey());
                Intent intent = new Intent(TelephoneBookActivity.this, ContactsSearchActivity.class);
                startActivity(intent);
            }
        });

        tv_contacts_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaWenUtils.maiDian(TelephoneBookActivity.this, MaiDianEnum.DIANHUABEN_XINJIANLIANXIREN.getKey());
                //启动新建联系人页面
                Intent intent = new Intent(TelephoneBookActivity.this, ContactsEditActivity.class);
                Bundle bundle = new Bundle();
                // The new-contact screen gets an empty name and number plus telephonebook false,
                // and is started for a result with CREATE_CODE.
                bundle.putString("phoneName", "");
                bundle.putString("phoneNum", "");
                intent.putExtra("telephonebook", false);
                intent.putExtras(bundle);
                startActivityForResult(intent, CREATE_CODE);
            }
        });


        // Selection changes feed itemSelectPosition, which the call-key handler below reads.
        listView.setOnItemSelectedListener(itemSelectedListener);
        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean retValue = false;
                // The call key dials the selected row's number and consumes the event; other keys
                // fall through to the list's default handling.
                if (keyCode == KeyEvent.KEYCODE_CALL) {
                    ContactsItem vaule = (ContactsItem) mAdapter.getItem(itemSelectPosition);
                    String number = vaule.getNumber();
                    TelephonyUtils.dial(TelephoneBookActivity.this, number, false);
                    retValue = true;
                }
                return retValue;
            }
        });
    }

    /**
     * Maps the stored level 0, 1 or 2 to 30, 40 or 50 sp for the title, create and search labels;
     * for example, level 1 gives 40 sp. Any other level leaves the sizes unchanged.
     */
    private void setTextSize() {
        int size = SPUtils.getInt(this, "contant_text_size_lv", 0);
        if (size == 0) {
            tv_telephone_book.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
            tv_contacts_create.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
            tv_search.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
        } else if (size == 1) {
            tv_telephone_book.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f);
            tv_contacts_create.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f);
            tv_search.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f);
        } else if (size == 2) {
            tv_telephone_book.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50f);
            tv_contacts_create.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50f);
            tv_search.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50f);
        }
    }


    /**
     * Main-thread receiver for worker results: 0 after a successful delete, 2 after a failed
     * delete, 3 after the initial load.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Reloads synchronously on the main thread, swaps the adapter content and
                    // toggles the empty view before showing the success toast.
                    mData.clear();
                    mData = contactsManager.getContactsItems(true);
                    mAdapter.replaceAll(mData);
                    if (null != mData && mData.size() > 0) {
                        ll_no_contact.setVisibility(View.GONE);
                    } else {
                        ll_no_contact.setVisibility(View.VISIBLE);
                    }
                    ToastUtil.makeText(getApplicationContext(), "联系人删除成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    ToastUtil.makeText(getApplicationContext(), "删除失败，请检查是系统否限制本应用对联系人做相关操作", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // A null or empty load shows the empty view and leaves the adapter content as
                    // it was.
                    if (null != mData && mData.size() > 0) {
                        ll_no_contact.setVisibility(View.GONE);
                        mAdapter.replaceAll(mData);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ll_no_contact.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            itemSelectPosition = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * Groups every row's number under the row's id; for example, rows (7, A) and (7, B) give 7 ->
     * [A, B], so a contact with two numbers has a two-element list.
     */
    public HashMap<String, List<String>> getPhoneListFromRawContactId() {

        HashMap<String, List<String>> map = new HashMap<>();

        for (int i = 0; i < mData.size(); i++) {
            ContactsItem phoneBean = mData.get(i);
            String raw_contact_id = phoneBean.getId();
            // The list taken from the map is changed in place; the put then stores that same list
            // again.
            if (map.containsKey(raw_contact_id)) {

                List<String> phone = map.get(raw_contact_id);
                phone.add(phoneBean.getNumber());
                map.put(raw_contact_id, phone);
            } else {
                List<String> phone = new ArrayList<>();
                phone.add(phoneBean.getNumber());
                map.put(raw_contact_id, phone);
            }
        }

        return map;
    }

    /**
     * 更新联系人信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void insertContact(ContactsItem event) {
        // Runs on the main thread via EventBus; any non-null ContactsItem event triggers a full
        // reload from ContactsManager rather than adding just the event's item.
        if (event != null) {
            mData.clear();
            mData = contactsManager.getContactsItems(true);
            mAdapter.replaceAll(mData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteContact(DeleteContact contactsItem) {
        // Only events flagged isDelete reload the list; the rest are ignored.
        if (contactsItem.isDelete()) {
            mData.clear();
            mData = contactsManager.getContactsItems(true);
            mAdapter.replaceAll(mData);
        }
    }

    private void startDefaultContactsPackage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("content://contacts/people");
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    // 是否处于长按删除模式
    private boolean mIsDeleteModel = false;
    /**
     * Set true only by addAllCheckItem and reset by clearAllCheckItem; it decides what the
     * select-all checkbox does.
     */
    private boolean mIsSelectAll = false;

    /**
     * Restores the normal header and hides the row checkboxes; the items' checked flags are not
     * reset here.
     */
    private void hideDeleteModel() {
        ivMenu.setVisibility(View.VISIBLE);
        ll_contacts.setVisibility(View.VISIBLE);
        mSelectAll.setVisibility(View.GONE);
        mSelectAll.setClickable(false);
        tv_delete.setVisibility(View.GONE);
        mAdapter.hideDeleteCheckBox();
        mIsDeleteModel = false;
    }

    /**
     * Toggles one row's flag, hands mData to the adapter and keeps the checkboxes visible, which
     * also keeps the activity in delete mode.
     */
    private void addDeleteItem(int position) {
        ContactsItem contactsItem = mData.get(position);
        if (contactsItem.isChecked()) {
            contactsItem.setChecked(false);
        } else {
            contactsItem.setChecked(true);
        }
        mAdapter.setData(mData);
        mAdapter.showDeleteCheckBox();
        mIsDeleteModel = true;
    }

    /**
     * Checks every row and sets both delete mode and select-all; with a null list nothing changes
     * at all.
     */
    private void addAllCheckItem() {
        if (mData != null) {
            for (Iterator iterator = mData.iterator(); iterator.hasNext(); ) {
                ContactsItem next = (ContactsItem) iterator.next();
                next.setChecked(true);
            }
            mAdapter.showDeleteCheckBox();
            mIsDeleteModel = true;
            mIsSelectAll = true;
        }
    }

    /**
     * Unchecks every row; unlike addAllCheckItem, the mode flags and checkbox display are updated
     * even when mData is null.
     */
    private void clearAllCheckItem() {
        if (mData != null) {
            for (Iterator iterator = mData.iterator(); iterator.hasNext(); ) {
                ContactsItem next = (ContactsItem) iterator.next();
                next.setChecked(false);
            }
        }
        mAdapter.showDeleteCheckBox();
        mIsDeleteModel = true;
        mIsSelectAll = false;
    }

    /**
     * Runs on a worker thread. Each checked row either removes just its number from a contact that
     * still has more than one, or deletes the contact. Trace: id 7 has rows A and B, both checked;
     * for A the list [A, B] has size 2, so A is removed and the contact is updated with [B]. For B
     * the same list is now [B], so the contact is deleted.
     */
    private void deleteCheckItem() {
        int checkItem = 0;
        Iterator<ContactsItem> iterator = mData.iterator();
        HashMap<String, List<String>> retMap = getPhoneListFromRawContactId();
        // Any exception stops the loop and sends code 2; rows processed before it stay changed.
        try {

            while (iterator.hasNext()) {
                ContactsItem next = iterator.next();
                if (next.isChecked()) {
                    List<String> preList = retMap.get(next.getId());
                    // preList is the one list shared by all rows of that id, so each removal
                    // shrinks what later checked rows of the contact see.
                    if (preList != null && preList.size() > 1) {
                        preList.remove(next.getNumber());
                        ContactsManager.defaultManager(getApplicationContext()).updateContactsDetails(next, preList);
                    } else {
                        ContactsManager.defaultManager(getApplicationContext()).deleteContactsItem(next);
                    }
                    checkItem++;
                }
            }
            // mData, which the list may show, is left to the main thread, which reloads it once
            // every checked row is done.
            Message message = new Message();
            message.what = 0;
            handler.sendMessage(message);
        } catch (Exception e) {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until initView has created the adapter, keys get the default handling.
        if (mAdapter == null) {
            return super.onKeyDown(keyCode, event);
        }
        // Back in delete mode leaves the mode instead of closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsDeleteModel) {
            hideDeleteModel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with WKData.onPageEnd in onPause under the same page name.
        WKData.onPageStart("电话本");

        // Text size is reapplied only when the stored flag is set; the adapter is then refreshed
        // so the rows redraw.
        if (SPUtils.getBoolean(this, "is_set_telphone_text_size", false)) {
            setTextSize();
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and, on a grant, runs requestContacts again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 10008) {
            if (PermissionUtils.hasContactsPermission(this)) {
                addData();
            }
        }
        // Whatever the request code, a grant shows the normal content and hides the retry view.
        ll_permission.setVisibility(View.VISIBLE);
        ll_open_permission.setVisibility(View.GONE);

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // The settings screen's result comes back to onActivityResult under
            // AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE.
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限申请")
                    .setRationale("\n需使用:通讯录权限,以正常使用电话本等功能。\n\n请在设置-应用-大闻桌面-权限中开启相关权限。")
                    .setPositiveButton("授权")
                    .setNegativeButton("取消")
                    .build()
                    .show();
        }
        // Any denial, permanent or not, hides the normal content and shows the retry view.
        ll_permission.setVisibility(View.GONE);
        ll_open_permission.setVisibility(View.VISIBLE);
    }

    //底部Dialog相关
    private void popupDialog() {

        // A bottom-anchored, full-width dialog with zero decor padding, so the menu spans the
        // screen from edge to edge.
        final Dialog dialog = new Dialog(this, R.style.Theme_Light_Dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_batch_del_contacts, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.setContentView(view);
        final TextView btnDelete = (TextView) view.findViewById(R.id.btn_dialog_delete);
        final TextView btnCancel = (TextView) view.findViewById(R.id.btn_dialog_cancel);

        TextView tv_change = (TextView) view.findViewById(R.id.tv_change);
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // FontSizeManagerActivity receives text_size_type 1 from this screen.
                bundle.putInt("text_size_type", 1);
                intent.putExtras(bundle);
                intent.setClass(TelephoneBookActivity.this, FontSizeManagerActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        // One listener tells the two buttons apart by identity; other views are ignored.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (view == btnDelete) {
                    WKData.onEvent(MaiDianEnum.DIANHUABEN_CAIDAN_SHANCHU.getKey(), DaWenUtils.getDaWenDesk(TelephoneBookActivity.this));
                    // Enters delete mode with every row cleared, then closes the menu.
                    showDeleteModel();
                    dialog.dismiss();
                } else if (view == btnCancel) {
                    WKData.onEvent(MaiDianEnum.DIANHUABEN_CAIDAN_QUXIAO.getKey(), DaWenUtils.getDaWenDesk(TelephoneBookActivity.this));
                    dialog.dismiss();
                }

            }
        };

        btnDelete.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
        dialog.show();

    }

    /**
     * Swaps the header for the select-all and delete controls, unticks the checkbox and clears
     * every row, which leaves mIsDeleteModel true and mIsSelectAll false.
     */
    private void showDeleteModel() {
        ivMenu.setVisibility(View.GONE);
        ll_contacts.setVisibility(View.GONE);
        mSelectAll.setVisibility(View.VISIBLE);
        mSelectAll.setClickable(true);
        tv_delete.setVisibility(View.VISIBLE);
        mSelectAll.setChecked(false);
        clearAllCheckItem();
    }

    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Reports the same event key as the menu icon before opening the menu.
            WKData.onEvent(MaiDianEnum.DIANHUABEN_CAIDAN.getKey(), DaWenUtils.getDaWenDesk(TelephoneBookActivity.this));
            popupDialog();
            return true;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the app-settings screen is handled; if permission is now held, the
        // list loads and the normal view comes back.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (PermissionUtils.hasContactsPermission(this)) {
                addData();
                ll_open_permission.setVisibility(View.GONE);
                ll_permission.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    protected void onPause() {
        // Ends the page timing before the superclass pauses.
        WKData.onPageEnd("电话本");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
