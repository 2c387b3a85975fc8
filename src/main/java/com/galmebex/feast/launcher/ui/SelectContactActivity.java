/*
 * Shows the phone's contacts as a checkbox list for choosing the people a message will be sent to.
 * On every resume it checks for contacts permission and asks the shared ContactsManager to query
 * the contacts. The result comes back through getContactsList and fills mData, the list the
 * adapter shows. Ticking rows, or using the select-all box, keeps selectContacts in step with each
 * item's checked flag and updates the count on tv_sure. Confirming posts a GroupSendBean with the
 * selection on the default EventBus and closes the screen; with nothing selected it shows a toast
 * and stays open.
 */
package com.galmebex.feast.launcher.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.ui.bean.ContactsItem;
import com.galmebex.feast.launcher.ui.bean.GroupSendBean;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.PermissionUtils;
import com.galmebex.feast.launcher.util.ToastUtil;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.galmebex.feast.launcher.util.manager.ContactsManager;
import com.wifi.data.open.WKData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

/*
*联系人多选
* 把选择的信息保存到EventBus
* */
public class SelectContactActivity extends NoFontChangeActivity implements ContactsManager.ContactsListener{

    /**
     * The contacts ticked right now, holding the same ContactsItem objects that mData holds. The
     * select-all handlers and every row's checkbox listener change it, and it is posted as it
     * stands on confirm.
     */
    ArrayList<ContactsItem> selectContacts = new ArrayList();
    private static final String TAG = "SelectContactActivity";
    private boolean mIsDeleteModel = false;
    /**
     * getView reads this flag: when it is true every row shows its checkbox. Only
     * showDeleteCheckBox and hideDeleteCheckBox set it.
     */
    private boolean mIsShowDeleteCheckBox;

    private ProgressBar mProgressBar;
    private LinearLayout ll_sure, ll_contacts;
    private Toolbar toolbar;
    private ImageView ivMenu;
    private TextView tv_delete, tv_search, tv_sure;
    private CheckBox mSelectAll;
    /**
     * The adapter is built on this same list and getView reads it directly, so changing mData and
     * then calling notifyDataSetChanged redraws the rows.
     */
    private List<ContactsItem> mData;
    private ContactsListOnclickListener mOnclickListener;
    private ContactsSelectAdapter mAdapter;
    //是否显示系统自带的联系人
    public static final boolean ISSHOWDEFAULTCONTACTS = false;
    /**
     * Decides what a tap on the select-all box does: true means the next tap clears every check,
     * false means it checks every row.
     */
    private boolean mIsSelectAll = false;
    /**
     * What 1 hides the loading bar, what 2 shows a toast saying the delete failed, and any other
     * code is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mProgressBar.setVisibility(View.GONE);
                    break;
                case 2:
                    ToastUtil.makeText(getApplicationContext(),"删除失败，请检查是系统否限制本应用对联系人做相关操作",Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    private ContactsManager contactsManager;
    Random random = new Random();
    /**
     * Ten color resource IDs for the badge behind each contact's initial; getRanColor picks one at
     * random.
     */
    int colors[] = {R.color.cell_bg_01, R.color.cell_bg_02, R.color.cell_bg_03,
            R.color.cell_bg_04,R.color.cell_bg_05,R.color.cell_bg_06,R.color.cell_bg_07,
            R.color.cell_bg_08,R.color.cell_bg_09,R.color.cell_bg_10};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set before onResume runs its first query, so the result comes back to
        // this activity.
        contactsManager = ContactsManager.defaultManager(getApplicationContext());
        contactsManager.setContactsListener(this);
        initView();
    }

    private void initView() {
        // The layout is set at the top of initView because every findViewById below needs it.
        setContentView(R.layout.activity_contacts_select);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_loading);
        ListView listView = (ListView) findViewById(R.id.list);
        mData = new ArrayList();
        mAdapter = new ContactsSelectAdapter(mData);
        // Checkboxes are switched on before any data arrives, so every row drawn later shows one.
        mAdapter.showDeleteCheckBox();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        mSelectAll = (CheckBox) findViewById(R.id.cb_select_all);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        mOnclickListener = new ContactsListOnclickListener();
        ivMenu.setOnClickListener(mOnclickListener);
        tv_delete.setOnClickListener(mOnclickListener);
        mSelectAll.setOnClickListener(mOnclickListener);
        ll_contacts = (LinearLayout) findViewById(R.id.ll_contacts);
        tv_search = findViewById(R.id.tv_search);
        tv_sure = findViewById(R.id.tv_sure);
        ll_sure = findViewById(R.id.ll_sure);
        ll_sure.setOnClickListener(mOnclickListener);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaWenUtils.maiDian(SelectContactActivity.this, MaiDianEnum.DUANXIN_XIEDUANXIN_DIANHUABEN_SOUSUO.getKey());
                Intent intent = new Intent(SelectContactActivity.this,ContactsSearchActivity.class);
                startActivity(intent);
            }
        });
        // The screen opens straight into selection mode: the menu icon is hidden and the
        // select-all box is shown and clickable.
        ivMenu.setVisibility(View.GONE);
        mSelectAll.setVisibility(View.VISIBLE);
        mSelectAll.setClickable(true);
        mIsDeleteModel = true;
    }

    /**
     * Returns a color resource ID, not a color value. For example, nextInt(10) returning 3 gives
     * R.color.cell_bg_04.
     */
    public int getRanColor(){
        int randomcolor = random.nextInt(colors.length);
        Log.i("WLT","颜色是"+randomcolor);
        return colors[randomcolor];
    }

    private void startDefaultContactsPackage() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse("content://contacts/people");
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private class ContactsListOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The box's own checked state is not read here; the tap is treated as a toggle
                // driven by mIsSelectAll.
                case R.id.cb_select_all:
                    if(mIsSelectAll){
                        //全选取消
                        DaWenUtils.maiDian(SelectContactActivity.this, MaiDianEnum.DUANXIN_XIEDUANXIN_DIANHUABEN_QUANXUAN_QUXIAO.getKey());
                        clearAllCheckItem();
                        return;
                    }
                    DaWenUtils.maiDian(SelectContactActivity.this, MaiDianEnum.DUANXIN_XIEDUANXIN_DIANHUABEN_QUANXUAN.getKey());
                    addAllCheckItem();
                    break;
                case R.id.ll_sure:
                    DaWenUtils.maiDian(SelectContactActivity.this, MaiDianEnum.DUANXIN_XIEDUANXIN_DIANHUABEN_QUANXUAN_QUEDING.getKey());
                    if (selectContacts==null||selectContacts.size() == 0){
                        ToastUtil.makeText(getApplicationContext(),"请要发送短信的联系人",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Every subscriber on the default EventBus that takes GroupSendBean receives
                    // the selection; the activity then finishes.
                    GroupSendBean groupSends = new GroupSendBean();
                    groupSends.setContactsItems(selectContacts);
                    EventBus.getDefault().post(groupSends);
                    finish();
                    break;
                case R.id.tv_search:
                    DaWenUtils.maiDian(SelectContactActivity.this, MaiDianEnum.DUANXIN_XIEDUANXIN_DIANHUABEN_QUANXUAN_SOUSUO.getKey());
                    Intent intent = new Intent(SelectContactActivity.this,ContactsSearchActivity.class);
                    startActivity(intent);
                    break;
            }
        }

        /**
         * Hides the menu icon and the contacts header, shows the select-all box and the delete
         * text, and redraws the rows with checkboxes showing.
         */
        private void showDeleteModel() {
            ivMenu.setVisibility(View.GONE);
            ll_contacts.setVisibility(View.GONE);
            mSelectAll.setVisibility(View.VISIBLE);
            mSelectAll.setClickable(true);
            tv_delete.setVisibility(View.VISIBLE);

            mAdapter.showDeleteCheckBox();;
            mIsDeleteModel = true;
        }


    }

    /**
     * 把所有条目设为选中
     */
    private void addAllCheckItem() {
        // The list is cleared first, so pressing select-all again does not add a contact twice.
        // With 5 contacts the label becomes text_ok followed by "(5)".
        selectContacts.clear();
        for (ContactsItem contactsItem:mData ) {
            contactsItem.setChecked(true);
            selectContacts.add(contactsItem);
        }
        tv_sure.setText(getResources().getText(R.string.text_ok)+"("+selectContacts.size()+")");
        //重新刷新ListView来更新给CheckBox重新设置状态。
        mAdapter.showDeleteCheckBox();
        mIsDeleteModel = true;
        mIsSelectAll = true;
    }

    /**
     * Every item is unchecked and the selection emptied, so the label goes back to plain text_ok
     * with no count.
     */
    private void clearAllCheckItem() {
        for (ContactsItem contactsItem:mData ) {
            contactsItem.setChecked(false);
        }
        selectContacts.clear();
        tv_sure.setText(getResources().getText(R.string.text_ok));
        //重新刷新ListView来更新给CheckBox重新设置状态。
        mAdapter.showDeleteCheckBox();
        mIsDeleteModel = true;
        mIsSelectAll = false;
    }
    /**
     * Binds ContactsItem rows to item_contacts_select views, with one checkbox per row that adds
     * its item to selectContacts or removes it.
     */
    class ContactsSelectAdapter extends BaseAdapter{
        private List<ContactsItem> contacts;
        public ContactsSelectAdapter(List<ContactsItem> contacts) {
            this.contacts = contacts;
        }
        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and a new ViewHolder made on every call, so no listener from
            // an earlier binding stays attached to the row being returned.
            ViewHolder viewHolder = null;
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(SelectContactActivity.this).inflate(R.layout.item_contacts_select, null);
                viewHolder.tv_contants_name = (TextView) convertView.findViewById(R.id.tv_contants_name);
                viewHolder.tv_contants_num = (TextView) convertView.findViewById(R.id.tv_contants_num);
                viewHolder.item_cb = (CheckBox)convertView.findViewById(R.id.item_cb);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ContactsItem item = mData.get(position);
            boolean isChecked = item.isChecked();
            String name = item.getName();
            if (!TextUtils.isEmpty(name)) {
                // The badge shows the last character of the name; for example, "Li Ming" gives
                // "g". An empty or null name leaves the badge text as the layout set it.
                viewHolder.tv_contants_name.setText(name.substring(name.length() - 1, name.length()));
            }
            viewHolder.tv_contants_num.setText(name);
            if (mIsShowDeleteCheckBox) {
                viewHolder.item_cb.setVisibility(View.VISIBLE);
                viewHolder.item_cb.setChecked(item.isChecked());
            } else {
                viewHolder.item_cb.setChecked(false);
                viewHolder.item_cb.setVisibility(View.GONE);
            }

            // The item's own checked flag decides the box's final state, whichever branch ran
            // above.
            if (isChecked){
                viewHolder.item_cb.setChecked(true);
            }else{
                viewHolder.item_cb.setChecked(false);
            }
            // The checked state is set before this listener is attached, so redrawing rows after
            // select-all or clear never fires it and never changes selectContacts twice.
            viewHolder.item_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ticking adds the item and shows the new count; for example, with 2 already
                    // chosen the label ends in "(3)". Unticking with 1 chosen removes it and shows
                    // "(0)".
                    if (isChecked) {
                        item.setChecked(true);
                        selectContacts.add(item);
                        tv_sure.setText(getResources().getText(R.string.text_ok)+"("+selectContacts.size()+")");
                    }else {
                        item.setChecked(false);
                        if (selectContacts!=null&&selectContacts.size()>0){
                            selectContacts.remove(item);
                            tv_sure.setText(getResources().getText(R.string.text_ok)+"("+selectContacts.size()+")");
                        }else{
                            tv_sure.setText(getResources().getText(R.string.text_ok));
                        }
                    }
                }
            });

            // The randomly chosen color is stored on the item; -1 means none is stored yet. That
            // keeps a contact's badge the same color each time the row is redrawn.
            int colorss = 0;
            if (item.getNameColor() != -1){
                colorss = item.getNameColor();
            }else{
                colorss = getRanColor();
                item.setNameColor(colorss);
            }
            // colorss is a resource ID, so it is turned into an actual color value before use.
            viewHolder.tv_contants_name.setBackgroundColor(getResources().getColor(colorss));

            return convertView;
        }

        /**
         * Both toggles change the flag that getView reads and then redraw every row.
         */
        public void showDeleteCheckBox() {
            mIsShowDeleteCheckBox = true;
            notifyDataSetChanged();
        }

        public void hideDeleteCheckBox() {
            mIsShowDeleteCheckBox = false;
            notifyDataSetChanged();
        }

        class ViewHolder {
            private TextView tv_contants_name;
            private TextView tv_contants_num;
            private CheckBox item_cb;
        }
    }
    /**
     * The contacts are queried again on every resume, for example after coming back from the
     * search screen. getContactsList still keeps the first list it received.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WKData.onPageStart("发短信选择联系人");
        if (mProgressBar!=null){
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // Without permission the query is not run; a rationale is shown and the contacts
        // permission is requested with code 10008.
        if (PermissionUtils.hasContactsPermission(this)) {
            contactsManager.queryContactsList(false);
        } else {
            //权限申请
            EasyPermissions.requestPermissions(SelectContactActivity.this,
                    "权限申请" + "\n\n" +
                            "需获取通讯录权限,以正常使用电话本、通讯录等功能。\n\n请点击确定后允许相关权限。",
                    10008,
                    PermissionUtils.PERMISSION_CONTACTS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10008 is handled, and the query runs again without checking
        // resultCode.
        if (requestCode == 10008) {
            contactsManager.queryContactsList(false);
        }
    }
    @Override
    public void getContactsList(List<ContactsItem> list) {
        // The first result fills the list the adapter shows; later ones (each resume) keep it, so
        // the rows and the checks made on them stay as they are.
        mProgressBar.setVisibility(View.GONE);
        if (mData.isEmpty()) {
            mData.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed so that a query finishing later does not call back into a
        // destroyed activity.
        contactsManager.setContactsListener(null);
    }

    @Override
    protected void onPause() {
        // Ends the page tracking that onResume started under the same page name.
        WKData.onPageEnd("发短信选择联系人");
        super.onPause();
    }
}
