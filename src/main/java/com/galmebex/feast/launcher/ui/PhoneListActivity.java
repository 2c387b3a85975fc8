/*
 * Shows the device call log as a paged, newest-first list, lets the user check entries and delete
 * them, and opens the dialer, phone book or a contact detail screen from it. Once the contacts and
 * call log permissions are held, initView creates an AsyncQueryHandler and two content observers.
 * updateDate then counts the rows, clears missed-call "new" flags on a worker thread and queries
 * the first page of 20 rows. onQueryComplete turns each cursor row into a CallLogModel appended to
 * mCallLogs, the list the adapter shows. Edit mode lives in the static mIsEditing, and any change
 * under the call log or contact phone URIs reruns updateDate.
 */
package com.galmebex.feast.launcher.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.ui.adapter.PhoneListAdapter;
import com.galmebex.feast.launcher.ui.bean.CallLogModel;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.DeviceUtils;
import com.galmebex.feast.launcher.util.PermissionUtils;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.util.TelephonyUtils;
import com.galmebex.feast.launcher.util.ToastUtil;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.galmebex.feast.launcher.util.manager.ContactsManager;
import com.galmebex.feast.launcher.widget.CustomDialog;
import com.wifi.data.open.WKData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PhoneListActivity extends NoFontChangeActivity implements AdapterView.OnItemClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * True while the user is checking rows for deletion; onItemClick, updateView, onBackPressed
     * and onKeyDown all branch on it. Being static, it outlives the instance, so setupView resets
     * it to false for each new one.
     */
    public static boolean mIsEditing = false;
    public static int unRead = 0;
    /**
     * 未接来电
     */
    private final static int CALLLOG_MISSED = 3;
    private Toolbar toolbar;
    /**
     * Every query, flag update and delete in this class targets this call log URI; contact_uri
     * below is only observed, never queried.
     */
    private Uri uri = CallLog.Calls.CONTENT_URI;
    private Uri contact_uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    private ListView mListView;
    private ProgressBar mProgressBar;
    /**
     * Backing list handed to the adapter in setAdapter; onQueryComplete appends to it and then
     * notifies the adapter. updateDate replaces it with a fresh list and a fresh adapter.
     */
    private List<CallLogModel> mCallLogs;
    private TextView tv_open_permission;
    /**
     * Set once at least one checked row is deleted so the success toast appears; onBackPressed
     * resets it.
     */
    private boolean mShowDelToast = false;
    /* 每页显示的记录条数 */
    private int mPageSize = 20;
    /* 当前显示的页码 */
    private int mNowPage = 0;
    /**
     * Row count from the unpaged query in updateDate; mToltalPage is the ceiling of count /
     * mPageSize, e.g. 45 rows give 45 / 20 = 2 plus 1 for the remainder of 5, so 3 pages numbered
     * 0 to 2.
     */
    private int mToltalCount;
    private int mToltalPage;
    private ImageView iv_menu;
    /**
     * Last position reported by the selection listener (key or D-pad focus), read by the call-key
     * handler; it starts at 0 before anything is selected.
     */
    private int itemSelectPosition;
    /**
     * 删除是否走了DELETE 方法
     */
    private boolean mDel = false;
    /* 按时间降序分页 */
    private static final String DATE_ESC_LIMIT = CallLog.Calls.DEFAULT_SORT_ORDER + " LIMIT ";
    /**
     * Paging rides on the sortOrder argument: page 2 of 20 becomes DEFAULT_SORT_ORDER + " LIMIT 20
     * OFFSET 40", so the provider returns rows 40 to 59 newest first.
     */
    private static final String OFFSET = " OFFSET ";

    private RelativeLayout rl_telephone_book;
    private PhoneListAdapter mListAdapter;
    /**
     * Created only in initView, which runs after the permission check passes or after a grant from
     * the settings screen; paging and deletes both go through it.
     */
    private AsyncQueryHandler asynQuery;

    /**
     * Rows currently checked in edit mode; its size feeds the empty-selection toast and the
     * confirm dialog text. It is cleared after deletion and when leaving the screen.
     */
    private List<CallLogModel> deleteCallogs;

    private Context context;
    /**
     * Both observers are the same class, so a change to either the call log or the contact phone
     * data triggers a full reload.
     */
    private CallLogContentObserver mCallLogObserver;
    private CallLogContentObserver mContactObserver;

    CustomDialog phoneDialog;//通话记录框

    public static final boolean ISSHOWDEFAULTPHONE = false;//默认拨号器弹框

    private TextView tv_delete;//删除button
    private TextView tv_calllog;//通话记录标题
    private TextView tv_dail;
    private LinearLayout ll_phone_list;
    private LinearLayout ll_open_permission;
    private LinearLayout ll_contacts;
    private LinearLayout ll_dial;


    String[] callLogs = {Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS};

    /**
     * Set only when permission is granted on return from the settings screen; onBackPressed uses
     * it to decide whether to uncheck rows before leaving.
     */
    private boolean isAuth = false;

    private static final int RC_AUDIO_STORE = 1;
    private static final int VIEW_VISIBLE = View.VISIBLE;
    private static final int VIEW_GONE = View.GONE;

    /**
     * activity方法 onCreate
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: setupView finds the views, setupEvent attaches listeners to them and sets
        // context, initTextSize needs tv_calllog and tv_dail, and readCallLog may run initView,
        // which needs mListView and mProgressBar.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_phone_list);
        setupView();
        setupEvent();
        initTextSize();
        readCallLog();  //读取通话记录
        // The launch intent is checked here; onNewIntent checks any later intent delivered to the
        // running instance.
        isfromNotification(getIntent());
    }

    /**
     * activity 方法onNewIntent
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isfromNotification(intent);
    }

    /**
     * 从通知来判断
     *
     * @param intent
     */
    private void isfromNotification(Intent intent) {
        // When the intent carries from_sms_receiver = true, a notification-open event key is
        // reported; context is set in setupEvent, which onCreate runs first.
        if (intent.getBooleanExtra("from_sms_receiver", false)) {
            DaWenUtils.maiDian(context, MaiDianEnum.TELEPHONE_NOTIICATION_OPEN.getKey());
        }
    }

    /**
     * 动态申请权限，获取本地通讯录和通话记录权限
     */
    @AfterPermissionGranted(10006)
    private void readCallLog() {
        // The @AfterPermissionGranted(10006) annotation makes EasyPermissions call this method
        // again once every requested permission is granted, so the second pass reaches initView.
        // Tapping tv_open_permission also calls it.
        if (PermissionUtils.hasContactsCallLogPermission(this)) {
            initView();
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    "权限申请\n\n需获取通讯录和通话记录权限。\n\n请点击确定后允许相关权限。",
                    10006, PermissionUtils.PERMISSION_CONTACTS_CALL_LOG);
        }
    }

    /**
     * 通话记录删除所有未接来电的标记
     */
    @SuppressLint("MissingPermission")
    private void removeUnreadTips() {
        // Selects missed calls (type 3) whose NEW column is still 1; only _ID is projected because
        // each row is then updated by id.
        String queryString = android.provider.CallLog.Calls.TYPE + " = " + CALLLOG_MISSED
                + " and " + android.provider.CallLog.Calls.NEW + " =1";
        Cursor query = getContentResolver().query(uri,
                new String[]{android.provider.CallLog.Calls._ID}, queryString, null,
                android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
        // Each matching row gets its own update setting NEW to 0; a null cursor skips the loop and
        // the close. This runs on the worker thread started in updateDate.
        while (query != null && query.moveToNext()) {
            int id = query.getInt(query.getColumnIndex(android.provider.CallLog.Calls._ID));
            ContentValues values = new ContentValues();
            values.put(android.provider.CallLog.Calls.NEW, 0);
            getContentResolver().update(uri, values, android.provider.CallLog.Calls._ID + "=?",
                    new String[]{String.valueOf(id)});
        }
        if (null != query) {
            query.close();
        }
    }

    private void initView() {
        // Bound to the application context's resolver; its callbacks run on the main thread that
        // creates it here, even when a query is started from the worker thread in updateDate.
        asynQuery = new MyAsyncQueryHandler(getApplicationContext().getContentResolver());
        mCallLogObserver = new CallLogContentObserver(new Handler());    //通话记录，插入，删除，更新回调的监听类
        mContactObserver = new CallLogContentObserver(new Handler());   //通讯录
        // The first load is started before the observers are registered.
        updateDate();
        // notifyForDescendants is true, so changes reported on per-row child URIs also reach the
        // observers.
        getContentResolver().registerContentObserver(uri, true, mCallLogObserver);
        getContentResolver().registerContentObserver(contact_uri, true, mContactObserver);
    }

    private void startDefaultPhonePackage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * 监听
     */
    private void setupEvent() {
        // Assigned first so the listeners below, isfromNotification and onQueryComplete can use
        // it.
        context = this;
        ll_dial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaWenUtils.maiDian(PhoneListActivity.this, MaiDianEnum.DIANHUA_BOHAO.getKey());
                //拨号器
                Intent startIntent = new Intent();
                startIntent.setClass(context, DialActivity.class);
                startActivity(startIntent);
            }
        });
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaWenUtils.maiDian(PhoneListActivity.this, MaiDianEnum.DIANHUA_CAIDAN.getKey());
                topBarMenuClick();
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通话记录点击删除
                DaWenUtils.maiDian(PhoneListActivity.this, MaiDianEnum.DIANHUA_CAIDAN_XUANZESHANCHU.getKey());
                // The delete button is shown only in edit mode; with no checked rows it shows a
                // toast instead of opening the confirm dialog.
                if (deleteCallogs == null || deleteCallogs.size() == 0) {
                    ToastUtil.makeText(getApplicationContext(), R.string.select_delete_call_record,
                            Toast.LENGTH_SHORT).show();
                } else {
                    showConfirm();
                }
            }
        });
        mListView.setOnItemSelectedListener(itemSelectedListener);
        mListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                // The hardware call key dials the number of the selected row. The bound check
                // keeps the index inside the loaded list, and the key is consumed only when a call
                // is placed.
                if (keyCode == KeyEvent.KEYCODE_CALL && itemSelectPosition < mCallLogs.size()) {
                    CallLogModel callLog = mCallLogs.get(itemSelectPosition);
                    final String number = callLog.getNumber();
                    TelephonyUtils.dial(PhoneListActivity.this, number, false);
                    ret = true;
                }
                return ret;
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DaWenUtils.maiDian(PhoneListActivity.this, MaiDianEnum.DIANHUA_TONGHUAJILU_CHANGAN.getKey());
                // A long press opens the same menu dialog as iv_menu; returning true consumes it,
                // so the normal item click does not also fire.
                topBarMenuClick();
                return true;
            }
        });
        rl_telephone_book = (RelativeLayout) findViewById(R.id.rl_telephone_book);
        rl_telephone_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DaWenUtils.maiDian(PhoneListActivity.this, MaiDianEnum.DIANHUA_DIANHUABEN.getKey());
                Intent intent = new Intent(PhoneListActivity.this, TelephoneBookActivity.class);
                startActivity(intent);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once scrolling stops with the last loaded row visible, the next page is
                // requested. With 3 pages: page 1 (offset 20), then page 2 (offset 40); at
                // mNowPage 3, which is at least mToltalPage, only the "all loaded" toast appears.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        mNowPage++;
                        if (mNowPage >= mToltalPage) {
                            ToastUtil.makeText(getApplicationContext(), "已加载全部", Toast.LENGTH_SHORT).show();
                        } else {
                            String[] projection = new String[]{CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.NEW, CallLog.Calls.CACHED_NAME, CallLog.Calls._ID};
                            // mDel false makes onQueryComplete append this page instead of
                            // clearing the list first.
                            mDel = false;
                            asynQuery.startQuery(0, null, uri, projection, null, null, DATE_ESC_LIMIT + mPageSize + OFFSET + (mNowPage * mPageSize));
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            }
        });
    }

    /**
     * Keeps itemSelectPosition current for the call-key handler; clearing the selection leaves the
     * last value in place.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
            itemSelectPosition = position;
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private void showConfirm() {
        phoneDialog = new CustomDialog(this, R.layout.dialog_delete_call_logs, R.style.Theme_dialog);
        phoneDialog.show();
        TextView tv_delete_calllogs = (TextView) phoneDialog.findViewById(R.id.tv_delete_calllogs);
        // The prompt shows how many rows are checked, taken from deleteCallogs.
        tv_delete_calllogs.setText("确定要删除" + deleteCallogs.size() + "条通话记录吗?");
        phoneDialog.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaWenUtils.maiDian(PhoneListActivity.this, MaiDianEnum.DIANHUA_CAIDAN_SHANCHU_QUEREN.getKey());
                // The deletes are issued before the dialog is dismissed; the list refreshes later,
                // when the observer sees the provider change.
                layoutDeleteBarClick();
                if (phoneDialog != null && phoneDialog.isShowing()) {
                    phoneDialog.dismiss();
                }
            }
        });
        phoneDialog.findViewById(R.id.iv_delete_canle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaWenUtils.maiDian(PhoneListActivity.this, MaiDianEnum.DIANHUA_CAIDAN_SHANCHU_QUXIAO.getKey());
                if (null != phoneDialog) {
                    phoneDialog.dismiss();
                }
            }
        });
    }

    /**
     * Walks the displayed list rather than deleteCallogs and issues one asynchronous delete per
     * checked row. mDel true makes the next query result replace the list. The final onBackPressed
     * runs while mIsEditing is still true, so it only leaves edit mode and keeps the screen open.
     */
    private void layoutDeleteBarClick() {
        CallLogModel calllog;
        for (int i = 0; i < mCallLogs.size(); i++) {
            calllog = mCallLogs.get(i);
            if (calllog.checked) {
                mShowDelToast = true;
                mDel = true;
                deleteCallLog(calllog);
            }
        }
        if (mShowDelToast) {
            ToastUtil.makeText(getApplicationContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
        }
        deleteCallogs.clear();
        onBackPressed();
    }


    private void topBarMenuClick() {
        // Menu dialog with three actions: change text size, enter delete mode, or cancel. Each
        // action dismisses the dialog itself.
        phoneDialog = new CustomDialog(this, R.layout.dialog_delete_call_record, R.style.Theme_dialog);
        phoneDialog.show();
        phoneDialog.findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaWenUtils.maiDian(PhoneListActivity.this, MaiDianEnum.DIANHUA_CAIDAN_WENZIDAXIAO.getKey());
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Extra text_size_type = 2 goes to the font size screen; onResume reapplies
                // initTextSize on return.
                bundle.putInt("text_size_type", 2);
                intent.putExtras(bundle);
                intent.setClass(PhoneListActivity.this, FontSizeManagerActivity.class);
                startActivity(intent);
                if (phoneDialog != null && phoneDialog.isShowing()) {
                    phoneDialog.dismiss();
                }
            }
        });
        phoneDialog.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaWenUtils.maiDian(PhoneListActivity.this, MaiDianEnum.DIANHUA_CAIDAN_SHANCHU.getKey());
                // Entering edit mode: updateView hides the contacts bar and the menu icon and
                // shows the delete button.
                mIsEditing = true;
                phoneDialog.dismiss();
                updateView();
            }
        });
        phoneDialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaWenUtils.maiDian(PhoneListActivity.this, MaiDianEnum.DIANHUA_CAIDAN_QUXIAO.getKey());
                mIsEditing = false;
                if (null != phoneDialog) {
                    phoneDialog.dismiss();
                }
            }
        });
    }

    /**
     * 初始化ui
     */
    private void setupView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar navigation finishes directly and bypasses onBackPressed, so the selection is
        // not cleared here.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_delete = (TextView) findViewById(R.id.tv_delete);
        ll_contacts = (LinearLayout) findViewById(R.id.ll_contacts);
        ll_dial = (LinearLayout) findViewById(R.id.ll_dial);

        mListView = (ListView) findViewById(R.id.listview);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        tv_calllog = (TextView) findViewById(R.id.tv_calllog);
        tv_dail = (TextView) findViewById(R.id.tv_dail);
        ll_phone_list = (LinearLayout) findViewById(R.id.ll_phone_list);
        ll_open_permission = (LinearLayout) findViewById(R.id.ll_open_permission);

        mProgressBar = (ProgressBar) findViewById(R.id.pb_loading);
        tv_open_permission = (TextView) findViewById(R.id.tv_open_permission);
        tv_open_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readCallLog();
            }
        });
        // The list exists from the start so the delete click and onBackPressed can use it before
        // any data loads.
        deleteCallogs = new ArrayList<>();
        mIsEditing = false;
    }

    private void initTextSize() {
        // Stored level 0, 1 or 2 maps to 30, 40 or 50 sp for both titles; any other value leaves
        // the layout's sizes unchanged.
        int calllogFontSizeLv = SPUtils.getInt(this, "calllog_text_size_lv", 0);
        if (calllogFontSizeLv == 0) {
            tv_calllog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30.0F);
            tv_dail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30.0F);
        } else if (calllogFontSizeLv == 1) {
            tv_calllog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40.0F);

            tv_dail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40.0F);
        } else if (calllogFontSizeLv == 2) {
            tv_calllog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50.0F);
            tv_dail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50.0F);
        }
    }

    /**
     * 根据是否处于删除编辑状态更新界面
     */
    private void updateView() {
        // Both branches toggle which bar is visible and focusable, then redraw the list through
        // reLoad.
        if (mIsEditing) {
            ll_contacts.setVisibility(VIEW_GONE);
            ll_contacts.setFocusable(false);    //标志位焦点
            tv_delete.setVisibility(View.VISIBLE);
            tv_delete.setFocusable(true);
            iv_menu.setVisibility(View.INVISIBLE);
            reLoad();
        } else {
            ll_contacts.setVisibility(View.VISIBLE);
            ll_contacts.setFocusable(true);
            tv_delete.setVisibility(VIEW_GONE);
            tv_delete.setFocusable(false);
            iv_menu.setVisibility(View.VISIBLE);
            reLoad();
        }
    }

    private void updateDate() {
        mProgressBar.setVisibility(VIEW_VISIBLE);
        // A new list and adapter replace the old ones on every reload, so rows from earlier pages
        // are dropped and paging starts again.
        mCallLogs = new ArrayList<>();
        setAdapter(mCallLogs);

        // Unpaged count query with a null projection, used only to size the pages; a null cursor
        // keeps the previous totals.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (null != cursor) {
            mToltalCount = cursor.getCount();
            mToltalPage = mToltalCount / mPageSize + (mToltalCount % mPageSize > 0 ? 1 : 0);
        }
        if (cursor != null) {
            cursor.close();
        }
        // A background thread cancels the missed-call notification, clears missed-call new flags,
        // then queries page 0; results arrive in onQueryComplete on the main thread.
        new Thread() {
            public void run() {
                DeviceUtils.cancelMissedCallsNotification(getApplicationContext());
                removeUnreadTips();
                String[] projection = new String[]{CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.NEW, CallLog.Calls.CACHED_NAME, CallLog.Calls._ID};
                // Paging restarts from the first page on every reload.
                mNowPage = 0;
                asynQuery.startQuery(0, null, uri, projection, null, null, DATE_ESC_LIMIT + mPageSize + OFFSET + (mNowPage * mPageSize));
            }
        }.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied and rerun the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Granting only swaps the panels; the data load itself comes from the annotated
        // readCallLog running again.
        ll_open_permission.setVisibility(View.GONE);
        ll_phone_list.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When a permission was denied with "don't ask again", the settings dialog is shown;
        // returning from settings arrives in onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("权限申请")
                    .setRationale("\n需使用:通讯录和通话记录权限,以正常使用通话记录、通讯录等功能。\n\n请在[设置-应用-大闻桌面-权限]中开启相关权限。")
                    .setPositiveButton("授权").setNegativeButton("取消").build().show();
        }
        // The permission panel is shown on any denial, permanent or not.
        ll_open_permission.setVisibility(View.VISIBLE);
        ll_phone_list.setVisibility(View.GONE);
    }


    /**
     * 格式化时间戳
     *
     * @param date 毫秒时间戳
     * @return 当天显示 HH:mm，否则显示 MM-dd
     */
    public static String dateFormat(long date) {
        // Compares calendar fields instead of elapsed time. A call from today shows HH:mm, e.g.
        // 09:05. Any other day in the same month, a different month, or an earlier year shows
        // month and day. A future day in the same month gives a negative diffDay and also falls to
        // MM-dd.
        Calendar nowCdr = Calendar.getInstance();
        Calendar dateCdr = Calendar.getInstance();
        nowCdr.setTimeInMillis(getCurTime());//当前时间
        dateCdr.setTimeInMillis(date);//通话记录的时间
        int diffYear = nowCdr.get(Calendar.YEAR) - dateCdr.get(Calendar.YEAR);
        int diffMonth = nowCdr.get(Calendar.MONTH) - dateCdr.get(Calendar.MONTH);
        int diffDay = nowCdr.get(Calendar.DAY_OF_MONTH) - dateCdr.get(Calendar.DAY_OF_MONTH);
        if (diffYear > 0) {
            return formatToYear(date);
        } else if (diffMonth != 0) {
            return formatToMonth(date);
        } else if (diffDay == 0) {
            return formatToHour(date);
        } else {
            return formatToMonth(date);
        }
    }

    private static long getCurTime() {
        long time = System.currentTimeMillis();
        return time;
    }

    /**
     * Uses the same MM-dd pattern as formatToMonth, so the year is never shown; all three
     * formatters use the default locale and time zone.
     */
    private static String formatToYear(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        return sdf.format(date);
    }

    private static String formatToMonth(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        return sdf.format(date);
    }

    private static String formatToHour(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }

    /**
     * Also attaches this activity as item click listener and hides the progress bar, so the
     * spinner shown in updateDate disappears as soon as the empty adapter is set.
     */
    private void setAdapter(List<CallLogModel> callLogs) {
        mListAdapter = new PhoneListAdapter(this, callLogs);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    private void deleteCallLog(final CallLogModel calllog) {
        // The row is matched by _ID with token 0 and no cookie. MyAsyncQueryHandler overrides only
        // onQueryComplete, so nothing runs when the delete finishes; the observer drives the
        // refresh.
        String queryString = CallLog.Calls._ID + " = '" + calllog.getId() + "'";
        asynQuery.startDelete(0, null, uri, queryString, null);
    }

    private void updateCallLog(final CallLogModel calllog) {
        String updateString = CallLog.Calls._ID + " = '" + calllog.getId() + "'";
        ContentValues values = new ContentValues(1);
        values.put(CallLog.Calls.NEW, "0");
        asynQuery.startUpdate(0, null, uri, values, updateString, null);
    }

    private void deleteAllCallLogs() {
        asynQuery.startDelete(0, null, uri, null, null);
    }

    public static void setEditing(boolean b) {
        mIsEditing = b;
    }

    /**
     * Only redraws existing rows; no query is issued. It does nothing before the first adapter
     * exists.
     */
    private void reLoad() {
        if (null != mListAdapter) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode back only leaves edit mode and stays on screen. Otherwise it clears the
        // selection, unchecks rows when isAuth is set, and lets the activity close.
        mShowDelToast = false;
        if (mIsEditing) {
            setEditing(false);
            updateView();
        } else {
            deleteCallogs.clear();
            if (isAuth) {
                againSetData();
            }
            super.onBackPressed();
        }
    }

    private void againSetData() {
        // Resets the checked flag on every loaded row so none stays marked.
        for (int g = 0; g < mCallLogs.size(); g++) {
            CallLogModel logModel = mCallLogs.get(g);
            if (logModel.checked) {
                logModel.checked = false;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // The back key in edit mode is consumed and routed to onBackPressed; every other key, and
        // back outside edit mode, goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mIsEditing) {
            onBackPressed();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mIsEditing) {
            // In edit mode a tap toggles the row's checked flag and keeps deleteCallogs in step:
            // checking adds the row, unchecking removes it.
            final CallLogModel callLog = mCallLogs.get(position);
            if (callLog.checked) {
                callLog.checked = false;
                if (null != deleteCallogs && deleteCallogs.size() > 0) {
                    deleteCallogs.remove(callLog);
                }
            } else {
                callLog.checked = true;
                deleteCallogs.add(callLog);
            }
            reLoad();
        } else {
            // Outside edit mode a tap opens the detail screen with the row's number and cached
            // name.
            final CallLogModel callLog = mCallLogs.get(position);
            goToContact(callLog);
        }
    }

    private void goToContact(CallLogModel callLogModel) {
        Intent intent = new Intent(this, ContactsDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("phoneNum", callLogModel.getNumber());
        bundle.putString("phoneName", callLogModel.getName());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored dial_phone value whenever this screen is destroyed.
        SPUtils.putString(this, "dial_phone", null);
        if (phoneDialog != null) {
            phoneDialog.dismiss();
            phoneDialog = null;
        }
        // Each observer is created only in initView, so the null checks cover the case where
        // permission was never granted.
        if (mCallLogObserver != null) {
            getContentResolver().unregisterContentObserver(mCallLogObserver);
        }
        if (mContactObserver != null) {
            getContentResolver().unregisterContentObserver(mContactObserver);
        }
    }

    /**
     * 从系统设置页返回后检查通讯录和通话记录权限
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the settings screen, a granted permission starts loading and sets isAuth.
        // Any other request code shows the permission panel regardless of the result.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (PermissionUtils.hasContactsCallLogPermission(this)) {
                initView();
                isAuth = true;
                mProgressBar.setVisibility(View.GONE);
                ll_phone_list.setVisibility(View.VISIBLE);
                ll_open_permission.setVisibility(View.GONE);
            }
        } else {
            mProgressBar.setVisibility(View.GONE);
            ll_phone_list.setVisibility(View.GONE);
            ll_open_permission.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // Page start is reported before super.onResume, and the matching page end in onPause.
        WKData.onPageStart("通话记录");
        super.onResume();
        // Only once data loading has set up an adapter: reapplies the stored text size, e.g. after
        // returning from the font size screen, and redraws the rows.
        if (mListAdapter != null) {
            initTextSize();
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        WKData.onPageEnd("通话记录");
        super.onPause();
    }

    /**
     * Content change callback shared by both observers; it runs on the main thread through the
     * Handler given in initView.
     */
    class CallLogContentObserver extends ContentObserver {
        public CallLogContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // mDel true makes the next query result clear the list before filling it; updateDate
            // also starts a fresh list and reloads page 0.
            mDel = true;
            updateDate();
            reLoad();
        }
    }

    /**
     * Turns call log cursors into CallLogModel rows; queries are started in updateDate and the
     * scroll listener, and the results are handled here on the main thread.
     */
    private class MyAsyncQueryHandler extends AsyncQueryHandler {
        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null cursor is ignored, and the list and adapter stay as they are.
            if (null != cursor) {
                cursor.moveToFirst();
                // Set by the observer and by deletes: the list is emptied so the result replaces
                // it; paging sets it false so pages accumulate.
                if (mDel) {
                    mCallLogs.clear();
                }
                // Rows are read by position in the sort order, so the list stays newest first;
                // columns are looked up by name from the projection used in the queries.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                    String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                    int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                    int isNew = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.NEW));
                    String cachedName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                    int id = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
                    CallLogModel callLogBean = new CallLogModel();
                    callLogBean.setId(id);
                    callLogBean.setNumber(number);
                    callLogBean.setName(cachedName);
                    // Each row also carries the matching contact entry looked up by number through
                    // ContactsManager, not only the cached name from the call log.
                    callLogBean.setContactsItem(ContactsManager.defaultManager(context).getContactsForPhone(number,false));
                    callLogBean.setType(type);
                    // A missed call still marked new gets a count of 1.
                    if (type == CALLLOG_MISSED && isNew == 1) {
                        callLogBean.setCount(1);
                    }
                    // The date label is fixed at load time, so a call shown as HH:mm keeps that
                    // label until the next reload.
                    callLogBean.setDate(dateFormat(date));
                    mCallLogs.add(callLogBean);
                }
                // The adapter is notified once per page and the cursor is closed only after all of
                // its rows have been read.
                mListAdapter.notifyDataSetChanged();
                cursor.close();
            }
        }
    }
}
