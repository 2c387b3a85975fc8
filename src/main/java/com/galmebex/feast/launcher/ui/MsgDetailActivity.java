/*
 * Shows one SMS conversation, identified by a MsgModel passed in the intent, as a list read from
 * the system SMS provider. It offers reply, call and a menu with text-size, settings and
 * delete-thread actions. onCreate reads the model, then initView builds the views and loads the
 * thread's messages, newest first, through getSmsInPhone into MsgDetailListAdapter. Calling goes
 * through EasyPermissions on API 23 and later, and the grant callback completes the call. onResume
 * registers two SMS status receivers and applies the saved text size, and onPause unregisters
 * them, so the two methods must stay paired.
 */
package com.galmebex.feast.launcher.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.ui.adapter.MsgDetailListAdapter;
import com.galmebex.feast.launcher.ui.bean.MsgDetailModel;
import com.galmebex.feast.launcher.ui.bean.MsgModel;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.util.ToastUtil;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.galmebex.feast.launcher.widget.CustomDialog;
import com.galmebex.feast.launcher.widget.DialogDelete;
import com.wifi.data.open.WKData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MsgDetailActivity extends NoFontChangeActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Intent extra key under which the caller passes the serialized MsgModel; onCreate reads it
     * and initView dereferences the result, so the extra must be present.
     */
    public static final String MSGMODEL = "msgmodel";
    private Toolbar toolbar;
    private ImageView iv_menu;
    private TextView  tv_mms_titile;
    private TextView  tv_reply_sms;
    private EditText  mMsgContentEditText;
    private ListView  mMsgListView;
    private LinearLayout sendMessageButton;
    private MsgDetailListAdapter mPhonAdapter;

    private MsgModel             mMsgModel;
    private int                  itemSelectPosition;
    private LinearLayout         call_phone;
    /**
     * Request code shared by requestPermissions and onPermissionsGranted, so that a grant can be
     * matched to the pending call.
     */
    private static final int REQUEST_CALL_PHONE = 1;
    CustomDialog mmsDialog;
    /**
     * Action strings the two receivers below listen for; a sent or delivered notice reaches them
     * only if the sender's PendingIntent uses the same action.
     */
    String       SENT_SMS_ACTION     = "SENT_SMS_ACTION";
    Intent       sentIntent          = new Intent(SENT_SMS_ACTION);
    String[]     calls = new String[]{Manifest.permission.CALL_PHONE};

    String       DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
    Intent       deliverIntent        = new Intent(DELIVERED_SMS_ACTION);
    /**
     * Shows a delivery toast for any broadcast carrying the delivered action, without inspecting
     * the intent's contents.
     */
    private BroadcastReceiver smsLookReceiver        = new BroadcastReceiver() {
        @Override
        public void onReceive(Context _context, Intent _intent) {
            ToastUtil.makeText(getApplicationContext(), "收信人已经成功接收", Toast.LENGTH_SHORT).show();
        }
    };
    private BroadcastReceiver smsSendSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context _context, Intent _intent) {
            // Only RESULT_OK shows the success toast; every other result code is ignored without
            // any message.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    ToastUtil.makeText(getApplicationContext(), "短信发送成功", Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);

        mMsgModel = (MsgModel) getIntent().getSerializableExtra(MSGMODEL);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setOnClickListener(this);
        tv_mms_titile = (TextView) findViewById(R.id.tv_mms_titile);
        tv_reply_sms = (TextView) findViewById(R.id.tv_reply_sms);
        mMsgContentEditText = (EditText) findViewById(R.id.activity_msg_detail_msgcontent_edittext_id);
        tv_mms_titile.setText(mMsgModel.getMsgusername());
        mMsgListView = (ListView) findViewById(R.id.activity_msgdetail_listview_msg_id);

        mMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                itemSelectPosition = i;
            }
        });


        mPhonAdapter = new MsgDetailListAdapter(this);
        mMsgListView.setAdapter(mPhonAdapter);
        // Loads the thread's messages once at start; after that the list is reloaded only when a
        // delete is confirmed.
        mPhonAdapter.refreshListView(getSmsInPhone(mMsgModel.getMsggroupid()));

        call_phone = (LinearLayout) findViewById(R.id.call_phone);
        sendMessageButton = (LinearLayout) findViewById(R.id.activity_msg_send_button_layout_id);
        // Both buttons and the menu icon are routed to this activity's onClick, which switches on
        // the view id.
        call_phone.setOnClickListener(this);
        sendMessageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_msg_send_button_layout_id:
                // Reply does not send anything here; it opens SendMsgActivity with the
                // conversation's number under "phone_num".
                WKData.onEvent(MaiDianEnum.DUANXIN_XIANGQING_HUIDUANXIN.getKey(), DaWenUtils.getDaWenDesk(this));
                Intent intent = new Intent(this, SendMsgActivity.class);
                Bundle b = new Bundle();
                b.putString("phone_num", mMsgModel.getMsgnumber());
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.call_phone:
                WKData.onEvent(MaiDianEnum.DUANXIN_XIANGQING_DADIANHUA.getKey(), DaWenUtils.getDaWenDesk(this));
                requestCallPhone();
                break;
            case R.id.iv_menu:
                WKData.onEvent(MaiDianEnum.DUANXIN_XIANGQING_CAIDAN.getKey(), DaWenUtils.getDaWenDesk(this));
                // A new dialog is built on each menu tap and replaces the earlier reference in
                // mmsDialog, which the listeners below dismiss.
                mmsDialog = new CustomDialog(this, R.layout.dialog_delete_mms, R.style.Theme_dialog);
                mmsDialog.show();
                mmsDialog.findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WKData.onEvent(MaiDianEnum.DUANXIN_XIANGQING_CAIDAN_WENZIDAXIAO.getKey(), DaWenUtils.getDaWenDesk(MsgDetailActivity.this));
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("text_size_type", 4);
                        intent.putExtras(bundle);
                        intent.setClass(MsgDetailActivity.this, FontSizeManagerActivity.class);
                        startActivity(intent);
                        // The menu is closed after the font screen starts, so coming back lands on
                        // the conversation, where onResume re-applies whatever size is saved.
                        if (mmsDialog!=null&&mmsDialog.isShowing()){
                            mmsDialog.dismiss();
                        }
                    }
                });
                mmsDialog.findViewById(R.id.mms_setting).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       // Unlike the other menu items, this one leaves the menu open behind the
                       // settings screen.
                       startActivity(new Intent(MsgDetailActivity.this,LauncherSettingsActivity.class));

                    }
                });
                mmsDialog.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A second dialog asks for confirmation before deleting; the menu is
                        // dismissed at once while the confirmation stays on screen.
                        DialogDelete dialogCustom = new DialogDelete(MsgDetailActivity.this);
                        dialogCustom.setTitle(getString(R.string.text_delete));
                        dialogCustom.setContent(getString(R.string.delete_mms));
                        dialogCustom.setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Removes every message in the thread, not only the selected one.
                                deleteSMS(mMsgModel.getMsggroupid());
                                // Reloading from the provider makes the list match whatever the
                                // delete actually left, including the case where an exception
                                // meant nothing was removed.
                                mPhonAdapter.refreshListView(getSmsInPhone(mMsgModel.getMsggroupid()));
                            }
                        });
                        dialogCustom.show();
                        mmsDialog.dismiss();
                    }
                });
                mmsDialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mmsDialog!=null){
                            mmsDialog.dismiss();
                        }

                    }
                });
                break;
        }
    }

    private void requestCallPhone() {
        // Below API 23, permissions are granted at install, so the call goes straight ahead; from
        // API 23 on, CALL_PHONE must be granted at runtime.
        if (Build.VERSION.SDK_INT >= 23) {
            if (EasyPermissions.hasPermissions(this, calls)) {
                callPhone();
            } else {
                // A grant comes back through onRequestPermissionsResult to onPermissionsGranted,
                // which places the call; a denial leaves nothing to do.
                EasyPermissions.requestPermissions(this, "需要您的电话权限才能使用,请同意", REQUEST_CALL_PHONE, calls);
            }
        } else {
            callPhone();
        }
    }

    /**
     * Dials the conversation's number straight away with ACTION_CALL, using the number from the
     * model rather than from any list row.
     */
    private void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + mMsgModel.getMsgnumber());
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Deletes the whole thread through the provider's conversations URI and logs how many rows
     * were removed; any exception is caught and logged, so the caller still goes on to refresh the
     * list.
     */
    public void deleteSMS(long threadid) {
        try {
            ContentResolver CR = getContentResolver();

            int result = CR.delete(Uri.parse("content://sms/conversations/" + threadid), null, null);
            Log.d("deleteSMS", "threadId:: " + threadid + "  result::" + result);
        } catch (Exception e) {
            Log.d("deleteSMS", "Exception:: " + e);
        }
    }

    @Override
    public void onResume() {
        WKData.onPageStart("短信详情");
        // Receivers are registered here and unregistered in onPause; unregistering a receiver that
        // is not registered throws, so these calls must stay paired.
        registerReceiver(smsSendSuccessReceiver, new IntentFilter(SENT_SMS_ACTION));
        registerReceiver(smsLookReceiver, new IntentFilter(DELIVERED_SMS_ACTION));
        super.onResume();
        // Level 0 gives 30sp, 1 gives 40sp and 2 gives 50sp for the title and the reply label, and
        // any other stored value leaves the current sizes as they are. Because this runs on every
        // resume, a level saved while the screen was paused takes effect on return.
        int ditailSize = SPUtils.getInt(this, "msg_ditail_text_size_lv", 0);
        if (ditailSize == 0) {
            tv_mms_titile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            tv_reply_sms.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        } else if (ditailSize == 1) {
            tv_mms_titile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            tv_reply_sms.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        } else if (ditailSize == 2) {
            tv_mms_titile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
            tv_reply_sms.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
        }
        // Makes the list rebind its rows on every resume, after the sizes above are applied.
        mPhonAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPause() {
        WKData.onPageEnd("短信详情");
        // Both receivers must have been registered in onResume, or these calls throw.
        unregisterReceiver(smsLookReceiver);
        unregisterReceiver(smsSendSuccessReceiver);
        Log.d("meizu", "onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d("meizu", "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /*
     * 获得短信
     */
    public List<MsgDetailModel> getSmsInPhone(int id) {
        // Returns an empty list when the thread has no messages or the query throws
        // SQLiteException. Because "HH" is 24-hour, 5 March at 14:07 formats as "03月05日 14:07".
        List<MsgDetailModel> msgList = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");

        try {
            ContentResolver cr = getContentResolver();
            // This column order fixes the indexes read below: 0 is the id, 1 the address, 2 the
            // person, 3 the body, 4 the date and 5 the type.
            String[] projection = new String[]{"_id", "address", "person", "body", "date", "type"};
            Uri uri = Uri.parse("content://sms/");
            // Filters on thread_id with the id as a bound argument and sorts by date descending,
            // so the newest message comes first.
            Cursor cur = cr.query(uri, projection, "thread_id=?", new String[]{String.valueOf(id)}, "date DESC");

            if (cur != null && cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    int idGoupd = cur.getInt(0);
                    String strAddress = cur.getString(1);
                    String person = cur.getString(2);
                    String strbody = cur.getString(3);
                    long longDate = cur.getLong(4);
                    int stype = cur.getInt(5);//1接收消息；2发送消息
                    String strDate = dateFormat.format(new Date(longDate));

                    MsgDetailModel msgModel = new MsgDetailModel();
                    msgModel.setMsgid(idGoupd);
                    msgModel.setMsgnumber(strAddress);
                    msgModel.setPerson(person);
                    msgModel.setMsgcontent(strbody);
                    msgModel.setMsgtime(strDate);
                    // A type of 0 is treated as 1, a received message, and other values pass
                    // through unchanged.
                    if (stype == 0) {
                        stype = 1;
                    }
                    msgModel.setMsgtype(stype);
                    msgList.add(msgModel);

                    Log.e("nyz", "id " + idGoupd + " body " + strbody);
                }
            } else {
                Log.e("nyz", "id " + id + " null ");
            }

            if (cur != null && !cur.isClosed()) {
                cur.close();
            }

        } catch (SQLiteException ex) {
            // Only SQLiteException is caught here; any other exception from the provider
            // propagates to the caller.
            ex.printStackTrace();
        }
        return msgList;
    }

    /**
     * 发短信之 写短信
     */
    public void writeMsg(String msgContent, String number) {
        // Inserts one row into the sent box with the current time, read set to 0 and type 2, so
        // the message is recorded as sent by this device; failures are logged and swallowed.
        try {
            ContentValues values = new ContentValues();
            //发送时间
            values.put("date", System.currentTimeMillis());
            //阅读状态
            values.put("read", 0);
            //1为收，2为发
            values.put("type", 2);
            //发送地址
            values.put("address", number);
            //发送内容
            values.put("body", msgContent);
            //写入短信库
            getContentResolver().insert(Uri.parse("content://sms/sent"), values);
        } catch (Exception e) {
            Log.d("Exception", e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to EasyPermissions is what turns the raw result into onPermissionsGranted or
        // onPermissionsDenied calls on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only REQUEST_CALL_PHONE is acted on; grants for any other request code are ignored.
        switch (requestCode) {
            case REQUEST_CALL_PHONE:
                callPhone();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }


}
