/*
 * Start screen that lets the user into Launcher only once storage permission is held. readExternal
 * either posts message 1, which opens Launcher and finishes, or requests the permission with code
 * 10001. A grant posts message 1 again. A denial or a declined rationale finishes the activity,
 * and a permanent denial first shows a settings dialog.
 */
package com.galmebex.feast.launcher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.galmebex.feast.launcher.Launcher;
import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.base.BaseActivity;
import com.galmebex.feast.launcher.util.PermissionUtils;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends BaseActivity implements
        EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        readExternal();
    }

    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startActivity(new Intent(SplashActivity.this, Launcher.class));
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 检查存储权限是否打开
     */
    @AfterPermissionGranted(10001)
    private void readExternal() {
        if (PermissionUtils.hasStoragePermission(this)) {
            // The guard stops a second trigger from opening Launcher twice: after a grant,
            // onPermissionsGranted posts message 1 and then EasyPermissions reruns this method,
            // which finds that message still queued and adds none.
            if (!myHandler.hasMessages(1)) {
                myHandler.sendEmptyMessage(1);
            }
        } else {
            EasyPermissions.requestPermissions(this, "权限申请\n\n需获取:\n存储权限,以为您提供更换壁纸,添加联系人头像等服务。\n\n请点击确定后允许相关权限。",
                    10001, PermissionUtils.PERMISSION_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Posts without a hasMessages check; the readExternal rerun that follows relies on this
        // message still being queued.
        myHandler.sendEmptyMessage(1);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        //当申请是否权限被拒绝，调用以下方法时友善提醒用户
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限申请")
                    .setRationale("\n示例启动器需使用存储权限,以使用更换壁纸等功能。\n\n请在设置-应用-示例启动器-权限中开启相关权限。")
                    .setPositiveButton("授权")
                    .setNegativeButton("取消")
                    .build()
                    .show();
        }
        // Runs after any denial, permanent or not, right after the dialog is shown, so the splash
        // never stays open without storage permission.
        finish();
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {
        // Declining the rationale ends the activity the same way as a denial.
        finish();
    }
}
