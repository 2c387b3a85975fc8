/*
 * Lists the device contacts for picking one, after obtaining the contacts permission through
 * EasyPermissions. getContactPermission either queries ContactsManager and fills the ListView
 * through ListViewAdapter, or asks for the permission; the grant and denial callbacks, and the
 * return from the settings screen, switch between the permission prompt layout and the contact
 * list. A pick ends the screen in two ways: a list item click returns name and number as an
 * activity result, while a click on a row's ll_choice view writes them to shared preferences with
 * addcontact set, which onResume also checks to close the screen.
 */
package com.galmebex.feast.launcher.ui;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmebex.feast.launcher.LauncherAppState;
import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.ui.bean.ContactsItem;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.PermissionUtils;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.galmebex.feast.launcher.util.manager.ContactsManager;
import com.wifi.data.open.WKData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

// 选择联系人
@SuppressLint("NewApi")
public class ContactsChoiceActivity extends NoFontChangeActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {

    private Toolbar toolbar;
    private ContentResolver mContentResolver;
    ArrayList<ContactsItem> contactsItems;
    private ListView listView;
    private LinearLayout ll_sousou;
    private int[] mCellInfo;
    private boolean mNeedAddToWorkspace = false;
    /**
     * Opened under LauncherAppState's key; the addcontact flag written here by a row click is the
     * same one onResume reads.
     */
    SharedPreferences mSharedPrefs;
    // 生成随机数
    Random random = new Random();
    /**
     * Ten colour resource ids; getRanColor indexes this array, so its length bounds the random
     * pick.
     */
    int colors[] = new int[]{R.color.cell_bg_01,R.color.cell_bg_02,R.color.cell_bg_03,R.color.cell_bg_04,R.color.cell_bg_05,
                            R.color.cell_bg_06,R.color.cell_bg_07,R.color.cell_bg_08,R.color.cell_bg_09,R.color.cell_bg_10};
    private TextView tv_permission_content;
    private TextView tv_open_permission;
    private LinearLayout ll_open_permission;
    private LinearLayout ll_select_contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_choice);

        mContentResolver = getContentResolver();
        Intent intent = getIntent();
        mSharedPrefs = getSharedPreferences(LauncherAppState.getSharedPreferencesKey(),
                Context.MODE_PRIVATE);
        mNeedAddToWorkspace = intent.getBooleanExtra("need_add_to_workspace", false);
        // Null when the launching intent has no cell_info extra; it is only forwarded to
        // ContactsEditActivity from onClick.
        mCellInfo = intent.getIntArrayExtra("cell_info");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        ll_sousou = (LinearLayout) findViewById(R.id.ll_sousou);
        ll_select_contacts = (LinearLayout) findViewById(R.id.ll_select_contacts);
        ll_open_permission = (LinearLayout) findViewById(R.id.ll_open_permission);
        tv_permission_content = (TextView) findViewById(R.id.tv_permission_content);
        tv_permission_content.setText("电话功能受限。");
        tv_open_permission = (TextView) findViewById(R.id.tv_open_permission);
        tv_open_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContactPermission();
            }
        });
        ll_sousou.setOnClickListener(this);
        // Runs once on create; if the permission is missing, the same method runs again after the
        // grant because of its AfterPermissionGranted annotation.
        getContactPermission();

        // 点击listview
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DaWenUtils.maiDian(ContactsChoiceActivity.this,
                        MaiDianEnum.JIALIANXIREN_ZHIJIEXUANZE.getKey());
                // position indexes contactsItems directly, which matches the adapter because
                // initView builds the adapter from this same list; rows with a null number are
                // disabled by isEnabled and never reach this handler.
                ContactsItem contactsItem = contactsItems.get(position);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("name", contactsItem.getName());
                resultIntent.putExtra("number", contactsItem.getNumber());
                // RESULT_OK with name and number extras reaches only a caller that started this
                // screen for a result.
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
    }

    /**
     * The annotation value must equal the request code passed to requestPermissions below, so
     * EasyPermissions can call this method again once the permission is granted.
     */
    @AfterPermissionGranted(10008)
    private void getContactPermission() {
        if (PermissionUtils.hasContactsPermission(this)) {
            // Have permission, do the thing!
            queryContactsList();
            initView();
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, "权限申请" +
            "\n\n" +
            "需获取通讯录权限,以正常使用电话本、通讯录等功能。" +
            "\n\n" +
            "请点击确定后允许相关权限。", 10008, PermissionUtils.PERMISSION_CONTACTS);
        }
    }

    private void queryContactsList() {
        // Replaces the whole list with what the shared ContactsManager instance returns for
        // getContactsItems(true).
        contactsItems = ContactsManager.defaultManager(getApplicationContext()).getContactsItems(true);
    }

    private void initView() {
        // A new adapter is set on each call, so a second query after returning from settings shows
        // fresh data without going through updateListView.
        listView.setAdapter(new ListViewAdapter(contactsItems));
    }

    // 获取随机颜色的方法
    public int getRanColor() {
        // 数组颜色的随机数
        int randomcolor = random.nextInt(colors.length);
        Log.i("WLT", "颜色是" + randomcolor);
        return colors[randomcolor];
    }

    public class ListViewAdapter extends BaseAdapter {

        private List<ContactsItem> list;

        public ListViewAdapter(List<ContactsItem> list) {
            super();
            this.list = list;
        }

        // 当ListView数据发生变化时,调用此方法来更新ListView
        public void updateListView(List<ContactsItem> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /** 只有存在电话号码才能点 */
        public boolean isEnabled(int position) {
            // A null number disables the row, so ListView ignores item clicks on it; an empty
            // string still counts as a number and leaves the row enabled.
            return list.get(position).getNumber() == null ? false : super.isEnabled(position);
        }

        @SuppressLint({"InflateParams", "NewApi"})
        public View getView(int position, View convertView, ViewGroup parent) {
            final ContactsItem item = list.get(position);
            ViewHolder viewHolder = null;
            // 每次都重新加载布局,不复用convertView
            if (true) {
                // 获取控件
                viewHolder = new ViewHolder();
                // 根据自定义的Item布局加载布局
                convertView = LayoutInflater.from(ContactsChoiceActivity.this).inflate(
                        R.layout.item_sousou_contacts, null);

                viewHolder.ll_choice = (LinearLayout) convertView.findViewById(R.id.ll_choice);
                viewHolder.tv_contants_name = (TextView) convertView
                        .findViewById(R.id.tv_contants_name);
                viewHolder.tv_contants_num = (TextView) convertView
                        .findViewById(R.id.tv_contants_num);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //设置图片的背景和显示名字最后一个文字
            if (item.getBitmap() != null) {
                // A contact photo, when present, replaces the letter badge entirely and no badge
                // text is set.
                viewHolder.tv_contants_name.setBackground(new BitmapDrawable(item.getBitmap()));
            } else {
                // The colour is drawn anew on every getView call and each row is inflated fresh,
                // so a badge can change colour each time it scrolls back into view.
                viewHolder.tv_contants_name.setBackgroundColor(getResources().getColor(getRanColor()));
                String str = item.getName();
                if (!TextUtils.isEmpty(str)) {
                    // Keeps only the last character, for example 王小明 becomes 明; an empty or null
                    // name leaves the badge text unset.
                    str = str.substring(str.length() - 1, str.length());
                    viewHolder.tv_contants_name.setText(str);
                }
            }
            viewHolder.tv_contants_num.setText(item.getName());
            viewHolder.ll_choice.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stores the pick in shared preferences instead of returning a result, and
                    // addcontact set to true makes onResume finish this screen whenever it resumes
                    // while the flag stays set.
                    SharedPreferences.Editor editor = mSharedPrefs.edit();
                    editor.putString("name", item.getName());
                    editor.putString("number", item.getNumber());
                    editor.putBoolean("addcontact", true);
                    editor.putString("id", item.getId());
                    // commit writes synchronously, so the values are stored before finish starts
                    // closing the screen.
                    editor.commit();
                    finish();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private LinearLayout ll_choice;
            private TextView tv_contants_name;
            private TextView tv_contants_num;

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sousou: {
                DaWenUtils.maiDian(ContactsChoiceActivity.this,
                        MaiDianEnum.JIALIANXIREN_XINJIAN.getKey());
                // The search row opens the new-contact editor with the forwarded cell_info and the
                // telephonebook flag set to true.
                Intent addContactIntent = new Intent(
                        ContactsChoiceActivity.this,
                        ContactsEditActivity.class);
                addContactIntent.putExtra("need_add_to_workspace", true);
                addContactIntent.putExtra("cell_info", mCellInfo);
                addContactIntent.putExtra("telephonebook", true);
                startActivity(addContactIntent);
            }
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions route the outcome to onPermissionsGranted or
        // onPermissionsDenied and rerun the annotated getContactPermission.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only toggles visibility; the list itself is filled by the rerun of getContactPermission.
        ll_open_permission.setVisibility(View.GONE);
        ll_select_contacts.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // After a permanent denial the system prompt no longer appears, so the user is pointed to
        // app settings instead; the return from there is handled in onActivityResult.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("权限申请").setRationale("\n乐龄桌面需使用通讯录权限,以正常使用选择联系人、电话本等功能。" +
                    "\n\n" +
                    "请在设置-应用-乐龄桌面-权限中开启相关权限。").setPositiveButton("授权").setNegativeButton("取消").build().show();
        }
        // The prompt layout is shown on every denial, and its button calls getContactPermission
        // again.
        ll_open_permission.setVisibility(View.VISIBLE);
        ll_select_contacts.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the settings screen is handled, and the permission is checked again
        // because the user may have left it off.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (PermissionUtils.hasContactsPermission(this)) {
                queryContactsList();
                initView();
                ll_open_permission.setVisibility(View.GONE);
                ll_select_contacts.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        // 页面开始

        WKData.onPageStart("选择联系人");
        super.onResume();
        // A flag left true by an earlier row click closes the screen as soon as it resumes;
        // nothing in this class sets it back to false.
        if (mSharedPrefs.getBoolean("addcontact", false)) {
            finish();
        }

    }

    @Override
    protected void onPause() {
        // 页面结束
        WKData.onPageEnd("选择联系人");
        super.onPause();
    }
}
