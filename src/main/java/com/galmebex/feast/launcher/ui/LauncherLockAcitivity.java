/*
 * Shows a single on/off switch backed by the boolean preference "lock_toggle_setting". setupView
 * reads the stored value, which defaults to false, and shows the matching on or off image. Each
 * tap reads the value again and records the analytics event for the new state. It then shows the
 * opposite image and writes the opposite value. Page start and end for the screen are reported to
 * WKData in onResume and onPause.
 */
package com.galmebex.feast.launcher.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.wifi.data.open.WKData;

public class LauncherLockAcitivity extends NoFontChangeActivity implements View.OnClickListener {

    private ImageView mLockToggle;
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher_lock);
        setupView();
    }

    private void setupView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLockToggle = findViewById(R.id.lock_toggle);
        // A device that has never toggled the setting reads false here, so it shows the off image.
        boolean isLock = SPUtils.getBoolean(LauncherLockAcitivity.this.getApplicationContext(), "lock_toggle_setting", false);
        if (isLock) {
            Bitmap lockBitmap = BitmapFactory.decodeResource(LauncherLockAcitivity.this.getResources(), R.drawable.voice_toggle_on);
            mLockToggle.setImageBitmap(lockBitmap);
        } else {
            Bitmap lockBitmap = BitmapFactory.decodeResource(LauncherLockAcitivity.this.getResources(), R.drawable.voice_toggle_off);
            mLockToggle.setImageBitmap(lockBitmap);
        }
        mLockToggle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_toggle:
                // The state is read from storage on each tap rather than kept in a field, so the
                // image shown and the saved flag always come from the same value.
                boolean isLock = SPUtils.getBoolean(LauncherLockAcitivity.this.getApplicationContext(), "lock_toggle_setting", false);
                if (isLock) {
                    DaWenUtils.maiDian(this, MaiDianEnum.SHEZHI_ZHUOMIANSUO_GUAN.getKey());
                    Bitmap lockBitmap = BitmapFactory.decodeResource(LauncherLockAcitivity.this.getResources(), R.drawable.voice_toggle_off);
                    mLockToggle.setImageBitmap(lockBitmap);
                    SPUtils.putBoolean(LauncherLockAcitivity.this.getApplicationContext(), "lock_toggle_setting", false);
                } else {
                    // Turning the switch on records SHEZHI_ZHUOMIANSUO_KAI before the image swap
                    // and the write; turning it off records SHEZHI_ZHUOMIANSUO_GUAN.
                    DaWenUtils.maiDian(this, MaiDianEnum.SHEZHI_ZHUOMIANSUO_KAI.getKey());
                    Bitmap lockBitmap = BitmapFactory.decodeResource(LauncherLockAcitivity.this.getResources(), R.drawable.voice_toggle_on);
                    mLockToggle.setImageBitmap(lockBitmap);
                    SPUtils.putBoolean(LauncherLockAcitivity.this.getApplicationContext(), "lock_toggle_setting", true);
                }
                break;
            default:
                break;
        }

    }
    @Override
    public void onResume() {
        WKData.onPageStart("桌面锁");
        super.onResume();
    }
    @Override
    protected void onPause() {
        WKData.onPageEnd("桌面锁");
        super.onPause();
    }
}
