/*
 * Shows the phone's SMS messages in a list, newest first, and lets the user open one, write a new
 * one, or check several and delete them. onCreate builds the views, asks for the SMS and contacts
 * permissions when they are missing, and may prompt to become the default SMS app. Reading runs on
 * a background thread in getSmsInPhone2, which hands the finished list to mhandler. Message 1
 * fills the adapter on the UI thread, and message 3 redraws the screen for the current edit state.
 * Edit state is the static mIsEditing flag, and deleteMsg holds the rows checked while it is set.
 */
package com.galmebex.feast.launcher.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.ui.adapter.MsgListAdapter;
import com.galmebex.feast.launcher.ui.bean.MsgModel;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.GlobalUtil;
import com.galmebex.feast.launcher.util.MessageUtil;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.util.ToastUtil;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.galmebex.feast.launcher.widget.CustomDialog;
import com.wifi.data.open.WKData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Lists the phone's SMS messages, opens a message's details on tap, and in edit mode lets
 * rows be checked for deletion. Reading needs the SMS and contacts permissions, and deleting needs
 * this app to be the default SMS app from API 19 on.
 */
public class MsgListsActivity extends NoFontChangeActivity
        implements View.OnClickListener, EasyPermissions.PermissionCallbacks, LoaderManager.LoaderCallbacks<Cursor> {

    private LinearLayout mSendButtonLayout;
    private ListView mBookListView;
    private TextView mPhoneBookButton;
    private TextView mCallPanelButton;
    private MsgListAdapter mPhonAdapter;
    /**
     * Static, so it is shared by every instance of this activity and by any caller of setEditing.
     * initView resets it to false each time the screen is created.
     */
    public static boolean mIsEditing;
    /**
     * Set to true just before a batch delete and cleared by deleteSMS on any exception, so the
     * delete handler knows whether to show the success toast. onBackPressed clears it again.
     */
    private boolean mShowDelToast = false;
    private Toolbar toolbar;
    private ImageView iv_menu;
    private TextView tv_delete;
    private TextView tv_msg_list;
    private TextView tv_write_msg;
    /**
     * Models checked in edit mode, in the order they were checked. The same objects sit in the
     * adapter, so their checked flag and their membership here change together.
     */
    private List<MsgModel> deleteMsg = new ArrayList<>();
    /**
     * All three must be granted for readSmsPermission to load messages at once instead of asking
     * first.
     */
    String[] readSmsContacts = {Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    /**
     * The list the adapter is refreshed with. Its contents are replaced only by message 1 of
     * mhandler.
     */
    List<MsgModel> mMsgList = new ArrayList<>();
    /**
     * Filled and returned by getSmsInPhone, so callers receive this same list object.
     */
    List<MsgModel> msgList2 = new ArrayList<>();
    private ProgressDialog progressDialog;
    private int itemSelectPosition;

    /**
     * Request code passed to EasyPermissions and checked again in onPermissionsGranted.
     */
    private final static int READ_SMS = 1;
    private static final String SMS_ALL = "content://sms/";  //所有短信
    private static final String CONVERSATIONS = "content://sms/conversations/"; //短信会话
    private static final String CONTACTS_LOOKUP = "content://com.android.contacts/phone_lookup/";
    CustomDialog mmsDialog;
    /**
     * The last tapped row, kept in a field so the item listener can set it. Each click overwrites
     * it.
     */
    MsgModel msgModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msglist);
        initView();
        readSmsPermission();
        // initView runs first, so the adapter and views exist before any load result or permission
        // callback reaches them.
        setDefaultSms();
    }

    /**
     * 设置默认短信
     */
    private void setDefaultSms() {
        // Below API 19 this stays null, so the check below fails and no prompt is shown. If the
        // default app is already this package there is no prompt either. Otherwise the system
        // dialog opens, offering to make this package the default.
        String defaultSmsApp = null;
        String currentPn = getPackageName();
        if (Build.VERSION.SDK_INT >= 19) {
            defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(this);
        }
        if (!TextUtils.isEmpty(defaultSmsApp) && !defaultSmsApp.equals(currentPn)) {
            Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, currentPn);
            startActivity(intent);
        }
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgListsActivity.this.finish();
            }
        });
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setOnClickListener(this);

        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_msg_list = (TextView) findViewById(R.id.tv_msg_list);
        tv_write_msg = (TextView) findViewById(R.id.tv_write_msg);
        tv_delete.setOnClickListener(this);
        // Reset here because the static flag may still be true from an earlier instance of this
        // screen.
        mIsEditing = false;

        mSendButtonLayout = (LinearLayout) findViewById(R.id.activity_msglist_tosend_button_id);
        mSendButtonLayout.setOnClickListener(this);

        mBookListView = (ListView) findViewById(R.id.activity_msglis_panel_listview_id);
        mBookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is fetched by the id argument cast to int, not by position, so this
                // depends on the adapter's item ids matching its positions.
                msgModel = (MsgModel) mPhonAdapter.getItem((int) id);
                // In edit mode a tap toggles the row's check instead of opening the message.
                if (mIsEditing) {
                    if (msgModel.checked) {
                        msgModel.checked = false;
                        // The model is removed only when the selection is non-empty. The label
                        // then shows the count that remains, or none when nothing is selected.
                        if (deleteMsg != null && deleteMsg.size() > 0) {
                            deleteMsg.remove(msgModel);
                            tv_delete.setText(getResources().getString(R.string.text_delete) + (deleteMsg.isEmpty() ? "" : "(" + deleteMsg.size() + ")"));
                        }
                    } else {
                        msgModel.checked = true;
                        deleteMsg.add(msgModel);
                        // With three rows checked the label reads the text_delete string followed
                        // by "(3)". Unchecking one gives "(2)", and unchecking the last leaves the
                        // bare string.
                        tv_delete.setText(getResources().getString(R.string.text_delete) + "(" + deleteMsg.size() + ")");
                    }
                    // Redraws the rows so the new checked state shows.
                    reLoad();
                } else {
                    // Outside edit mode the tap is logged as an event. The whole model is then
                    // passed to MsgDetailActivity under the key "msgmodel", which needs MsgModel
                    // to be Serializable.
                    WKData.onEvent(MaiDianEnum.DUANXIN_XIANGQING.getKey(), DaWenUtils.getDaWenDesk(MsgListsActivity.this));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("msgmodel", msgModel);
                    Intent intent = new Intent(MsgListsActivity.this, MsgDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // Created empty; rows arrive later through message 1.
        mPhonAdapter = new MsgListAdapter(this);
        mBookListView.setAdapter(mPhonAdapter);
    }

    //读取短信权限
    private void readSmsPermission() {
        // Below API 23, permissions are granted at install, so loading starts at once. On 23 and
        // up, a missing permission starts a request, and loading then waits for
        // onPermissionsGranted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!EasyPermissions.hasPermissions(MsgListsActivity.this, readSmsContacts)) {
                EasyPermissions.requestPermissions(MsgListsActivity.this, "需要您的短信和通讯录权限才能使用,请同意", READ_SMS, readSmsContacts);
            } else {
                getSmsInPhone2();
            }
        } else {
            getSmsInPhone2();
        }
    }

    //读取短信内容
    private void readSmsContent() {

        //需要放在子线程中
        List<MsgModel> sms = MessageUtil.getSmsInPhone(this, 0L);
        if (sms != null && sms.size() > 0) {
            mMsgList.addAll(sms);
            mPhonAdapter.refreshListView(mMsgList);
        }
    }

    private void updateView() {
        // Edit mode hides the write button and shows the delete label, and normal mode reverses
        // this. The menu icon goes INVISIBLE rather than GONE, so it keeps its space in the
        // toolbar. Both branches call reLoad so the rows redraw for the new state.
        if (mIsEditing) {
            mSendButtonLayout.setVisibility(View.GONE);
            mSendButtonLayout.setFocusable(false);
            tv_delete.setVisibility(View.VISIBLE);
            tv_delete.setFocusable(true);
            iv_menu.setVisibility(View.INVISIBLE);
            reLoad();
        } else {
            mSendButtonLayout.setVisibility(View.VISIBLE);
            mSendButtonLayout.setFocusable(true);
            tv_delete.setVisibility(View.GONE);
            tv_delete.setFocusable(false);
            iv_menu.setVisibility(View.VISIBLE);
            reLoad();
        }
    }

    /*
    弹出更多选项
     */
    private void topBarMenuClick() {
        // Each menu tap builds a new dialog and replaces the field. The cancel button and
        // onDestroy dismiss it through this field.
        mmsDialog = new CustomDialog(this, R.layout.dialog_delete_mms, R.style.Theme_dialog);
        mmsDialog.show();
        mmsDialog.findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WKData.onEvent(MaiDianEnum.DUANXIN_CAIDAN_WENZIDAXIAO.getKey(), DaWenUtils.getDaWenDesk(MsgListsActivity.this));
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // onResume reads the stored text size again each time this screen returns, so a
                // change made in FontSizeManagerActivity shows on return.
                bundle.putInt("text_size_type", 3);
                intent.putExtras(bundle);
                intent.setClass(MsgListsActivity.this, FontSizeManagerActivity.class);
                startActivity(intent);
            }
        });
        mmsDialog.findViewById(R.id.mms_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WKData.onEvent(MaiDianEnum.DUANXIN_CAIDAN_DUANXINSHEZHI.getKey(), DaWenUtils.getDaWenDesk(MsgListsActivity.this));
                startActivity(new Intent(MsgListsActivity.this, PhoneMessageSettingActivity.class));
            }
        });
        mmsDialog.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before message 3 is posted, so updateView sees edit mode.
                MsgListsActivity.mIsEditing = true;
                mmsDialog.dismiss();
                WKData.onEvent(MaiDianEnum.DUANXIN_CAIDAN_DUANXINSHEZHI.getKey(), DaWenUtils.getDaWenDesk(MsgListsActivity.this));
                // Message 3 redraws the screen in edit mode; nothing is deleted until the delete
                // button is pressed.
                mhandler.sendEmptyMessage(3);
            }
        });
        mmsDialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WKData.onEvent(MaiDianEnum.DUANXIN_CANDAN_QUXIAO.getKey(), DaWenUtils.getDaWenDesk(MsgListsActivity.this));
                if (mmsDialog != null) mmsDialog.dismiss();
            }
        });
    }

    /*
   批量删除短信
    */
    private void deleteSelectMsg(List<MsgModel> deleteMsg) {
        // Each checked model is deleted by its own message id. A null or empty list skips straight
        // to message 3.
        if (deleteMsg != null && deleteMsg.size() > 0) {
            //这里代表的是删除
            for (int i = 0; i < deleteMsg.size(); i++) {
                deleteSMS(deleteMsg.get(i).getMsgid());
            }
        }
        // Message 3 is posted rather than run inline, so the redraw happens after the current
        // click handler returns.
        mhandler.sendEmptyMessage(3);
    }

    private void delete(String msgnumber) {
        try {
            ContentResolver CR = getContentResolver();
            Uri uriSms = Uri.parse("content://sms/sent");
            Cursor c = CR.query(uriSms, new String[]{"+86" + msgnumber, "thread_id"}, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    long threadId = c.getLong(1);
                    CR.delete(Uri.parse("content://sms/conversations/" + threadId), null, null);
                    Log.d("deleteSMS", "threadId:: " + threadId);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("deleteSMS", "Exception:: " + e);
        }
    }

    /**
     * Only asks the adapter to redraw from its current data; no messages are read again. The null
     * check covers calls made before initView.
     */
    private void reLoad() {
        if (mPhonAdapter != null) {
            mPhonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The no-argument constructor binds this Handler to the thread that builds the activity, the
     * main thread, so every case below runs on the UI thread. Message 1 carries the freshly read
     * list in obj, and message 3 redraws for the current edit state.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Hides the loading spinner if one is shown, then copies the new rows into
                    // mMsgList rather than keeping the worker's list.
                    cancelProgressDialog();
                    mMsgList.clear();
                    mMsgList.addAll((List<MsgModel>) msg.obj);
                    mPhonAdapter.refreshListView(mMsgList);
                    break;
                case 2:
                    alertMMSDialog.dismiss();
                    mPhonAdapter.refreshListView(msgList2);
                    msgList2.clear();
                    break;
                case 3:
                    updateView();
                    break;
            }
        }
    };
    private AlertDialog alertMMSDialog;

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
     * Used by onBackPressed. It changes only the flag, so a caller must also call updateView to
     * redraw.
     */
    public static void setEditing(boolean flag) {
        mIsEditing = flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, Back is consumed here. It leaves edit mode through onBackPressed and
        // returns true, so the activity stays open. Other keys, and Back outside edit mode, get
        // the default handling.
        boolean result = true;
        //短按手机的回退键，
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsEditing) {
            onBackPressed();
            //退出编辑时关闭进度对话框
            if (progressDialog != null && progressDialog.isShowing()) {
                cancelProgressDialog();
            }
            return result;
        }
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    public void onBackPressed() {
        // Cleared here so an earlier delete cannot carry its toast state into a later batch.
        mShowDelToast = false;
        // The first Back leaves edit mode and redraws. Only a Back outside edit mode closes the
        // activity.
        if (mIsEditing) {
            setEditing(false);
            updateView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //写信息
            case R.id.activity_msglist_tosend_button_id:
                WKData.onEvent(MaiDianEnum.DUANXIN_XIEDUANXIN.getKey(), DaWenUtils.getDaWenDesk(MsgListsActivity.this));
                Intent intent = new Intent(this, SendMsgActivity.class);
                startActivity(intent);
                break;
            case R.id.item_listview_phonerecord_textview_del_id:
                // The tapped delete view carries its row's model as its tag.
                final MsgModel info = (MsgModel) v.getTag();
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("确定删除该条短信？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Deletes one message by id and starts a background reload. The
                                // adapter is filled at once with the thread list from
                                // getSmsInPhone, and message 1 later replaces it with the
                                // per-message list.
                                deleteSMS(info.getMsgid());
                                getSmsInPhone2();
                                mPhonAdapter.refreshListView(getSmsInPhone());
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).create();
                alertDialog.show();
                break;
            case R.id.iv_menu:
                WKData.onEvent(MaiDianEnum.DUANXIN_CAIDAN.getKey(), DaWenUtils.getDaWenDesk(MsgListsActivity.this));
                topBarMenuClick();
                break;
            case R.id.tv_delete:
                // Each checked message is deleted, then the selection is cleared and the list read
                // again.
                mShowDelToast = true;
                // Message 3 is posted while edit mode is still on. onBackPressed below then leaves
                // edit mode, so the final redraw shows normal mode. The reload started by
                // getSmsInPhone2 arrives later through message 1, without the deleted rows.
                deleteSelectMsg(deleteMsg);
                deleteMsg.clear();
                tv_delete.setText(R.string.text_delete);
                getSmsInPhone2();
                // The flag stays set only if no deletion raised an error. Leaving edit mode
                // follows.
                if (mShowDelToast) {
                    ToastUtil.makeText(getApplicationContext(), R.string.delete_success, 0).show();
                }
                // Besides leaving edit mode, this resets mShowDelToast to false once the toast
                // decision has been made.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("liutao", "msglistpanelactivity onDestroy: ");
        // Dismissed so the dialog's window does not outlive the activity. The field is cleared
        // too.
        if (mmsDialog != null) {
            mmsDialog.dismiss();
            mmsDialog = null;
        }
    }

    public List<MsgModel> getSmsInPhone() {
        final String SMS_URI_ALL = "content://sms/";
        ContentResolver cr = getContentResolver();

        msgList2.clear();
        Cursor cur = null;
        // HH is a 24-hour clock, so 14:05 prints as 14:05, as on the loader thread.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日\nHH:mm");
        try {
            cur = cr.query(Uri.parse(SMS_URI_ALL), new String[]{"threads._id,threads.date,threads.message_count,threads.recipient_ids,threads.snippet,canonical_addresses.address from threads,canonical_addresses where canonical_addresses._id = threads.recipient_ids  order by threads.date desc--"},
                    null, null, null);

            Log.d("nyz", "cur==null" + (cur == null));
            if (null == cur) {
                // A null cursor returns the shared list, which was emptied above.
                return msgList2;
            }

            while (cur.moveToNext()) {
                // Columns are read by position: 0 thread id, 1 date, 4 snippet text, 5 address.
                String strAddress = cur.getString(5);

                String strbody = cur.getString(4);
                long longDate = cur.getLong(1);
                int idGoupd = cur.getInt(0);

                String strDate = dateFormat.format(new Date(longDate));
                MsgModel msgModel = new MsgModel();
                msgModel.setMsggroupid(idGoupd);
                msgModel.setMsgtime(strDate);
                msgModel.setMsgcontent(strbody);
                msgModel.setMsgnumber(strAddress);
                Log.d("nyz", idGoupd + " count " + cur.getCount());
                // The contact name is looked up for each row. A null or empty result falls back to
                // the number.
                String name = GlobalUtil.getPeopleNameFromPerson(this, strAddress);
                if (name != null && !name.equals("")) {
                    msgModel.setMsgusername(name);
                } else {
                    //没有获取到联系人名字，就把电话号码放在这里
                    msgModel.setMsgusername(strAddress);
                }

                // msgList2 is cleared at the start of this method, so repeated calls do not append
                // to the rows from earlier calls.
                msgList2.add(msgModel);
            }
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed())
                cur.close();
        }

        return msgList2;
    }

    public void getSmsInPhone2() {
        // Each call starts a new thread. If two reads overlap, both post message 1, and the one
        // that finishes last decides the list, because message 1 replaces the whole list.
        new Thread() {
            @Override
            public void run() {
                super.run();
                //需要放在子线程中

                List<MsgModel> msgList = new ArrayList<>();
                // The format puts month and day before a 24-hour time, with no year.
                DateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
                String SMS_URI_ALL = "content://sms/"; //所有短信

                ContentResolver cr = getContentResolver();
                Uri uri = Uri.parse(SMS_URI_ALL);
                cr = getContentResolver();
                String[] projection = new String[]{"_id", "thread_id", "address", "person", "body", "date", "type"};
                // Sorted by date descending, so the newest message comes first. There is no
                // selection, so every row the SMS provider returns is read, and type tells
                // incoming and outgoing apart.
                Cursor cur = cr.query(uri, projection, null, null, "date desc");

                // If the query returns null, no message is posted, so the list and any shown
                // spinner stay as they were.
                if (cur != null) {
                    while (cur.moveToNext()) {
                        // thread_id is kept as the group id, which opens the whole thread. Deleting
                        // a row removes only its own message, by _id.
                        int idGoupd = cur.getInt(1);
                        // _id and thread_id are read by position 0 and 1 of the projection; the
                        // other columns are looked up by name.
                        String number = cur.getString(cur.getColumnIndex("address"));//手机号
                        String name = cur.getString(cur.getColumnIndex("person"));//联系人姓名列表
                        long lastDate = cur.getLong(cur.getColumnIndex("date"));
                        String lastMsg = cur.getString(cur.getColumnIndex("body"));
                        int type = cur.getInt(cur.getColumnIndex("type"));

                        String strDate = dateFormat.format(new Date(lastDate));
                        MsgModel smsBean = new MsgModel();
                        smsBean.setMsggroupid(idGoupd);
                        smsBean.setMsgid(cur.getLong(0));
                        smsBean.setMsgtime(strDate);
                        smsBean.setMsgcontent(lastMsg);
                        smsBean.setMsgtype(type);
                        smsBean.setMsgnumber(number);

                        // The name lookup runs on this worker thread once per message, so load
                        // time grows with the number of messages.
                        String GroupName = GlobalUtil.getPeopleNameFromPerson(MsgListsActivity.this, number);
                        if (GroupName != null && !GroupName.equals("")) {//显示姓名 否则显示手机号
                            smsBean.setMsgusername(GroupName);
                        } else {
                            smsBean.setMsgusername(number);
                        }
                        msgList.add(smsBean);
                    }

                    cur.close();
                    // Rows are first collected in a local list and then handed over in one step, so
                    // mMsgList never shows a half-built page.
                    // mMsgList is replaced only through message 1, so both the list and the
                    // adapter are updated on the UI thread.
                    mhandler.obtainMessage(1, msgList).sendToTarget();
                }
            }
        }.start();

    }

    public void deleteSMS(long id) {
        try {
            ContentResolver CR = getContentResolver();
            // result is the number of rows the provider removed. It is 0 when the message id
            // matches nothing.
            int result = CR.delete(Uri.parse("content://sms/" + id), null, null);
            Log.d("deleteSMS", "id:: " + id + "  result::" + result);
        } catch (Exception e) {
            Log.d("deleteSMS", "Exception:: " + e);
            mShowDelToast = false;
        }
    }

    @Override
    public void onResume() {
        // Paired with onPageEnd in onPause to time this page.
        WKData.onPageStart("短信列表");
        super.onResume();

        // The saved level picks the heading size: 0 or missing gives 30sp, 1 gives 40sp and 2
        // gives 50sp. Any other value leaves the sizes as they are. The adapter then redraws so
        // the rows can pick up the change.
        int ditailSize = SPUtils.getInt(this, "msg_text_size_lv", 0);
        if (ditailSize == 0) {
            tv_msg_list.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            tv_write_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        } else if (ditailSize == 1) {
            tv_msg_list.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            tv_write_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

        } else if (ditailSize == 2) {
            tv_msg_list.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
            tv_write_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
        }
        mPhonAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        WKData.onPageEnd("短信列表");
        super.onPause();

    }

    /**
     * One dialog is built on first use and reused. Later calls only change its text and show it
     * again. It is cancelable, so Back can close it.
     */
    public void buildProgressDialog(String ids) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(ids);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was built or it is already hidden, so message 1 can call it even
     * when no spinner was shown.
     */
    public void cancelProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the SMS request code starts a load.
        if (requestCode == READ_SMS) {
            //有权限
            getSmsInPhone2();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
