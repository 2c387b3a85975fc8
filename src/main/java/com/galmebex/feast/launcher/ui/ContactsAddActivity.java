/*
 * Offers two ways to add a contact: opening ContactsEditActivity to create one, or
 * ContactsChoiceActivity to pick an existing one. Both intents carry need_add_to_workspace set to
 * true and the cell_info array received in the launching intent. A receiver registered in onCreate
 * and removed in onDestroy closes this screen when an ACTION_FINISH broadcast arrives, and
 * onResume and onPause report page start and end to WKData under the same label.
 */
package com.galmebex.feast.launcher.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmebex.feast.launcher.R;
import com.wifi.data.open.WKData;

/**
 * 添加联系人:新建联系人或从通讯录中选择联系人。
 */
public class ContactsAddActivity extends NoFontChangeActivity implements View.OnClickListener {
    private ImageView iv_back;
    private LinearLayout mAddContactBtn;
    private LinearLayout mChooseContactBtn;
    /**
     * Passed through unchanged to both child screens; it is null when the launching intent has no
     * cell_info extra, and that null is forwarded as is.
     */
    private int[] mCellInfo;

    /**
     * Any intent matching ACTION_FINISH closes this screen; the intent's contents are never read.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * The filter built in onCreate matches on this exact string alone, so a sender must broadcast
     * this same action for the screen to close.
     */
    public static final String ACTION_FINISH = "com.galmebex.feast.launcher.contacts"
            + ".ContactsAddActivity.finish";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contacts_add);
        mCellInfo = getIntent().getIntArrayExtra("cell_info");
        setupViews();
        // Registered after the views are set up and paired with the single unregister in
        // onDestroy; dropping that pairing would leak the receiver, and unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        registerReceiver(mReceiver, new IntentFilter(ACTION_FINISH));
    }

    private void setupViews() {
        setTitle(R.string.contact_add_contact_title);
        mAddContactBtn = (LinearLayout) findViewById(R.id.ll_add_contact);
        mChooseContactBtn = (LinearLayout) findViewById(R.id.ll_choose_contact);
        mAddContactBtn.setOnClickListener(this);
        mChooseContactBtn.setOnClickListener(this);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both branches pass the same two extras and differ only in the target activity; any other
        // view id is ignored.
        switch (v.getId()) {
            case R.id.ll_add_contact:
                Intent addContactIntent = new Intent(this, ContactsEditActivity.class);
                addContactIntent.putExtra("need_add_to_workspace", true);
                addContactIntent.putExtra("cell_info", mCellInfo);
                startActivity(addContactIntent);
                break;
            case R.id.ll_choose_contact:
                Intent chooseContactIntent = new Intent(this, ContactsChoiceActivity.class);
                chooseContactIntent.putExtra("need_add_to_workspace", true);
                chooseContactIntent.putExtra("cell_info", mCellInfo);
                startActivity(chooseContactIntent);
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown on this screen.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the one registration made in onCreate.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // 页面开始

        WKData.onPageStart("添加联系人");
        super.onResume();
    }

    /**
     * The label here must stay identical to the one in onResume so the page start and end calls
     * pair up.
     */
    @Override
    protected void onPause() {
        // 页面结束
        WKData.onPageEnd("添加联系人");
        super.onPause();
    }

}
