/*
 * Lets the user write a text message to one number or, after a contact selection arrives over
 * EventBus, to several contacts, and can fill the message body by voice dictation. The send button
 * checks both fields and asks for SEND_SMS on Android 6.0 and later. It then sends either to the
 * typed number or to each stored contact, and every sent part is also written into the system sent
 * box. Receivers registered in onResume and removed in onPause close the screen when a send or
 * delivery report arrives. Recognizer events go to the handler field, which rewrites the body and
 * drives the AsrStatus view, keeping finished text in mPresText.
 */
package com.galmebex.feast.launcher.ui;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.network.NetworkUtil;
import com.galmebex.feast.launcher.ui.bean.ContactsItem;
import com.galmebex.feast.launcher.ui.bean.GroupSendBean;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.PermissionUtils;
import com.galmebex.feast.launcher.util.ToastUtil;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.galmebex.feast.launcher.util.recog.AutoCheck;
import com.galmebex.feast.launcher.util.recog.IRecogListener;
import com.galmebex.feast.launcher.util.recog.MessageStatusRecogListener;
import com.galmebex.feast.launcher.util.recog.MyRecognizer;
import com.galmebex.feast.launcher.util.recog.OnlineRecogParams;
import com.galmebex.feast.launcher.widget.AsrStatus;
import com.wifi.data.open.WKData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SendMsgActivity extends NoFontChangeActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * 手机号
     */
    private String phoneNum;

    private EditText mUserEditText;
    private TextView mSendButton;
    private ImageView mGetMoreImageView;
    private EditText mMsgContentEditText;
    private LinearLayout yuyin_mms;
    /**
     * Status overlay for dictation; the handler switches it between listening, partial,
     * no-network, no-recognition and hidden states.
     */
    AsrStatus mAsrStatus;

    MyRecognizer myRecognizer;
    /**
     * Recognizer options read from the default SharedPreferences in initSpeech; the same map goes
     * to AutoCheck and to every recognizer start.
     */
    Map<String, Object> params;

    private static final int RC_AUDIO_STORE = 1;
    /**
     * Permission set checked before a send on Android 6.0 and later, and requested with request
     * code 1 when missing.
     */
    String[] sendSms = new String[]{Manifest.permission.SEND_SMS};

    public static final String MSGMODEL = "msgmodel";
    public static final String PHONE_NUM = "phone_num";

    private Toast mToast;

    private SharedPreferences mSharedPreferences;
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    int ret = 0;//函数调用返回值
    private boolean mTranslateEnable = false;

    /**
     * True only while the recipient field holds the group summary written by sendGroup; any change
     * to that field clears it, so a typed number is always sent singly.
     */
    private boolean isGroup = false;
    /**
     * Set by sendGroup from the received GroupSendBean and read by groupSend.
     */
    List<ContactsItem> contactsItems;//短信群发

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_msg);
        // Registration lets the GroupSendBean posted after a contact selection reach sendGroup; it
        // is removed again in onDestroy.
        EventBus.getDefault().register(this);
        // Optional prefilled recipient; initView copies it into the recipient field only when it
        // is non-empty, so it has to be read before initView runs.
        phoneNum = getIntent().getStringExtra(PHONE_NUM);
        mAsrStatus = (AsrStatus) findViewById(R.id.asr_status_parent);
        initView();
        // 初始化识别引擎
        initSpeech();
        mSharedPreferences = getSharedPreferences("com.iflytek.setting", Activity.MODE_PRIVATE);
        mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
    }

    private void initView() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGetMoreImageView = (ImageView) findViewById(R.id.activity_sendmsg_getmore_id);
        mGetMoreImageView.setOnClickListener(this);
        mSendButton = (TextView) findViewById(R.id.activity_msg_send_button_layout_id);
        mSendButton.setOnClickListener(this);

        yuyin_mms = (LinearLayout) findViewById(R.id.yuyin_mms);
        yuyin_mms.setOnClickListener(this);
        mUserEditText = (EditText) findViewById(R.id.activity_msg_send_msguser_edittext_id);
        // Fires for programmatic setText calls too, so every edit logs an analytics event and
        // resets group mode; sendGroup therefore sets isGroup only after writing its summary text.
        mUserEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                DaWenUtils.maiDian(SendMsgActivity.this, MaiDianEnum.DUANXIN_XIEDUANXIN_SHURUHAOMA.getKey());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isGroup = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mMsgContentEditText = (EditText) findViewById(R.id.activity_msg_send_msgcontent_edittext_id);
        mMsgContentEditText.setFocusable(true);
        mMsgContentEditText.setFocusableInTouchMode(true);
        // Focus starts in the message body rather than the recipient field.
        mMsgContentEditText.requestFocus();
        if (!TextUtils.isEmpty(phoneNum)) {
            mUserEditText.setText(phoneNum);
        }
    }


    private void initSpeech() {
        // Recognizer callbacks arrive at the handler field as Messages whose arg1 is the status
        // code and obj the text.
        IRecogListener eventListener = new MessageStatusRecogListener(handler);
        myRecognizer = new MyRecognizer(this, eventListener);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        params = new OnlineRecogParams().fetch(sp, false); // 另一种属性定义，使用预设类
    }

    protected void start() {
        // AutoCheck checks the recognizer setup against params; message 100 carries the finished
        // check, whose error message is read while holding its monitor. Recognition starts right
        // after without waiting for this check.
        new AutoCheck(getApplicationContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        autoCheck.obtainErrorMessage();
                    }
                }
            }
        }, false).checkAsr(params);
        myRecognizer.start(params);
    }


    /**
     * Request code 10010 lets EasyPermissions call this again once microphone permission is
     * granted, which then starts recognition.
     */
    @AfterPermissionGranted(10010)
    private void startVoice() {
        //获取对应权限
        if (PermissionUtils.hasAudioPermission(this)) {
            start();
        } else {
            EasyPermissions.requestPermissions(this, "权限申请\n\n需获取录音或麦克风权限,以正常使用语音听写等功能。\n\n请点击确定后允许相关权限。",
                    10010,
                    PermissionUtils.PERMISSION_VOICE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_msg_send_button_layout_id:
                // Both fields must be non-blank; a blank one shows a toast and leaves the switch
                // without sending.
                if (TextUtils.isEmpty(mUserEditText.getText().toString().trim())) {
                    ToastUtil.makeText(getApplicationContext(), "请输入收信人号码", 0).show();
                    break;
                }

                if (TextUtils.isEmpty(mMsgContentEditText.getText().toString().trim())) {
                    ToastUtil.makeText(getApplicationContext(), "请输入短信内容", 0).show();
                    break;
                }

                DaWenUtils.maiDian(this, MaiDianEnum.DUANXIN_XIANGQING_HUIDUANXIN_FASONG.getKey());

                // In group mode this is the summary text, not a number, and groupSend ignores it
                // in favour of contactsItems.
                String phoneNumber = mUserEditText.getText().toString().trim();

                // If SEND_SMS is missing it is requested with code 1 and nothing is sent;
                // onPermissionsGranted is empty, so the user has to press send again after
                // granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (EasyPermissions.hasPermissions(this, sendSms)) {
                        if (!isGroup) {
                            sendSms(phoneNumber);
                        } else {
                            groupSend();
                        }
                    } else {
                        EasyPermissions.requestPermissions(this, "需要使用短信或信息权限,请点击确定后允许相关权限。", 1, sendSms);
                    }
                } else {//6.0以下直接发送
                    if (isGroup) {
                        groupSend();
                    } else {
                        sendSms(phoneNumber);
                    }
                }

                break;
            case R.id.activity_sendmsg_getmore_id:

                // Clearing the field also clears group mode through the watcher; the chosen
                // contacts come back later as a GroupSendBean event.
                mUserEditText.setText("");
                DaWenUtils.maiDian(this, MaiDianEnum.DUANXIN_XIEDUANXIN_DIANHUABEN.getKey());
                Intent intent = new Intent(this, SelectContactActivity.class);
                startActivity(intent);
                break;
            case R.id.yuyin_mms:
                DaWenUtils.maiDian(this, MaiDianEnum.DUANXIN_XIANGQING_HUIDUANXIN_YUYINSHURU.getKey());
                startVoice();
                break;
        }
    }

    /**
     * divideMessage splits the body into parts that fit one SMS; each non-blank part is sent on
     * its own with the shared report intents and written to the sent box, so a body split into
     * three parts gives three sends and three sent-box rows.
     */
    private void sendSms(String phoneNumber) {
        //拿到短信管理器
        SmsManager smsManager = SmsManager.getDefault();

        //Pendingintent 保存了一个动作标识符，用于操作另一个应用程序以后使用你的应用程序
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                sentIntent, 0);
        PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0,
                deliverIntent, 0);

        /**发送多条
         * */
        List<String> divideContents = smsManager.divideMessage(mMsgContentEditText.getText().toString().trim());
        for (String text : divideContents) {
            if (phoneNumber != null && text != null && !phoneNumber.trim().equals("") && !text.trim().equals("")) {
                smsManager.sendTextMessage(phoneNumber, null, text, sentPI, deliverPI);
                //写入短信
                writeMsg(text, phoneNumber);
            }

        }
    }

    /**
     * Sends the whole body to each selected contact in list order, then clears group mode and the
     * field and closes the screen; the success toast is shown without waiting for any send report.
     */
    private void groupSend() {
        //短信群发
        for (int phone = 0; phone < contactsItems.size(); phone++) {
            sendSms(contactsItems.get(phone).getNumber());
        }
        isGroup = false;
        mUserEditText.setText("");
        ToastUtil.makeText(getApplicationContext(), "短信群发成功", 0).show();
        finish();
    }

    //对是否是短信群发进行处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendGroup(GroupSendBean groupSend) {
        if (groupSend != null) {
            this.contactsItems = groupSend.getContactsItems();
            if (contactsItems != null && contactsItems.size() > 1) {
                mUserEditText.setText("");
                String endName = null;
                List<String> contactNames = new ArrayList<>();
                // After the loop endName is the last contact's name and contactNames.size() equals
                // contactsItems.size().
                for (int i = 0; i < contactsItems.size(); i++) {
                    contactNames.add(contactsItems.get(i).getName());
                    if (i == contactsItems.size() - 1) {
                        endName = contactsItems.get(contactsItems.size() - 1).getName();
                    }
                }
                // For example, three contacts whose last one is named A give "...A...3人". isGroup
                // is set after this setText because the watcher clears it.
                mUserEditText.setText("..." + endName + "..." + contactNames.size() + "人");
                isGroup = true;
            }

            if (contactsItems != null && contactsItems.size() == 1) {
                isGroup = false;
                mUserEditText.setText(contactsItems.get(0).getNumber());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the recognizer created in initSpeech.
        myRecognizer.destroy();
    }

    /**
     * What 10 hides the status view and is posted by this handler itself. The network check comes
     * before all other cases, so any recognizer event while offline shows the no-network state and
     * hides it 2 s later. Status 3101 shows the no-recognition state, and every other status needs
     * a non-null obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                mAsrStatus.gone();
            } else if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
                mAsrStatus.nonet();
                handler.sendEmptyMessageDelayed(10, 2000);
            } else if (msg.arg1 == 3101) {
                mAsrStatus.noasr();
            } else if (msg.obj != null) {
                Log.i("MyLog", "status = " + msg.arg1);
                switch (msg.arg1) {
                    case 2:
                        //识别结果
                        mMsgContentEditText.setText(mPresText + msg.obj.toString());
                        mAsrStatus.listen();
                        break;

                    case 3:
                        //当前运行状态
                        mMsgContentEditText.setText(mPresText + msg.obj.toString());
                        break;
                    case 4:
                        //聆听状态
                        mAsrStatus.asrpartial();
                        break;
                    case 5:
                        //语音结束状态
                        //当前是聆听状态 (长语音分句时)
                        if (mAsrStatus.getCurrrentState() == 5) {
                            handler.sendEmptyMessageDelayed(10, 0);
                        } else if (mAsrStatus.getCurrrentState() == 3101) {
                            //有错误
                            handler.sendEmptyMessageDelayed(10, 1500);
                        }
                        break;
                    case 6:
                        //最终结果
                        mMsgContentEditText.setText(mPresText + msg.obj.toString());
                        // The finished text becomes the prefix for the next utterance; a literal
                        // "null" resets it to empty.
                        mPresText = mMsgContentEditText.getText().toString().trim();
                        if (mPresText == null || mPresText.equals("null")) {
                            mPresText = "";
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Starts empty, so the first dictation result fills the body on its own.
     */
    private String mPresText = "";

    String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    /**
     * The action strings of these two intents are also the receivers' filters in onResume, which
     * is how the send and delivery reports come back to this screen.
     */
    Intent sentIntent = new Intent(SENT_SMS_ACTION);

    String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
    Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
    @Override
    public void onResume() {
        WKData.onPageStart("发短信");
        //注册查看的广播
        registerReceiver(smsSendSuccessReceiver, new IntentFilter(SENT_SMS_ACTION));
        registerReceiver(smsLookReceiver, new IntentFilter(DELIVERED_SMS_ACTION));
        super.onResume();
    }

    private BroadcastReceiver smsLookReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any delivery report shows the toast and closes the screen.
            ToastUtil.makeText(getApplicationContext(), "收信人已经成功接收", 0).show();
            finish();
        }
    };

    private BroadcastReceiver smsSendSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only RESULT_OK is handled; any other result code leaves the screen open without a
            // message.
            switch (getResultCode())
            {
                case Activity.RESULT_OK:
                    ToastUtil.makeText(getApplicationContext(), "短信发送成功", 0).show();
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        WKData.onPageEnd("发短信");
        unregisterReceiver(smsLookReceiver);
        unregisterReceiver(smsSendSuccessReceiver);
        super.onPause();
    }

    /**
     * Inserts one row into the SMS provider's sent box with the current time, read flag 0 and type
     * 2; any exception from the insert is only logged.
     */
    public void writeMsg(String msgContent, String number) {
        try {
            ContentResolver resolver = getContentResolver();
            ContentValues values = new ContentValues();
            values.put("date", System.currentTimeMillis());
            values.put("read", 0);
            values.put("type", 2);  // 1为收，2为 发
            values.put("address", number);
            values.put("body", msgContent);
            resolver.insert(Uri.parse("content://sms/sent"), values);
        } catch (Exception e) {
            Log.d("Exception", e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches the result to the callbacks below and reruns
        // @AfterPermissionGranted methods for granted codes.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only permanent denials get a settings dialog, picked by request code (1 for SMS, 10010
        // for microphone); an ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            if (requestCode == 1) {
                new AppSettingsDialog.Builder(this)
                        .setTitle("权限申请")
                        .setRationale("\n需使用短信或信息权限,以正常使用发送短信等功能。\n\n请在设置-应用-示例启动器-权限中开启相关权限。")
                        .setPositiveButton("授权")
                        .setNegativeButton("取消")
                        .build()
                        .show();
            }

            if (requestCode == 10010) {
                new AppSettingsDialog.Builder(this)
                        .setTitle("权限申请")
                        .setRationale("\n需使用录音或麦克风权限,以使用语音听写等功能。\n\n请在设置-应用-示例启动器-权限中开启相关权限")
                        .setPositiveButton("授权")
                        .setNegativeButton("取消")
                        .build()
                        .show();
            }
        }
    }
}
