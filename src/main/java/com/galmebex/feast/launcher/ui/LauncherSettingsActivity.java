/*
 * Runs the launcher's settings screen. Each row in the layout is wired to one click handler, which
 * usually records an analytics event and then opens another screen, the system settings, a share
 * dialog or a confirm dialog. Flags stored through SPUtils (login state, lock state and a pending
 * default-home request) choose the status labels, and they are read in onCreate and read again in
 * every onResume. Sign-in is a chain: a click starts the login SDK, its reply comes back through
 * onNewIntent, getAuthCode decodes it, getAccessToken trades the code for tokens kept in fields,
 * and getUserInfo confirms them before the login is stored. A wallpaper change first passes a
 * storage-permission check before the wallpaper screen opens.
 */
package com.galmebex.feast.launcher.ui;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galmebex.feast.launcher.BuildConfig;
import com.galmebex.feast.launcher.Launcher;
import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.Utilities;
import com.galmebex.feast.launcher.base.BaseActivity;
import com.galmebex.feast.launcher.network.NetworkUtil;
import com.galmebex.feast.launcher.network.RetrofitUril;
import com.galmebex.feast.launcher.network.bean.AccessToken;
import com.galmebex.feast.launcher.network.bean.UserInfo;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.Md5;
import com.galmebex.feast.launcher.util.MobileInfoUtils;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.util.ShareUtils;
import com.galmebex.feast.launcher.util.ToastUtil;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.galmebex.feast.launcher.widget.CustomDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.elbebex.auth.openapi.WkLogin;
import com.elbebex.auth.stub.WkSDKResp;
import com.elbebex.sdk.upgrade.openapi.WKUpgrade;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;
import com.wifi.data.open.WKData;

import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LauncherSettingsActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    /**
     * Progress dialog created once in onCreate and shown or closed by the share listener
     * callbacks, so it must exist before any share callback fires.
     */
    private ProgressDialog dialog;
    /**
     * Cached copy of the stored "lock_toggle_setting" flag, refreshed in onCreate and onResume and
     * used only to pick the lock label.
     */
    private boolean isLocked;
    /**
     * True only after the set-as-default-home row is tapped in this instance; it is not stored, so
     * a recreated activity skips the guide toast in onResume even when the stored request flag is
     * still set.
     */
    boolean mShow = false;
    /**
     * The access token and the refresh token are set by a successful getAccessToken reply and read
     * by getUserInfo's success path when it stores the login, so they only hold values once that
     * first step has succeeded.
     */
    private String token;
    private String refreshToken;
    private boolean isLogin;
    private TextView shezhi_zms;
    private TextView shezhi_zms_hit;
    private TextView shezhi_ztdx;

    private TextView shezhi_mssz;
    private TextView shezhi_login_hit;

    private RelativeLayout mHelp;
    private ImageView mLockToggle;
    /**
     * Kept as a field so the share target listeners can dismiss it; each call to showShareDialog
     * replaces it with a new dialog.
     */
    CustomDialog shareDialog;
    private String desktop;

    private ImageView iv_icon_shezhi_zms;
    /**
     * setting_launcher and setHomeDefault are both looked up from the view id setting_launcher, so
     * they refer to the same row.
     */
    private RelativeLayout setting_launcher;
    private RelativeLayout setHomeDefault;

    RelativeLayout mBizhi;
    TextView mVersion;


    /**
     * Reads the stored login and lock flags before setupView, because setupView uses them to
     * choose the label text and colour.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_settings);
        dialog = new ProgressDialog(this);

        isLogin = SPUtils.getIsLogin(LauncherSettingsActivity.this, "is_login", false);
        isLocked = SPUtils.getBoolean(getApplicationContext(), "lock_toggle_setting", false);

        setupView();
    }

    /**
     * Finds the views and sends every clickable row to this activity's onClick, which tells them
     * apart by view id.
     */
    private void setupView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.rl_login).setOnClickListener(this);

        findViewById(R.id.font_layout).setOnClickListener(this);
        findViewById(R.id.yuyijn_layout).setOnClickListener(this);
        mBizhi = (RelativeLayout) findViewById(R.id.shezhi_bizhi);
        mBizhi.setOnClickListener(this);

        mVersion = (TextView) findViewById(R.id.version);
        // Prefixes the installed version name, so a version name of "3.1" shows as "V3.1".
        mVersion.setText("V" + MobileInfoUtils.getVersionName(this));


        findViewById(R.id.rl_share).setOnClickListener(this);
        findViewById(R.id.system_settings).setOnClickListener(this);

        findViewById(R.id.shezhi_moshi_shezhi).setOnClickListener(this);
        findViewById(R.id.rl_launcher_lock).setOnClickListener(this);

        setHomeDefault = (RelativeLayout) findViewById(R.id.setting_launcher);
        setHomeDefault.setOnClickListener(this);

        findViewById(R.id.rl_update).setOnClickListener(this);
        findViewById(R.id.rl_a_suggestion).setOnClickListener(this);
        findViewById(R.id.rl_about_us).setOnClickListener(this);
        findViewById(R.id.rl_logout).setOnClickListener(this);
        findViewById(R.id.rl_phone_msg_setting).setOnClickListener(this);
        findViewById(R.id.rl_jieshao).setOnClickListener(this);
        findViewById(R.id.rl_add_system).setOnClickListener(this);

        mHelp = (RelativeLayout) findViewById(R.id.help);
        mHelp.setOnClickListener(this);
        mHelp.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        setting_launcher = (RelativeLayout) findViewById(R.id.setting_launcher);

        shezhi_zms = (TextView) findViewById(R.id.shezhi_zms);

        shezhi_zms_hit = (TextView) findViewById(R.id.shezhi_zms_hit);

        shezhi_ztdx = (TextView) findViewById(R.id.shezhi_ztdx);

        shezhi_mssz = (TextView) findViewById(R.id.shezhi_mssz);
        shezhi_login_hit = (TextView) findViewById(R.id.shezhi_login_hit);

        // Locked shows the launcher_locked text in cell_bg_05 and unlocked shows launcher_unlock
        // in cell_bg_04; onResume repeats the same mapping.
        if (isLocked) {
            shezhi_zms_hit.setText(getResources().getText(R.string.launcher_locked));
            shezhi_zms_hit.setTextColor(getResources().getColor(R.color.cell_bg_05));
        } else {
            shezhi_zms_hit.setText(getResources().getText(R.string.launcher_unlock));
            shezhi_zms_hit.setTextColor(getResources().getColor(R.color.cell_bg_04));
        }

        // Same colour scheme for login: logged in uses cell_bg_05 and logged out uses cell_bg_04.
        if (isLogin) {

            shezhi_login_hit.setText(getResources().getString(R.string.login));
            shezhi_login_hit.setTextColor(getResources().getColor(R.color.cell_bg_05));
        } else {
            shezhi_login_hit.setText(getResources().getString(R.string.un_login));
            shezhi_login_hit.setTextColor(getResources().getColor(R.color.cell_bg_04));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The sign-in service's reply comes back to this screen as a new intent.
        setIntent(intent);
        // setIntent must come first because getAuthCode decodes getIntent(); without it the
        // original launch intent would be decoded instead of the sign-in reply.
        getAuthCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pending default-home request stored under "set_home_for_vivo"; the setting_launcher
        // click sets it.
        boolean setDeafaultHome = SPUtils.getBoolean(LauncherSettingsActivity.this, "set_home_for_vivo", false);
        if (setDeafaultHome) {
            if (mShow) {
                // An exact match on one phone model string shows the list guide layout; every
                // other model gets the first-home layout with its home_text label filled in.
                if (MobileInfoUtils.getPhoneModel().equals("vivo Y33")) {
                    ToastUtils.setGravity(Gravity.TOP, 0, 0); //设置Toast在顶部显示
                    ToastUtils.showCustomLong(R.layout.set_default_home_guide_list_layout);
                } else {
                    ToastUtils.setGravity(Gravity.TOP, 0, 0); //设置Toast在顶部显示
                    View view = ToastUtils.showCustomLong(R.layout.set_default_home_guide_first_home_layout);
                    TextView text = (TextView) view.findViewById(R.id.home_text);
                    text.setText("【主屏幕应用】");
                }

            }
            // The stored request is cleared only after startActivity returns normally; if no
            // activity handles ACTION_HOME_SETTINGS, the exception is printed, the flag stays set
            // and the next resume tries again.
            try {
                Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                SPUtils.putBoolean(LauncherSettingsActivity.this, "set_home_for_vivo", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Starts the page-time record that onPause ends with the same page name.
        WKData.onPageStart("设置");
        // Read again on each resume so that a lock change made while this screen was in the
        // background shows up in the label.
        isLocked = SPUtils.getBoolean(getApplicationContext(), "lock_toggle_setting", false);
        if (!isLocked) {


            shezhi_zms_hit.setText(getResources().getText(R.string.launcher_unlock));
            shezhi_zms_hit.setTextColor(getResources().getColor(R.color.cell_bg_04));
        } else {

            shezhi_zms_hit.setText(getResources().getText(R.string.launcher_locked));
            shezhi_zms_hit.setTextColor(getResources().getColor(R.color.cell_bg_05));
        }

        // Read again so a login stored by the sign-in chain, or cleared by the exit dialog,
        // updates the label.
        isLogin = SPUtils.getIsLogin(LauncherSettingsActivity.this, "is_login", false);


        if (isLogin) {

            shezhi_login_hit.setText(getResources().getString(R.string.login));
            shezhi_login_hit.setTextColor(getResources().getColor(R.color.cell_bg_05));
        } else {
            shezhi_login_hit.setText(getResources().getString(R.string.un_login));
            shezhi_login_hit.setTextColor(getResources().getColor(R.color.cell_bg_04));
        }

          Boolean flag =  DaWenUtils.isDefaultLauncher(LauncherSettingsActivity.this);
        if (flag){
            setting_launcher.setVisibility(View.GONE);
        }



       // Because both fields are the same row, this block decides its final visibility; setting
       // VISIBLE in the else branch brings the row back once this app is no longer the default
       // home.
       if (DaWenUtils.isDefaultLauncher(LauncherSettingsActivity.this)) {
            setHomeDefault.setVisibility(View.GONE);
        } else {
            setHomeDefault.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends each tapped row, by view id, to its action; most branches first record an analytics
     * event through DaWenUtils.maiDian with the key of a MaiDianEnum value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()  ) {
            case R.id.font_layout:
                DaWenUtils.maiDian(LauncherSettingsActivity.this, MaiDianEnum.SHEZHI_WENZHIDAXIAO.getKey());
                Intent intent = new Intent();
                intent.setClass(LauncherSettingsActivity.this, FontSizeManagerToworkspaceActivity.class);
                intent.putExtra("text_size_type", 20);
                startActivity(intent);
                break;
            case R.id.help://帮助
                DaWenUtils.maiDian(LauncherSettingsActivity.this, MaiDianEnum.SHEZHI_BANGZHU.getKey());
                Intent intent6 = new Intent();
                intent6.setClass( LauncherSettingsActivity.this, UserHelpActivity.class);
                intent6.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                startActivity(intent6);
                break;
            case R.id.rl_share://分享
                showShareDialog();
                break;
            case R.id.rl_a_suggestion:
                DaWenUtils.maiDian(LauncherSettingsActivity.this, MaiDianEnum.SHEZHI_TIJIANYI.getKey());
                Intent intent60 = new Intent();
                intent60.setClass(LauncherSettingsActivity.this, FeedbackActivity.class);
                intent60.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent60);
                break;
            // This row only records the event and opens no screen; the rl_jieshao row is the one
            // that opens AboutUsActivity.
            case R.id.rl_about_us:
                DaWenUtils.maiDian(LauncherSettingsActivity.this, MaiDianEnum.SHEZHI_GUANYUWOMEN.getKey());

                break;
            case R.id.rl_jieshao://关于我们

                Intent i = new Intent(LauncherSettingsActivity.this, AboutUsActivity.class);
                startActivity(i);

                break;
            case R.id.rl_logout:
                showDialog();



                break;
            case R.id.rl_login: //登录
                DaWenUtils.maiDian(LauncherSettingsActivity.this, MaiDianEnum.SHEZHI_DENGLU.getKey());
                // Reads the stored flag again instead of trusting the field, so a login saved
                // since the last resume counts.
                isLogin = SPUtils.getIsLogin(LauncherSettingsActivity.this, "is_login", false);


                if (isLogin) {

                    ToastUtil.makeText(LauncherSettingsActivity.this.getApplicationContext(), "您已登录,无须再次登录!", Toast.LENGTH_SHORT).show();

                } else {

                    // The login SDK's reply does not return here; it arrives later through
                    // onNewIntent.
                    WkLogin.login(this);

                }


                break;

            case R.id.rl_update: //更新

                DaWenUtils.maiDian(LauncherSettingsActivity.this, MaiDianEnum.SHEZHI_XINBANBEN.getKey());


                // The build flag BuildConfig.TONGJI gates the upgrade check; when it is false, a
                // tap only records the event.
                if (BuildConfig.TONGJI) {

                    WKUpgrade.checkUpgrade();

                }
                break;

            case R.id.setting_launcher: //设为桌面

                // Marks that the user asked to become the default home, so the next onResume shows
                // the guide toast and opens the home settings once more.
                mShow = true;
                SPUtils.putBoolean(LauncherSettingsActivity.this, "set_home_for_vivo", true);

                DaWenUtils.maiDian(LauncherSettingsActivity.this, MaiDianEnum.SHEZHI_SHEWEIMORENZHUOMIAN.getKey());
                // Passes true here, while the exit dialog's clearDefaultLauncher passes false to
                // the same helper.
                Utilities.skipToHomeSetting(LauncherSettingsActivity.this, 0, true);
                break;

            case R.id.shezhi_moshi_shezhi: //模式切换
                Intent intent1 = new Intent();
                intent1.setClass(LauncherSettingsActivity.this, ModeSettingActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                break;

            case R.id.shezhi_bizhi: //背景更换

                // In "launcher_classical" mode a confirm dialog comes first, because gotowallpaper
                // switches the stored mode to "launcher_youth"; in any other mode the wallpaper
                // flow starts at once.
                String mode = SPUtils.getLauncherMode(LauncherSettingsActivity.this);
                if (mode.equals("launcher_classical")) {
                    // This local dialog hides the ProgressDialog field of the same name inside
                    // this branch.
                    final CustomDialog dialog = new CustomDialog(LauncherSettingsActivity.this, R.layout.dialog_xuexi, R.style.Theme_Dialog);
                    final TextView delete = (TextView) dialog.findViewById(R.id.delete);
                    final TextView change = (TextView) dialog.findViewById(R.id.save);
                    TextView content = (TextView) dialog.findViewById(R.id.text_content);

                    content.setText(R.string.change_mode_tip);
                    delete.setText(R.string.cancel);
                    change.setText(R.string.change_mode);

                    // Centres the dialog window before it is shown.
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(params);
                    dialog.show();
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dialog.dismiss();
                        }
                    });
                    change.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The permission check runs first, then the event is recorded, then
                            // the dialog closes; the non-classical branch records the event before
                            // the check instead.
                            skiptowallpaper();
                            DaWenUtils.maiDian(LauncherSettingsActivity.this.getApplicationContext(), MaiDianEnum.SHEZHI_GENGHUANBIZHI.getKey());

                            dialog.dismiss();
                        }
                    });

                } else {
                    DaWenUtils.maiDian(LauncherSettingsActivity.this.getApplicationContext(), MaiDianEnum.SHEZHI_GENGHUANBIZHI.getKey());
                    skiptowallpaper();
                }

                break;

            case R.id.rl_phone_msg_setting: //手机信息设置
                Intent mIntent = new Intent();
                mIntent.setClass(LauncherSettingsActivity.this, PhoneMessageSettingActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);

                break;
            case R.id.yuyijn_layout: //语音设置

                DaWenUtils.maiDian(LauncherSettingsActivity.this, MaiDianEnum.SHEZHI_YUYINSHEZHI.getKey());
                Intent intentuyin = new Intent();
                intentuyin.setClass(LauncherSettingsActivity.this, VoiceSettingActivity.class);
                intentuyin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentuyin);
                break;

            case R.id.rl_launcher_lock://桌面锁
                DaWenUtils.maiDian(LauncherSettingsActivity.this, MaiDianEnum.SHEZHI_ZHUOMIANSUO.getKey());

                Intent intent2 = new Intent();
                intent2.setClass(LauncherSettingsActivity.this, LauncherLockAcitivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);


                break;


            case R.id.system_settings:
                DaWenUtils.maiDian(LauncherSettingsActivity.this, MaiDianEnum.SHEZHI_XITONGSHEZHI.getKey());


                    Intent intent3 = new Intent(Settings.ACTION_SETTINGS);
                    // NEW_TASK with RESET_TASK_IF_NEEDED opens the system settings in its own
                    // task.
                    intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent3);


                break;

        }

    }

    /**
     * If the permission is missing, the request result comes back through
     * onRequestPermissionsResult, and EasyPermissions then calls the method marked with the
     * matching request code.
     */
    private void skiptowallpaper() {
        // 判断系统版本，如果是6.0以下，则直接启动，6.0及以上进行动态权限申请
        if (Build.VERSION.SDK_INT < 23) {
            gotowallpaper();
        } else {
            // 需要进行动态权限申请
            if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                gotowallpaper();
            } else {
                // 如果无任何权限，则申请
                EasyPermissions.requestPermissions(this, "需要您的读取权限才能使用,请同意", Launcher.GET_READ_EXTRNAL_STORAGE_REQUEST, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * The annotation links this method to the storage request code, so EasyPermissions calls it
     * again once the permission is granted; for that it must take no arguments.
     */
    @AfterPermissionGranted(Launcher.GET_READ_EXTRNAL_STORAGE_REQUEST)
    private void gotowallpaper() {
        // Stores the "launcher_youth" mode before opening the wallpaper screen, so the next
        // wallpaper tap skips the classical-mode confirm dialog.
        SPUtils.putString(getApplicationContext(), "launcher_mode", "launcher_youth");
        Intent intent = new Intent();
        intent.setClass(LauncherSettingsActivity.this, WallpaperShowActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which sends a grant on to the
        // @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles a result under the storage request's code (a grant itself reaches gotowallpaper
        // through onRequestPermissionsResult). If access is now granted, it opens the
        // wallpaper screen; if not, it asks again with the same request code.
        if (requestCode == Launcher.GET_READ_EXTRNAL_STORAGE_REQUEST) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                gotowallpaper();
            } else {
                // 如果无任何权限，则申请
                EasyPermissions.requestPermissions(this, "需要您的读取权限才能使用,请同意", Launcher.GET_READ_EXTRNAL_STORAGE_REQUEST, Manifest.permission.READ_EXTERNAL_STORAGE);

            }

        }
    }


    /**
     * Builds a two-target share dialog; both targets dismiss it, record an event and share the
     * same web page with the same title and description, and they differ only in the SHARE_MEDIA
     * target passed to ShareUtils.shareWeb.
     */
    private void showShareDialog() {
        shareDialog = new CustomDialog(this, R.layout.dialog_share, R.style.Theme_dialog);


        shareDialog.show();
        shareDialog.findViewById(R.id.ll_weixin_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                DaWenUtils.maiDian(LauncherSettingsActivity.this, MaiDianEnum.SHEZHI_FENXIANG_WEIXIN.getKey());
                ShareUtils.shareWeb(LauncherSettingsActivity.this, "https://a.app.qq.com/o/simple.jsp?pkgname=com.galmebex.feast.launcher", "这个软件能把手机字体变大,推荐给你使用", "大字体、能语音,专为中老年人定制的APP", "", R.drawable.logo_share, SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        shareDialog.findViewById(R.id.ll_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                DaWenUtils.maiDian(LauncherSettingsActivity.this, MaiDianEnum.SHEZHI_FENXIANG_PENGYOUQUAN.getKey());
                ShareUtils.shareWeb(LauncherSettingsActivity.this, "https://a.app.qq.com/o/simple.jsp?pkgname=com.galmebex.feast.launcher", "这个软件能把手机字体变大,推荐给你使用", "大字体、能语音,专为中老年人定制的APP", "", R.drawable.logo_share, SHARE_MEDIA.WEIXIN);
            }
        });
    }

    /**
     * Shows the progress dialog when a share starts and closes it on result, error or cancel, each
     * time with a toast; the error toast adds the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            SocializeUtils.safeShowDialog(dialog);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(getApplicationContext(), "成功了", Toast.LENGTH_LONG).show();
            SocializeUtils.safeCloseDialog(dialog);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(getApplicationContext(), "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(getApplicationContext(), "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Appends the current time in milliseconds to the type: "web" at 1000 ms gives "web1000", and
     * a null type gives just "1000".
     */
    private String buildTransaction(final String type) {

        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Builds the exit dialog: rl_canle and tv_cancle only dismiss it, while tv_uninstall clears
     * the login and then either opens the home settings or exits the app.
     */
    private void showDialog() {
        final CustomDialog dialog = new CustomDialog(LauncherSettingsActivity.this, R.layout.dialog_logout, R.style.Theme_dialog);
        dialog.show();
        RelativeLayout rl_canle = (RelativeLayout) dialog.findViewById(R.id.rl_canle);
        rl_canle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is a final local, so the check only matters through isShowing, which
                // avoids dismissing a dialog that is already closed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
        TextView tv_uninstall = (TextView) dialog.findViewById(R.id.tv_uninstall);
        tv_uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While this app is the default home, "exit" sends the user to the home settings
                // to clear it instead of quitting. Only the quit path records the exit event. The
                // dialog is dismissed in both cases. Either way the login is cleared.
                SPUtils.putIsLogin(LauncherSettingsActivity.this, "is_login", false);
                if ( DaWenUtils.isDefaultLauncher( LauncherSettingsActivity.this ) ) {
                    clearDefaultLauncher();
                } else {
                    DaWenUtils.maiDian(getApplicationContext(), MaiDianEnum.SHEZHI_TUICHUZHUOMIAN.getKey());
                    exitapp();
                }
                dialog.dismiss();
            }
        });
        TextView tv_cancle = (TextView) dialog.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Opens the home settings through the same helper as the set-as-default row, but with false as
     * the last argument.
     */
    public void clearDefaultLauncher() {
        Utilities.skipToHomeSetting(LauncherSettingsActivity.this, 0, false);
    }
    /**
     * Shows a full-width dialog at the bottom of the screen; its save button tries a chain of ways
     * to let the user pick the default home app.
     */
    private void showSettingDialog() {
        final Dialog mDialogSms = new Dialog( this, R.style.Theme_Light_Dialog );
        final LayoutInflater inflater = LayoutInflater.from( this );
        final View dialogView = inflater.inflate( R.layout.dialog_setting_laucher, null );
        //设置参数
        final Window window = mDialogSms.getWindow();
        window.setGravity( Gravity.BOTTOM );
        //设置动画
        window.setWindowAnimations( R.style.dialogStyle );
        // Zero decor padding together with MATCH_PARENT width lets the dialog span the full screen
        // width.
        window.getDecorView().setPadding( 0, 0, 0, 0 );
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes( lp );
        mDialogSms.setContentView( dialogView );
        Button btnSave = (Button) dialogView.findViewById( R.id.dialog_btn_save );
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Tries, in order, the platform resolver activity, a vendor resolver component,
                // the system preferred-app settings page and finally the application settings
                // list; each failure that throws falls through to the next attempt.
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                intent.addCategory("android.intent.category.DEFAULT");
                try {
                    intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
                    startActivity(intent);
                } catch (Exception e) {
                    try {
                        intent.setComponent(new ComponentName("com.huawei.android.internal.app", "com.huawei.android.internal.app.HwResolverActivity"));
                        startActivity(intent);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        try {
                            startHuaweiSettingActOfDefLauncher();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            // This last fallback is not wrapped, so if it throws, the exception
                            // leaves the listener and the flag below is never written.
                            intent = new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
                            startActivity(intent);
                        }
                    }
                }

                // Written whichever attempt succeeded, before the dialog closes.
                SPUtils.putBoolean(LauncherSettingsActivity.this, "set_deafault_desktop", true);
                mDialogSms.dismiss();
            }
        };
        btnSave.setOnClickListener(onClickListener);
        mDialogSms.show();
    }

    /**
     * Opens the system Settings' preferred-app activity with extras that name this package and
     * this activity class as the preferred handler for the MAIN and HOME intent; if that component
     * does not exist, startActivity throws and showSettingDialog catches it.
     */
    public void startHuaweiSettingActOfDefLauncher(){

        //针对华为
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MAIN);
        intentFilter.addCategory(Intent.CATEGORY_HOME);
        // The intent is built from the filter's first action and first category, so the intent and
        // the filter passed with it match.
        Intent settingHomeIntent = new Intent(intentFilter.getAction(0));
        settingHomeIntent.addCategory(intentFilter.getCategory(0));
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.android.settings", "com.android.settings.Settings$PreferredSettingsActivity");
        intent.putExtra("preferred_app_package_name", getPackageName());
        intent.putExtra("preferred_app_class_name", LauncherSettingsActivity.class.getName());
        intent.putExtra("is_user_confirmed", true);
        intent.putExtra("preferred_app_intent", settingHomeIntent);
        intent.putExtra("preferred_app_intent_filter", intentFilter);
        intent.putExtra("preferred_app_label", "默认桌面设置");
        LauncherSettingsActivity.this.startActivity(intent);
    }


    /**
     * Accepts only a decoded reply whose mWhat is "login" and whose mData is longer than 10
     * characters; a null decode, any other action or shorter data is ignored with no message.
     */
    private void getAuthCode() {

        WkSDKResp resp = WkSDKResp.decode(getIntent());
        if (resp != null && "login".equals(resp.mWhat) && resp.mData != null && resp.mData.length() > 10) {
            String mAuthcode = resp.mData;
            Log.i("WLT", "mAuthcode received");
            if (!TextUtils.isEmpty(mAuthcode)) {
                //请求网络
                getAccessToken(mAuthcode);
            }
        }
    }

    private void getAccessToken(String code) {

        // When offline, shows the no-network toast and sends no request, so the auth code is
        // dropped.
        if (!NetworkUtil.isNetworkConnected(this)) {

            ToastUtil.makeText(LauncherSettingsActivity.this.getApplicationContext(), this.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();

        } else {

            // The signature is computed over the same code and authType "20" that the call sends;
            // if the call's parameters change, this map must change with them.
            Map<String, String> codeMap = new HashMap<>();
            codeMap.put("code", code);
            codeMap.put("authType", "20");
            String sign = Md5.getSign(this, codeMap, "m");
            Call<AccessToken> accessTokenCall = RetrofitUril.getAPIService().getAccessToken(code, "20", sign);
            accessTokenCall.enqueue(new Callback<AccessToken>() {
                @Override
                public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {

                    // An unsuccessful HTTP response is ignored with no toast, and the chain stops
                    // here.
                    if (response.isSuccessful()) {

                        AccessToken accessToken = response.body();
                        final int errorCode = accessToken.getErrorCode();

                        // A body error code of 200 means success; any other code shows the
                        // server's error message and stops the chain.
                        if (accessToken.getErrorCode() != 200) {

                            ToastUtil.makeText(LauncherSettingsActivity.this.getApplicationContext(), accessToken.getErrorMessage(), Toast.LENGTH_SHORT).show();

                        } else {

                            AccessToken.ResultBean result = accessToken.getResult();

                            token = result.getAccessToken();
                            refreshToken = result.getRefreshToken();
                            // The numeric app id is turned into a string and used as the user id
                            // both in getUserInfo and when the login is stored.
                            String userId = String.valueOf(result.getAppId());

                            // An empty token ends the chain without a message, so nothing is
                            // stored.
                            if (!TextUtils.isEmpty(token)) {

                                getUserInfo(token, userId);

                            }

                            Log.i("WLT", "获取用户token errorCode=" + errorCode + "错误信息为: =" + accessToken.getErrorMessage());
                        }
                    }

                }

                @Override
                public void onFailure(Call<AccessToken> call, Throwable t) {
                    ToastUtil.makeText(LauncherSettingsActivity.this.getApplicationContext(), "服务器开小差了...", Toast.LENGTH_SHORT).show();
                    // A transport failure here closes the whole settings screen, while the same
                    // failure in getUserInfo only shows the toast.
                    LauncherSettingsActivity.this.finish();
                }
            });
        }
    }

    private void getUserInfo(String accessToken, final String appId) {

        if (!NetworkUtil.isNetworkConnected(this)) {

            ToastUtil.makeText(LauncherSettingsActivity.this.getApplicationContext(), this.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();

        } else {

            // The map holds the same three values the call sends, so the signature matches the
            // request.
            Map<String, String> userMap = new HashMap<>();
            userMap.put("accessToken", accessToken);
            userMap.put("appId", appId);
            userMap.put("authType", "20");
            String sign = Md5.getSign(this, userMap, "m");
            Log.i("WLT", "appId=" + appId + "sign=" + sign + "authType=20");
            Call<UserInfo> userInfoCall = RetrofitUril.getAPIService().getUserInfo(accessToken, appId, "20", sign);
            userInfoCall.enqueue(new Callback<UserInfo>() {
                @Override
                public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {

                    if (response.isSuccessful()) {

                        UserInfo userInfo = response.body();
                        final int errorCode = userInfo.getErrorCode();

                        // As in getAccessToken, a code other than 200 shows the server message; an
                        // unsuccessful HTTP response is ignored.
                        if (errorCode != 200) {

                            ToastUtil.makeText(LauncherSettingsActivity.this.getApplicationContext(), userInfo.getErrorMessage(), Toast.LENGTH_SHORT).show();

                        } else {

                            // The login flag, user id and both tokens are stored only here, after
                            // both requests have succeeded; the token fields come from the earlier
                            // getAccessToken reply.
                            SPUtils.putIsLogin(LauncherSettingsActivity.this, "is_login", true);
                            SPUtils.putUserId(LauncherSettingsActivity.this, "user_id", appId);
                            SPUtils.putToken(LauncherSettingsActivity.this, "accessToken", token);
                            SPUtils.putRefreshToken(LauncherSettingsActivity.this, "refreshToken", refreshToken);


                            Log.i("WLT", "获取用户信息,错误码=" + errorCode + "用户错误信息=" + userInfo.getErrorMessage());

                        }
                    }
                }

                @Override
                public void onFailure(Call<UserInfo> call, Throwable t) {

                    ToastUtil.makeText(LauncherSettingsActivity.this.getApplicationContext(), "服务器开小差了...", Toast.LENGTH_SHORT).show();
                }
            });


        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Ends the page-time record opened in onResume before the activity is paused.
        WKData.onPageEnd("设置");
        super.onPause();
    }
}
