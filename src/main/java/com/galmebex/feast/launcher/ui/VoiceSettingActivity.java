/*
 * Shows a screen of voice-related on/off switches and a time-announcement interval, each backed by
 * a value read and written through SPUtils under a fixed key. onCreate finds the views, paints
 * each switch image from its stored boolean, and fills the interval text through updateTimeSet.
 * onClick flips one switch: it reads the stored flag, reports the matching MaiDianEnum key through
 * DaWenUtils.maiDian, swaps the image and writes the opposite value. The interval is picked in a
 * single-choice dialog whose confirm button stores the chosen index and refreshes the text.
 * onResume and onPause bracket the page for WKData.
 */
package com.galmebex.feast.launcher.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.wifi.data.open.WKData;

/**
 * 语音设置
 */
public class VoiceSettingActivity extends NoFontChangeActivity implements View.OnClickListener {

    /**
     * Image for the key "calling_toggle"; each switch ImageView field pairs with the SPUtils key
     * of the same name, except mBatteryxt, which uses "voice_setting_battery".
     */
    private ImageView calling_toggle;

    private Toolbar toolbar;
    private ImageView open_app_tg;
    private ImageView zhendong_tg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_setting);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The navigation icon only closes the screen; every switch is written on its own tap, so
        // there is nothing left to save here.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These rows and the switch images below all share this activity as their listener, so
        // every tap is routed by view id through onClick.
        findViewById(R.id.phone_calling).setOnClickListener(this);
        findViewById(R.id.phone_calling_id).setOnClickListener(this);
        findViewById(R.id.un_calling_id).setOnClickListener(this);
        findViewById(R.id.un_mms).setOnClickListener(this);
        findViewById(R.id.time_setting_id).setOnClickListener(this);
        findViewById(R.id.battery_setting_id).setOnClickListener(this);
        findViewById(R.id.tianqi_layout).setOnClickListener(this);
        findViewById(R.id.date_layout).setOnClickListener(this);
        findViewById(R.id.open_app_id).setOnClickListener(this);
        findViewById(R.id.ll_zhendong).setOnClickListener(this);

        // The lookups must come before the painting blocks below, which dereference each of these
        // fields.
        calling_toggle = (ImageView) findViewById(R.id.calling_toggle);
        phone_calling_toggle = (ImageView) findViewById(R.id.phone_calling_toggle);
        un_calling_tg = (ImageView) findViewById(R.id.un_calling_tg);
        un_mms_tg = (ImageView) findViewById(R.id.un_mms_tg);
        tianqi_tg = (ImageView) findViewById(R.id.tianqi_tg);
        riqi_tg = (ImageView) findViewById(R.id.riqi_tg);
        open_app_tg = (ImageView) findViewById(R.id.open_app_tg);
        zhendong_tg = (ImageView) findViewById(R.id.zhendong_tg);

        calling_toggle.setOnClickListener(this);
        phone_calling_toggle.setOnClickListener(this);
        un_calling_tg.setOnClickListener(this);
        un_mms_tg.setOnClickListener(this);
        tianqi_tg.setOnClickListener(this);
        riqi_tg.setOnClickListener(this);
        open_app_tg.setOnClickListener(this);
        zhendong_tg.setOnClickListener(this);
        mTimeTxt = (TextView) findViewById(R.id.time_setting_tx);
        mBatteryxt = (ImageView) findViewById(R.id.battery_tv);

        mBatteryxt.setOnClickListener(this);

        // Each block paints one switch from its stored flag. The default true makes a key that was
        // never written appear on, and onClick reads with the same default, so the first tap on
        // such a switch turns it off.
        if (SPUtils.getBoolean(getApplicationContext(), "calling_toggle", true)) {
            calling_toggle.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_on));
        } else {
            calling_toggle.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_off));
        }
        if (SPUtils.getBoolean(getApplicationContext(), "phone_calling_toggle", true)) {
            phone_calling_toggle.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_on));
        } else {
            phone_calling_toggle.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_off));
        }
        if (SPUtils.getBoolean(getApplicationContext(), "un_calling_tg", true)) {
            un_calling_tg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_on));
        } else {
            un_calling_tg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_off));
        }
        if (SPUtils.getBoolean(getApplicationContext(), "un_mms_tg", true)) {
            un_mms_tg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_on));
        } else {
            un_mms_tg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_off));
        }
        if (SPUtils.getBoolean(getApplicationContext(), "tianqi_tg", true)) {
            tianqi_tg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_on));
        } else {
            tianqi_tg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_off));
        }
        if (SPUtils.getBoolean(getApplicationContext(), "riqi_tg", true)) {
            riqi_tg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_on));
        } else {
            riqi_tg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_off));
        }
        if (SPUtils.getBoolean(getApplicationContext(), "open_app_tg", true)) {
            open_app_tg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_on));
        } else {
            open_app_tg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_off));
        }
        if (SPUtils.getBoolean(getApplicationContext(), "zhendong_tg", true)) {
            zhendong_tg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_on));
        } else {
            zhendong_tg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_off));
        }
        // The battery switch is stored under "voice_setting_battery", not under its view's name.
        if (SPUtils.getBoolean(getApplicationContext(), "voice_setting_battery", true)) {
            mBatteryxt.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_on));
        } else {
            mBatteryxt.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_off));
        }



        // Has to run after mTimeTxt is found above, since updateTimeSet writes into it.
        updateTimeSet();

    }

    /**
     * Instance fields that are only assigned in onCreate; their view ids match the case labels in
     * onClick.
     */
    private ImageView phone_calling_toggle;
    private ImageView un_calling_tg;
    private ImageView un_mms_tg;
    private ImageView tianqi_tg;
    private ImageView riqi_tg;
    private ImageView mBatteryxt;

    /**
     * Dispatches by view id. Each switch case follows one pattern: read the flag with default
     * true. If it is true, it reports the ..._GUAN or ..._GUANBI key, shows voice_toggle_off and
     * stores false; otherwise it reports the ..._KAI or ..._KAIQI key, shows voice_toggle_on and
     * stores true. For example, with "tianqi_tg" unset, the read gives true, so TIANQI_GUAN is
     * reported, the image goes off and false is stored. The next tap reads false and turns it back
     * on.
     */
    @Override
    public void onClick(View view) {
        // Shared by the cases; each tap decodes a fresh bitmap from the drawable resource.
        Bitmap bitmap;
        switch (view.getId()) {
            case R.id.zhendong_tg:
                // The stored flag, not the current image, decides the branch, so the image stays
                // correct only if each branch updates both image and store together.
                if (SPUtils.getBoolean(getApplicationContext(), "zhendong_tg", true)) {

                    DaWenUtils.maiDian(this,MaiDianEnum.SHEZHI_YUYINSHEZHI_ZHENDONG_GUAN.getKey());
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_off);
                    zhendong_tg.setImageBitmap(bitmap);
                    SPUtils.putBoolean(getApplicationContext(), "zhendong_tg", false);
                } else {
                    DaWenUtils.maiDian(this,MaiDianEnum.SHEZHI_YUYINSHEZHI_ZHENDONG_KAI.getKey());
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_on);
                    zhendong_tg.setImageBitmap(bitmap);
                    SPUtils.putBoolean(getApplicationContext(), "zhendong_tg", true);
                }

                break;
            case R.id.open_app_tg:
                if (SPUtils.getBoolean(getApplicationContext(), "open_app_tg", true)) {

                    DaWenUtils.maiDian(this,MaiDianEnum.SHEZHI_YUYINSHEZHI_ZHUOMIANDIANJIBAODU_GUAN.getKey());
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_off);
                    open_app_tg.setImageBitmap(bitmap);
                    SPUtils.putBoolean(getApplicationContext(), "open_app_tg", false);
                } else {
                    DaWenUtils.maiDian(this,MaiDianEnum.SHEZHI_YUYINSHEZHI_ZHUOMIANDIANJIBAODU_KAI.getKey());
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_on);
                    open_app_tg.setImageBitmap(bitmap);
                    SPUtils.putBoolean(getApplicationContext(), "open_app_tg", true);
                }

                break;
            // The flag is written before the image here, which leaves the same end state as the
            // cases that set the image first.
            case R.id.battery_tv:
                if (SPUtils.getBoolean(getApplicationContext(), "voice_setting_battery", true)) {
                    DaWenUtils.maiDian(this,MaiDianEnum.SHEZHI_YUYINSHEZHI_DIANLIANG_GUODI_GUANBI.getKey());
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_off);
                    mBatteryxt.setImageBitmap(bitmap);
                    SPUtils.putBoolean(getApplicationContext(), "voice_setting_battery", false);
                } else {
                    DaWenUtils.maiDian(this,MaiDianEnum.SHEZHI_YUYINSHEZHI_DIANLIANG_GUODI_KAIQI.getKey());
                    SPUtils.putBoolean(getApplicationContext(), "voice_setting_battery", true);
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_on);
                    mBatteryxt.setImageBitmap(bitmap);
                }
                break;
            case R.id.tianqi_tg:
                if (SPUtils.getBoolean(getApplicationContext(), "tianqi_tg", true)) {
                    DaWenUtils.maiDian(this,MaiDianEnum.SHEZHI_YUYINSHEZHI_TIANQI_GUAN.getKey());
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_off);
                    tianqi_tg.setImageBitmap(bitmap);
                    SPUtils.putBoolean(getApplicationContext(), "tianqi_tg", false);
                } else {
                    DaWenUtils.maiDian(this,MaiDianEnum.SHEZHI_YUYINSHEZHI_TIANQI_KAI.getKey());
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_on);
                    tianqi_tg.setImageBitmap(bitmap);
                    SPUtils.putBoolean(getApplicationContext(), "tianqi_tg", true);
                }
                break;


            // Same pattern for the "riqi_tg" key, reporting the RIQI keys.
            case R.id.riqi_tg:
                if (SPUtils.getBoolean(getApplicationContext(), "riqi_tg", true)) {
                    DaWenUtils.maiDian(this,MaiDianEnum.SHEZHI_YUYINSHEZHI_RIQI_GUAN.getKey());
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_off);
                    riqi_tg.setImageBitmap(bitmap);
                    SPUtils.putBoolean(getApplicationContext(), "riqi_tg", false);
                } else {
                    DaWenUtils.maiDian(this,MaiDianEnum.SHEZHI_YUYINSHEZHI_RIQI_KAI.getKey());
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_on);
                    riqi_tg.setImageBitmap(bitmap);
                    SPUtils.putBoolean(getApplicationContext(), "riqi_tg", true);
                }
                break;

            case R.id.un_mms_tg:

                if (SPUtils.getBoolean(getApplicationContext(), "un_mms_tg", true)) {
                    DaWenUtils.maiDian(this,MaiDianEnum.SHEZHI_YUYINSHEZHI_WEIDUDUANXIN_GUAN.getKey());
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_off);
                    un_mms_tg.setImageBitmap(bitmap);
                    SPUtils.putBoolean(getApplicationContext(), "un_mms_tg", false);
                } else {
                    DaWenUtils.maiDian(this,MaiDianEnum.SHEZHI_YUYINSHEZHI_WEIDUDUANXIN_KAI.getKey());
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_on);
                    un_mms_tg.setImageBitmap(bitmap);
                    SPUtils.putBoolean(getApplicationContext(), "un_mms_tg", true);
                }

                break;
            case R.id.un_calling_tg:

                if (SPUtils.getBoolean(getApplicationContext(), "un_calling_tg", true)) {
                    DaWenUtils.maiDian(this,MaiDianEnum.SHEZHI_YUYINSHEZHI_WEIJIELAIDIAN_GUAN.getKey());
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_off);
                    un_calling_tg.setImageBitmap(bitmap);
                    SPUtils.putBoolean(getApplicationContext(), "un_calling_tg", false);
                } else {
                    DaWenUtils.maiDian(this,MaiDianEnum.SHEZHI_YUYINSHEZHI_WEIJIELAIDIAN_KAI.getKey());
                    SPUtils.putBoolean(getApplicationContext(), "un_calling_tg", true);
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_on);
                    un_calling_tg.setImageBitmap(bitmap);
                }

                break;
            case R.id.phone_calling_toggle:
                if (SPUtils.getBoolean(getApplicationContext(), "phone_calling_toggle", true)) {
                    DaWenUtils.maiDian(this,MaiDianEnum.SHEZHI_YUYINSHEZHI_LAIDIANXINXI_GUAN.getKey());
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_off);
                    phone_calling_toggle.setImageBitmap(bitmap);
                    SPUtils.putBoolean(getApplicationContext(), "phone_calling_toggle", false);
                } else {
                    DaWenUtils.maiDian(this,MaiDianEnum.SHEZHI_YUYINSHEZHI_LAIDIANXINXI_KAI.getKey());
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_on);
                    phone_calling_toggle.setImageBitmap(bitmap);
                    SPUtils.putBoolean(getApplicationContext(), "phone_calling_toggle", true);
                }

                break;
            // Decodes the bitmap inline rather than through the shared local; the result on screen
            // is the same.
            case R.id.calling_toggle:

                if (SPUtils.getBoolean(getApplicationContext(), "calling_toggle", true)) {
                    DaWenUtils.maiDian(this,MaiDianEnum.SHEZHI_YUYINSHEZHI_BOHAOBAODU_GUAN.getKey());
                    calling_toggle.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_off));
                    SPUtils.putBoolean(getApplicationContext(), "calling_toggle", false);
                } else {
                    DaWenUtils.maiDian(this,MaiDianEnum.SHEZHI_YUYINSHEZHI_BOHAOBAODU_KAI.getKey());
                    calling_toggle.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_toggle_on));
                    SPUtils.putBoolean(getApplicationContext(), "calling_toggle", true);
                }

                break;

            // The interval row opens the picker instead of toggling, because this setting is an
            // index from 0 to 3 rather than a boolean.
            case R.id.time_setting_id:
                dialogChoice();
                break;

            default:
                break;
        }
    }

    /**
     * Dialog choices; the stored "voice_setting_time" value is used as an index into this array.
     */
    final String[] items = {"关闭", "整点播报", "半点播报", "一刻钟播报"};
    /**
     * Only index 0 of this array is read, by updateTimeSet, so an off interval is shown as "已关闭"
     * rather than the dialog's "关闭".
     */
    final String[] items2 = {"已关闭", "已打开"};
    private TextView mTimeTxt;
    /**
     * Selection held while the dialog is open: set from the stored value when it opens, changed by
     * each radio tap, and written back only on confirm.
     */
    int timeId;

    /**
     * Shows the stored interval in mTimeTxt, defaulting to 1 when nothing is stored. For example,
     * stored 2 shows items[2] "半点播报", and stored 0 shows items2[0] "已关闭".
     */
    private void updateTimeSet() {
        try {
            // A local variable, so the field of the same name that the dialog uses is not touched
            // here.
            int timeId = SPUtils.getInt(this, "voice_setting_time", 1);
            if (timeId == 0) {
                mTimeTxt.setText(items2[timeId]);
            } else {
                mTimeTxt.setText(items[timeId]);
            }
        } catch (Exception e) {
            SPUtils.putInt(this, "voice_setting_time", 1);
        }
    }

    /**
     * Builds the interval dialog over items with the stored index preselected. It has only a
     * confirm button, so dismissing it any other way stores nothing.
     */
    private void dialogChoice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("播报间隔(早9点到晚8点生效)");

        // Re-read on every open, so a radio choice that was not confirmed is dropped the next time
        // the dialog opens.
        timeId = SPUtils.getInt(this, "voice_setting_time", 1);

        // A radio tap only records the index in the field; the dialog stays open and nothing is
        // stored until the positive button.
        builder.setSingleChoiceItems(items, timeId, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                timeId = which;

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Reports one MaiDianEnum key for each index from 0 to 3; any other index reports
                // nothing but is still stored below.
                if(timeId == 0) {
                    DaWenUtils.maiDian(VoiceSettingActivity.this,MaiDianEnum.SHEZHI_YUYINSHEZHI_YUYINBAOSHI_GUANBI.getKey());
                } else if(timeId == 1) {
                    DaWenUtils.maiDian(VoiceSettingActivity.this,MaiDianEnum.SHEZHI_YUYINSHEZHI_YUYINBAOSHI_ZHENGDIAN.getKey());
                } else if(timeId == 2) {
                    DaWenUtils.maiDian(VoiceSettingActivity.this,MaiDianEnum.SHEZHI_YUYINSHEZHI_YUYINBAOSHI_BANDIAN.getKey());
                } else if(timeId == 3) {
                    DaWenUtils.maiDian(VoiceSettingActivity.this,MaiDianEnum.SHEZHI_YUYINSHEZHI_YUYINBAOSHI_YIKEZHONG.getKey());
                }

                dialog.dismiss();
                // The value is stored before the refresh so updateTimeSet reads the new value. For
                // example, confirming index 3 stores 3 and shows "一刻钟播报".
                SPUtils.putInt(VoiceSettingActivity.this, "voice_setting_time", timeId);
                updateTimeSet();
            }
        });
        builder.create().show();
    }

    @Override
    public void onResume() {
        // The page start is reported before super.onResume and the end before super.onPause, under
        // the same page name so the two calls pair up.
        WKData.onPageStart("语音设置");
        super.onResume();
    }

    @Override
    protected void onPause() {
        WKData.onPageEnd("语音设置");
        super.onPause();
    }
}
