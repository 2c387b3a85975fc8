/*
 * Shows a dial pad that builds a phone number in a text field by replaying key events into it,
 * then places the call through ACTION_CALL once call-phone permission is held. The number survives
 * between sessions: initView restores it from SPUtils under "dial_phone" and onDestroy saves it
 * back. Each text change runs the text watcher. It hands the text to
 * ConfigManager.startFactoryCode and prefix-matches it against a contact list loaded on a
 * background thread. The panel then shows a best match with a count of matches, a create-contact
 * link, or the phone-book link. Digit taps may also be spoken aloud.
 */
package com.galmebex.feast.launcher.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.Utilities;
import com.galmebex.feast.launcher.ui.bean.ContactsItem;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.DeviceUtils;
import com.galmebex.feast.launcher.util.PermissionUtils;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.util.TelephonyUtils;
import com.galmebex.feast.launcher.util.helper.BdSpeechHelper;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.galmebex.feast.launcher.util.manager.ConfigManager;
import com.galmebex.feast.launcher.util.manager.ContactsManager;
import com.wifi.data.open.WKData;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class DialActivity extends NoFontChangeActivity implements OnClickListener, View.OnLongClickListener, EasyPermissions.PermissionCallbacks{

	public static final  String  ACTION_CALL_EMERGENCY = "android.intent.action.CALL_EMERGENCY";
    /**
     * Intent extra holding one key code to type on launch; onCreate treats its default of -100 as
     * "no key given".
     */
    public static final  String  DIAL_CODE             = "dial_keycode";

	private View mLayoutTopbar;
	private EditText mEditTextNum;

	private View mLayoutContact;
	private View mLayoutSingleCall;
	private View mBtnSim1Call;
	private View mBtnSim2Call;
	private View mBtnRepeal;
	private View mNum0;
	private View mNum1;
	private View mNum2;
	private View mNum3;
	private View mNum4;
	private View mNum5;
	private View mNum6;
	private View mNum7;
	private View mNum8;
	private View mNum9;
	private View mNumx;
	private View mNumj;
	private TextView tv_telephone_book;
	private View view_line;
	private String mDialNumber;

    private TextWatcher  mEditTextWatcher;
    private View.OnLongClickListener mRepareLongClick;

    /**
     * 0 is the value of View.VISIBLE, so it can be passed to setVisibility like the two constants
     * below.
     */
    private static final int    VIEW_VISIBLE   = 0;
    private static final int    VIEW_INVISIBLE = View.INVISIBLE;
    private static final int    VIEW_GONE      = View.GONE;

    private LinearLayout ll_call_phone;
    private LinearLayout ll_matching;
    private LinearLayout ll_other_contacts;
    private TextView tv_name;
    private TextView tv_num;
    private TextView tv_cantacts_num;

    /**
     * Written from a background thread by queryContacts and onActivityResult and read on the UI
     * thread by findContent; it stays null until the first load finishes, and while null no
     * contact ever matches.
     */
    ArrayList<ContactsItem> contactsItemArrayLists;

    /**
     * DIAL_DIGITS, KEYCODES and DIAL_DIGITS_NUMBER are parallel by index, so they must keep the
     * same order and length: the button at index 10, btn_dial_num_x, types KEYCODES[10] =
     * KEYCODE_STAR and speaks DIAL_DIGITS_NUMBER[10].
     */
    public static final int    DIAL_DIGITS[] = { R.id.btn_dial_num_0, R.id.btn_dial_num_1, R.id.btn_dial_num_2,
            R.id.btn_dial_num_3, R.id.btn_dial_num_4, R.id.btn_dial_num_5, R.id.btn_dial_num_6, R.id.btn_dial_num_7,
            R.id.btn_dial_num_8, R.id.btn_dial_num_9, R.id.btn_dial_num_x, R.id.btn_dial_num_j };
    static final int           KEYCODES[]    = { KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3,
            KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9,
            KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_POUND };

	/**
	 * Clears the field before finishing so that onDestroy stores an empty "dial_phone" and the
	 * next launch starts blank.
	 */
	private BroadcastReceiver mDelNumberReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ACTION_CLEAR_NUMBER")) {
				mEditTextNum.setText("");
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ConfigManager.parseFactoryConfiguration(this);
		setContentView(R.layout.old_dial);
		// setupView must run first because it finds the views and creates mEditTextWatcher, which
		// initView attaches and bindEvent's listeners rely on.
		setupView();
        initView();
		bindEvent();
		Intent intent = getIntent();
		// The key is replayed after initView, so it is appended to any restored number and runs
		// the watcher; a restored "138" plus KEYCODE_5 becomes "1385".
		int keyCode = intent.getIntExtra(DIAL_CODE, -100);
		if (keyCode != -100) {
			keyPressed(keyCode);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_CLEAR_NUMBER");
		registerReceiver(mDelNumberReceiver, intentFilter);
        // Loaded last, which is enough because onClick, the only reader, cannot run before
        // onCreate returns.
        DIAL_DIGITS_NUMBER = this.getResources().getStringArray(
                R.array.DIAL_DIGITS_NUMBER);
	}

	/***
	 *初始化控件属性
	 */
	private void initView() {
        int statusBarHeight = Utilities.getStatusBarHeight(this);
        mLayoutTopbar.setPadding(0,statusBarHeight,0,0);

        // Restored before the watcher is attached, so a restored number does not run the contact
        // search; the delete button is updated by hand at the onEditTextChanged call below.
        String dialphone =  SPUtils.getString(this,"dial_phone",null);
        if(dialphone != null){
            mEditTextNum.setText(dialphone);
        }
        int length = mEditTextNum.getText().length();
        // Puts the cursor at the end so that replayed key events append digits and KEYCODE_DEL
        // removes the last one.
        mEditTextNum.setSelection(length,length);
		mEditTextNum.setCursorVisible(false);
        mEditTextNum.addTextChangedListener(mEditTextWatcher);
        mEditTextNum.getPaint().setFakeBoldText(true);
        // With TYPE_NULL the soft keyboard is not shown, so text arrives only through the replayed
        // key events.
        mEditTextNum.setInputType(InputType.TYPE_NULL);

        onEditTextChanged();

		queryContacts();

	}

    /**
     * EasyPermissions calls this method again once request 10009 is granted, so the contacts load
     * starts without reopening the screen.
     */
    @AfterPermissionGranted(10009)
	private void queryContacts(){
		if (PermissionUtils.hasReadContactsPermission(this)) {
            // The result is only stored in the field; the watcher is not rerun when it arrives, so
            // text typed before the load ends shows no match until the next change.
            new Thread() {
                @Override
                public void run() {
                    contactsItemArrayLists = ContactsManager.defaultManager(DialActivity.this).getContactsItems(true);
                }
            }.start();
		} else {
			EasyPermissions.requestPermissions(this, "权限申请\n\n需获取通讯录权限,以正常使用电话本、通讯录等功能。\n\n请点击确定后允许相关权限。",
					10009, PermissionUtils.PERMISSION_READ_CONTACTS);
		}
	}


    /**
     * Hides the delete button whenever the field is empty and shows it otherwise; called after
     * every change and once after restoring.
     */
    private void onEditTextChanged(){
        String numbers = mEditTextNum.getText().toString();
        if (TextUtils.isEmpty(numbers)) {
            mBtnRepeal.setVisibility(VIEW_GONE);
        } else {
            mBtnRepeal.setVisibility(VIEW_VISIBLE);
        }
    }

    private void bindEvent() {
        bindNumClick();
		mLayoutSingleCall.setOnClickListener(this);
        // Returning false leaves the long press unconsumed, so a click may still follow on
        // release; on the now empty field that delete does nothing.
        mRepareLongClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mEditTextNum.setText("");
				return false;
            }
        };
        // Replaces the long-click listener that bindNumClick, run just before, put on this button,
        // so a long press clears everything instead of reaching onLongClick.
        mBtnRepeal.setOnLongClickListener(mRepareLongClick);
        // addContact opens the editor only for non-empty text, but the screen finishes either way.
        mLayoutContact.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View view) {
                WKData.onEvent(MaiDianEnum.BOHAO_XINJIANLIANXIREN.getKey(), DaWenUtils.getDaWenDesk(DialActivity.this));
                addContact();
                 finish();
            }
        });

        mBtnSim1Call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialCard1(getApplicationContext());
			}
		});
        
        mBtnSim2Call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialCard2(getApplicationContext());
			}
		});
    }

    /**
     * The delete button is in this list so that onClick handles its tap as a backspace.
     */
    private void bindNumClick(){
        View[] numView = new View[]{mNum0, mNum1, mNum2, mNum3, mNum4, mNum5, mNum6,mNum7,
                mNum8,mNum9,mNumx,mNumj,mBtnRepeal};

        for(int i = 0; i< numView.length; i++){
            numView[i].setOnClickListener(this);
            numView[i].setOnLongClickListener(this);
        }
    }

	/**
	 * Sends only a key-down; the field's key handling inserts or deletes the character, which
	 * fires the watcher just as typing would.
	 */
	private void keyPressed(int keyCode) {
		KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		mEditTextNum.onKeyDown(keyCode, keyEvent);
	}

	private void setupView() {
		mLayoutTopbar = findViewById(R.id.layout_dial_topbar);
		mEditTextNum = (EditText) findViewById(R.id.editview_dial_num);
		mBtnRepeal = findViewById(R.id.btn_dial_repeal);
		mLayoutContact = findViewById(R.id.layout_contact);
		mLayoutSingleCall = findViewById(R.id.layout_single_call);
		mBtnSim1Call = findViewById(R.id.layout_multi_call_1);
		mBtnSim2Call = findViewById(R.id.layout_multi_call_2);
		tv_telephone_book = (TextView) findViewById(R.id.tv_telephone_book);
		tv_telephone_book.setText(getResources().getText(R.string.telephone_book));
		tv_telephone_book.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DaWenUtils.maiDian(DialActivity.this,MaiDianEnum.BOHAO_DIANHUABEN.getKey());
				startActivity(new Intent(DialActivity.this, TelephoneBookActivity.class));
			}
		});

		ll_matching = (LinearLayout) findViewById(R.id.ll_matching);
		ll_call_phone = (LinearLayout) findViewById(R.id.ll_call_phone);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_num = (TextView) findViewById(R.id.tv_num);
		ll_other_contacts = (LinearLayout) findViewById(R.id.ll_other_contacts);
		tv_cantacts_num = (TextView) findViewById(R.id.tv_cantacts_num);
		view_line = findViewById(R.id.view_line);

		mNum0 = findViewById(R.id.btn_dial_num_0);
		mNum1 = findViewById(R.id.btn_dial_num_1);
		mNum2 = findViewById(R.id.btn_dial_num_2);
		mNum3 = findViewById(R.id.btn_dial_num_3);
		mNum4 = findViewById(R.id.btn_dial_num_4);
		mNum5 = findViewById(R.id.btn_dial_num_5);
		mNum6 = findViewById(R.id.btn_dial_num_6);
		mNum7 = findViewById(R.id.btn_dial_num_7);
		mNum8 = findViewById(R.id.btn_dial_num_8);
		mNum9 = findViewById(R.id.btn_dial_num_9);
		mNumx = findViewById(R.id.btn_dial_num_x);
		mNumj = findViewById(R.id.btn_dial_num_j);
        mEditTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Trimmed text drives both the factory-code check and the search; empty text
                // restores the default phone-book link.
                String content = mEditTextNum.getText().toString().trim();
                ConfigManager.startFactoryCode(content);
                if(!TextUtils.isEmpty(content)){
                    findContent(content);
                }else{
                    tv_telephone_book.setVisibility(View.VISIBLE);
                    tv_telephone_book.setText(getResources().getText(R.string.telephone_book));
                    ll_matching.setVisibility(View.GONE);
                    ll_other_contacts.setVisibility(View.GONE);
                    // The listener is set again because findContent may have replaced it with the
                    // create-contact action.
                    tv_telephone_book.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							DaWenUtils.maiDian(DialActivity.this,MaiDianEnum.BOHAO_SHAIXUANZHANKAI.getKey());
							startActivity(new Intent(DialActivity.this, TelephoneBookActivity.class));
						}
					});
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                onEditTextChanged();
            }
        };
	}

	/**
	 * Keeps every contact whose stored number starts with the typed text, in list order: "13800"
	 * matches "13800138000" but not "8613800138000".
	 */
	private void findContent(final String content){
		final ArrayList<ContactsItem> contactsItems = new ArrayList<>();
		if(contactsItemArrayLists!=null){
			for (ContactsItem sortModel : contactsItemArrayLists) {
				String number = sortModel.getNumber();
				if (number.startsWith(content)) {
					contactsItems.add(sortModel);
				}
			}
		}
		if(contactsItems!=null&&contactsItems.size()>0){
			final int size = contactsItems.size();
			tv_telephone_book.setVisibility(View.GONE);
			ll_matching.setVisibility(View.VISIBLE);
			ll_other_contacts.setVisibility(View.VISIBLE);
			// With one match the "other contacts" row and its divider are hidden; with three
			// matches the first is shown and the count reads "3人", which includes the one shown.
			if (size == 1) {
				ll_other_contacts.setVisibility(View.GONE);
				view_line.setVisibility(View.GONE);
			} else {
				ll_other_contacts.setVisibility(View.VISIBLE);
				view_line.setVisibility(View.VISIBLE);
			}

			tv_name.setText(contactsItems.get(0).getName());
			tv_num.setText("" + contactsItems.get(0).getNumber());
			tv_cantacts_num.setText(contactsItems.size() + "人");
			ll_matching.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listeners capture this call's list, so a tap acts on the matches from
					// the latest text change.
					callPhone(contactsItems.get(0).getNumber());
				}
			});
			ll_other_contacts.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The matches reach MatchingContactsActivity through SPUtils under
					// "other_num", not through intent extras.
					SPUtils.setContactsItems(DialActivity.this, contactsItems, "other_num");
					Intent intent = new Intent(DialActivity.this, MatchingContactsActivity.class);
					startActivity(intent);
				}
			});
		}else{
			// With no match the link turns into create-contact and passes the current text to the
			// editor as "phoneNum".
			tv_telephone_book.setVisibility(View.VISIBLE);
			tv_telephone_book.setText(getResources().getText(R.string.sms_contact_create));
			ll_matching.setVisibility(View.GONE);
			ll_other_contacts.setVisibility(View.GONE);
			tv_telephone_book.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DaWenUtils.maiDian(DialActivity.this,MaiDianEnum.BOHAO_SHAIXUANJIEGUOBOHAO.getKey());
					Intent intent = new Intent(DialActivity.this, ContactsEditActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("phoneNum", content);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Without permission this only asks for it under code 10011; nothing retries the call after a
	 * grant, so the user has to press call again.
	 */
	private void callPhone(String number)
	{
		if (PermissionUtils.hasCallPhonePermission(this)) {
			call(number);
		} else {
			EasyPermissions.requestPermissions(this, "权限申请\n\n需获取电话权限,以正常使用拨打电话等功能。\n\n请点击确定后允许相关权限。",
					10011, PermissionUtils.PERMISSION_CALL_PHONE);
		}
	}
	// 直接拨号
	private void call(String phone) {
        // ACTION_CALL places the call directly instead of opening the system dialer, which is why
        // CALL_PHONE permission is checked first.
        Intent intent = new Intent(Intent.ACTION_CALL);
        // Uri.encode escapes characters such as '#' so that a code like "*100#" reaches the phone
        // app whole instead of being read as a URI fragment.
        Uri data = Uri.parse("tel:" + Uri.encode(phone));
        intent.setData(data);
        startActivity(intent);
    }


	@Override
	public void onClick(View view) {
		// Is this a digit button?
		int myid = view.getId();
        // Maps the tapped button to its index and types the matching key code; speech is on unless
        // "calling_toggle" was stored as false.
        for (int i = 0; i < DIAL_DIGITS.length; i++) {
            if (myid == DIAL_DIGITS[i]) {
            	DaWenUtils.maiDian(DialActivity.this,MaiDianEnum.BOHAO_BOHAOJIAN.getKey());
                keyPressed(KEYCODES[i]);
                // 拨号键盘语音提示开关
                boolean slienceIsChecked = SPUtils.getBoolean(
                        this.getApplicationContext(), "calling_toggle", true);

                if (slienceIsChecked) {
                    BdSpeechHelper.getInstance().speak(
                            DIAL_DIGITS_NUMBER[i]);

                }
            }
        }

        switch (myid) {
            // The delete button replays KEYCODE_DEL, removing the character before the cursor,
            // which is always at the end.
            case R.id.btn_dial_repeal:
                keyPressed(KeyEvent.KEYCODE_DEL);
                break;
			case R.id.layout_single_call:
				DaWenUtils.maiDian(DialActivity.this,MaiDianEnum.BOHAO_KA1BO.getKey());
				// The number is trimmed before calling, so leading or trailing spaces are not
				// sent.
				mDialNumber = mEditTextNum.getText().toString().trim();
				callPhone(mDialNumber);
			default:
				break;
		}
	}

    private boolean isEmergencyCall(String phoneNumber) {
        return PhoneNumberUtils.isEmergencyNumber(phoneNumber);
    }

    private void callEmergency(String phoneNumber) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        phoneNumber = phoneNumber.replace('P', ',');
        phoneNumber = phoneNumber.replace('T', ';');
        Uri uri = Uri.parse("tel:" + Uri.encode(phoneNumber));
        callIntent.setData(uri);
        startActivity(callIntent);
        finish();
    }

    private void placeCall(String phoneNumber) {
        TelephonyUtils.dial(this, phoneNumber, false);
    }

    /**
     * Does nothing on an empty field, so the caller's finish simply closes the screen.
     */
    private void addContact() {
        mDialNumber = mEditTextNum.getText().toString();

        if (!mDialNumber.equals("")) {
            Intent intent = new Intent(this, ContactsEditActivity.class);
            intent.putExtra("phoneNum", mDialNumber);
            startActivity(intent);
        }
    }

    /**
     * Checks length only: "110" passes and "12" fails, and any characters are accepted.
     */
    private boolean isVaildPhoneNumber(String number) {
		if (number == null || number.length() < 3) {
			return false;
		}
        return true;
    }

	@Override
    public boolean onLongClick(View v) {
        boolean bRes = true;

		int id = v.getId();
		switch (id) {
            // 长按 * 输入 P
            case R.id.btn_dial_num_x:
                KeyEvent keyEvent = null;
                keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT);
                mEditTextNum.onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, keyEvent);
                keyPressed(KeyEvent.KEYCODE_P);

                keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT);
                mEditTextNum.onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, keyEvent);
                break;

            // 长按 # 输入 T
            case R.id.btn_dial_num_j:
                keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT);
                mEditTextNum.onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, keyEvent);
                keyPressed(KeyEvent.KEYCODE_T);

                keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT);
                mEditTextNum.onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, keyEvent);
                break;

            // 长按 0 变成+
            case R.id.btn_dial_num_0:
                // Inserts "+" and returns true, which consumes the long press so the release does
                // not add a "0" as well.
                keyPressed(KeyEvent.KEYCODE_PLUS);
                break;

            default:
                // Returning false for the other keys leaves their normal click to run.
                bRes = false;
                break;
        }

		return bRes;
	}

	@Override
    protected void onDestroy() {
        // Saved before the receiver is unregistered; initView reads this value back on the next
        // launch.
        SPUtils.putString(this,"dial_phone",mEditTextNum.getText().toString());
        unregisterReceiver(mDelNumberReceiver);
        super.onDestroy();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRes = true;
		switch (keyCode) {
			// The hardware call key behaves like the on-screen call button.
			case KeyEvent.KEYCODE_CALL:
		        onClick(mLayoutSingleCall);
				break;
			case KeyEvent.KEYCODE_DEL:
			case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_3:
			case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_6:
			case KeyEvent.KEYCODE_7:
			case KeyEvent.KEYCODE_8:
			case KeyEvent.KEYCODE_9:
			case KeyEvent.KEYCODE_POUND:
			case KeyEvent.KEYCODE_STAR:
				keyPressed(keyCode);
				// fall through: the key is also passed on to the superclass
			default:
				bRes = super.onKeyDown(keyCode, event);
				break;
		}
		return bRes;
	}

	public void dialCard1(Context context) {
		mDialNumber = mEditTextNum.getText().toString();
		if (isVaildPhoneNumber(mDialNumber)) {
			if (!DeviceUtils.isSDDCProject()) {
				return;
			}
		}
	}

	public void dialCard2(Context context) {
		mDialNumber = mEditTextNum.getText().toString();
		if (isVaildPhoneNumber(mDialNumber)) {
			if (!DeviceUtils.isSDDCProject()) {
				return;
			}
		}
	}

	@Override
		public void onResume(){
		// The page events under "拨号" are paired: start here and end in onPause.
		WKData.onPageStart("拨号");
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		WKData.onPageEnd("拨号");

		super.onPause();
	}



	/**
	 * Text spoken for each dial button, indexed like DIAL_DIGITS and filled at the end of
	 * onCreate.
	 */
	private String[] DIAL_DIGITS_NUMBER;

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Forward results to EasyPermissions
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// The settings dialog is offered only when a permission is permanently denied; a plain
		// denial shows nothing.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			if(requestCode == 10009){
				new AppSettingsDialog.Builder(this)
						.setTitle("权限申请")
						.setRationale("\n" + "需使用通讯录权限,以正常使用拨号盘等功能。" + "\n\n" + "请在设置-应用-大闻桌面-权限中开启相关权限。")
						.setPositiveButton("授权")
						.setNegativeButton("取消")
						.build()
						.show();
			}
			if(requestCode == 10011){
				new AppSettingsDialog.Builder(this)
						.setTitle("权限申请")
						.setRationale("\n" + "需使用电话权限,以正常使用拨打电话等功能。" + "\n\n" + "请在[设置-应用-大闻桌面-权限]中开启相关权限。")
						.setPositiveButton("授权")
						.setNegativeButton("取消")
						.build()
						.show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A grant made in system settings comes back through here, not through
		// onRequestPermissionsResult, so contacts are reloaded on this path too.
		if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
			if (PermissionUtils.hasReadContactsPermission(this)) {
                new Thread() {
                    @Override
                    public void run() {
                        contactsItemArrayLists = ContactsManager.defaultManager(DialActivity.this).getContactsItems(true);
                    }
                }.start();
			}
		}
	}

}
