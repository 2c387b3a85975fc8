/*
 * Lists the installed apps that can handle calling, messaging or contacts so the user can pick
 * one. Tapping one of the three rows builds an implicit intent for that kind of app and asks the
 * PackageManager for every activity that matches it. Each match becomes an AppBean holding its
 * icon, component and label. The list goes to DefaultPhoneMsgDialog with a type code: 1 for call,
 * 2 for message, 3 for contacts.
 */
package com.galmebex.feast.launcher.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.ui.bean.AppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for all three rows itself, so onClick tells them apart by comparing
 * the clicked view with each field.
 */
public class PhoneMessageSettingActivity extends NoFontChangeActivity implements View.OnClickListener{
    private PackageManager mPackageManager;
    private RelativeLayout rl_dawen_call,rl_dawen_msg,rl_dawen_contact;
    /**
     * One list reused for every tap and cleared before it is refilled, so the dialog gets only the
     * apps that match the row just tapped.
     */
    private ArrayList<AppBean> mAppFiler= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_message_setting);
        initView();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // onClick uses this PackageManager for the query and to load icons and labels, so initView
        // has to run before any click; onCreate makes sure it does.
        mPackageManager = getPackageManager();
        rl_dawen_call =  findViewById(R.id.rl_dawen_call);
        rl_dawen_msg =  findViewById(R.id.rl_dawen_msg);
        rl_dawen_contact =  findViewById(R.id.rl_dawen_contact);

        rl_dawen_call.setOnClickListener(this);
        rl_dawen_msg.setOnClickListener(this);
        rl_dawen_contact.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // type stays 0 when the clicked view is none of the three rows, and then no dialog is
        // started.
        int type = 0;
        if(rl_dawen_call == v){
            //ACTION_DIAL这个隐式intent就能满足此需求
            intent.setData(Uri.parse("tel://"));
            intent.setAction(Intent.ACTION_DIAL);
            intent.addCategory(Intent.CATEGORY_DEFAULT );
            type = 1;
        }else if(rl_dawen_msg == v){
            //action设成ACTION_MAIN,CATEGORY_DEFAULT
            intent.setType("vnd.android-dir/mms-sms");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            type = 2;
        }else if(rl_dawen_contact==v){
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_APP_CONTACTS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            type = 3;
        }
        // No match flags are passed, so every activity whose intent filter matches is returned.
        List<ResolveInfo> resolveInfos =
                mPackageManager.queryIntentActivities(intent, 0);
        mAppFiler.clear();
        for (ResolveInfo launchable : resolveInfos) {
            final AppBean mApp = new AppBean();
            // Each entry is loaded inside its own try block, so a failure to load one app's icon
            // or label skips only that app.
            try {
                mApp.mIcon=launchable.activityInfo.loadIcon(mPackageManager);
                mApp.mComponent = new ComponentName(launchable.activityInfo.packageName,
                        launchable.activityInfo.name);
                // When the match is one of this app's own activities, app_name is put in front of
                // its label; for example, app name "A" and label "Dial" give "ADial".
                if (getPackageName().equalsIgnoreCase(launchable.activityInfo.packageName)){
                    mApp.mTitle = getString(R.string.app_name)+launchable.loadLabel(mPackageManager);
                }else {
                    mApp.mTitle = String.valueOf(launchable.loadLabel(mPackageManager));
                }
                mAppFiler.add(mApp);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        if (mAppFiler.size()>0&&type!=0){
            Intent inten = new Intent(PhoneMessageSettingActivity.this,DefaultPhoneMsgDialog.class);
            // The type code goes with the list, so the dialog knows which kind of default the apps
            // are candidates for.
            inten.putParcelableArrayListExtra("listApp",mAppFiler);
            inten.putExtra("typeDefalut",type);
            startActivity(inten);
        }
    }

    /**
     * Sends the system's change-default-dialer request with this app's package name; the system
     * then asks the user to confirm.
     */
    private void setDefautCall() {
        Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
        intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
        startActivity(intent);
    }

}
