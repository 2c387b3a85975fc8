/*
 * Runs a first-start guide or, when that is not needed, goes straight to the launcher. onCreate
 * shows the guide when the stored first-start flag is true or storage permission is missing. In
 * that case it reports device details to the server, builds a two-page pager with a sliding dot
 * indicator, and asks for storage permission. The agreement checkbox gates the new-user and
 * old-user buttons, and an EventBus subscriber can set that checkbox from elsewhere. Every screen
 * change goes through myHandler message codes, and EasyPermissions results lead to the launcher, a
 * settings dialog or finish.
 */
package com.galmebex.feast.launcher.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galmebex.feast.launcher.Launcher;
import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.network.NetworkUtil;
import com.galmebex.feast.launcher.network.RetrofitUril;
import com.galmebex.feast.launcher.network.bean.MobileInfoReport;
import com.galmebex.feast.launcher.ui.bean.AgreeChecked;
import com.galmebex.feast.launcher.ui.bean.Report;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.Md5;
import com.galmebex.feast.launcher.util.MobileInfoUtils;
import com.galmebex.feast.launcher.util.PermissionUtils;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.util.ToastUtil;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.umeng.analytics.MobclickAgent;
import com.wifi.data.open.WKData;
import com.wifi.openapi.common.utils.WkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 欢迎页
 */

public class UserGuideActivity extends Activity implements View.OnClickListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    private ViewPager viewPager;
    private ImageView mOne_dot, mTwo_dot, mLight_dots;

    private List<View> mViewList;

    private CheckBox cb_user_agree;
    private LinearLayout ll_new_user, ll_old_user, ll_guide, ll_user_agree, mIn_ll;
    private TextView tv_user_agree;
    /**
     * Filled once after the first layout from the two dots' left edges and 0 until then, so
     * scrolls before layout leave the indicator in place.
     */
    private int mDistance; // 圆点间距

    /**
     * Copy of the stored the_first_start flag, which reads as true when nothing has been stored
     * yet.
     */
    private boolean theFirst;
    private boolean isSetDefault = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);

        theFirst = SPUtils.getBoolean(this, "the_first_start", true);
        // Either condition shows the guide; with the flag false and permission present, the else
        // branch opens the launcher without inflating any guide views.
        if (theFirst || !PermissionUtils.hasStoragePermission(this)) {
            DaWenUtils.maiDian(UserGuideActivity.this, MaiDianEnum.XINSHOUYINDAOYE.getKey());
            // Sends the device report each time this branch runs, so a user who keeps denying
            // permission sends it again on each start.
            getMobileInfo();

            mViewList = new ArrayList<View>();// 将要分页显示的View装入数组中

            // Must run before the adapter is set, because the adapter works on this list; it adds
            // the two guide pages.
            addView();
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            ll_new_user = (LinearLayout) findViewById(R.id.ll_new_user);
            ll_old_user = (LinearLayout) findViewById(R.id.ll_old_user);
            ll_guide = (LinearLayout) findViewById(R.id.ll_guide);
            mIn_ll = (LinearLayout) findViewById(R.id.in_ll);
            // The two dots go into in_ll before the layout listener below reads children 0 and 1
            // from it.
            addDots();
            mLight_dots = (ImageView) findViewById(R.id.iv_light_dots);

            mLight_dots.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        @SuppressWarnings("deprecation")
                        public void onGlobalLayout() {
                            // Measured after layout because getLeft is 0 before it; dots at 0 and
                            // 30 px give mDistance 30. The listener removes itself, so the spacing
                            // is taken only once.
                            mDistance = mIn_ll.getChildAt(1).getLeft()
                                    - mIn_ll.getChildAt(0).getLeft();
                            mLight_dots.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    });
            ll_user_agree = (LinearLayout) findViewById(R.id.ll_user_agree);
            tv_user_agree = (TextView) findViewById(R.id.tv_user_agree);
            cb_user_agree = (CheckBox) findViewById(R.id.cb_user_agree);
            tv_user_agree.setText(Html
                    .fromHtml("<u>《用户服务协议和隐私政策》</u>"));
            initClick();
            EventBus.getDefault().register(this);
            // Places the highlighted dot at leftMargin = mDistance × page position and shows
            // ll_guide only while the second page is the current position.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    /* 计算leftMargin */
                    float leftmargin = mDistance * position;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLight_dots
                            .getLayoutParams();
                    // Snaps the dot to the chosen page: page 1 with mDistance 30 gives a margin of
                    // 30, page 0 gives 0.
                    layoutParams.leftMargin = (int) leftmargin;
                    mLight_dots.setLayoutParams(layoutParams);

                    if (position == 1) {
                        ll_guide.setVisibility(View.VISIBLE);
                    } else {
                        ll_guide.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                    // Follows the drag: position 0 with offset 0.5 and mDistance 30 gives a margin
                    // of 15. Dragging from page 0 to 1 keeps position 0, so ll_guide stays hidden
                    // until page 1 settles; dragging back from page 1 reports position 0 and hides
                    // it at once.
                    float leftmargin = mDistance * (position + positionOffset);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLight_dots
                            .getLayoutParams();
                    layoutParams.leftMargin = (int) leftmargin;
                    mLight_dots.setLayoutParams(layoutParams);
                    if (position == 1) {
                        ll_guide.setVisibility(View.VISIBLE);
                    } else {
                        ll_guide.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Set after the listener and pages are ready; the adapter works on the same mViewList
            // this activity filled.
            viewPager.setAdapter(new ViewPagerAdatper(mViewList));

            // The permission check comes last, so the guide is fully built when the system dialog
            // appears over it.
            readExternal();
        } else {
            // Message 4 opens the launcher and finishes without writing any stored flags.
            myHandler.sendEmptyMessage(4);
        }
    }

    /**
     * EasyPermissions calls this method again once request 10001 is granted, so both an existing
     * and a later grant end in message 4. The code in the annotation must equal the request code
     * used below.
     */
    @AfterPermissionGranted(10001)
    private void readExternal() {
        if (PermissionUtils.hasStoragePermission(this)) {
            // 有所需的权限
            myHandler.sendEmptyMessage(4);
        } else {
            // 请求权限
            EasyPermissions.requestPermissions(this, "权限申请\n\n需获取:\n存储权限,以为您提供更换壁纸,添加联系人头像等服务。\n\n请点击确定后允许相关权限。", 10001, PermissionUtils.PERMISSION_STORAGE);
        }
    }


    private void reportApp() {
        Report report = new Report();
        report.setReport(true);
        EventBus.getDefault().post(report);
    }

    /**
     * Both dots use the default image and share one LayoutParams with zero margins, so their
     * spacing comes from the images and in_ll's layout, which the global layout listener then
     * measures.
     */
    private void addDots() {
        mOne_dot = new ImageView(this);
        mOne_dot.setImageResource(R.drawable.icon_dian_def);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        mIn_ll.addView(mOne_dot, params);
        mTwo_dot = new ImageView(this);
        mTwo_dot.setImageResource(R.drawable.icon_dian_def);
        mIn_ll.addView(mTwo_dot, params);

    }

    /**
     * Each page is inflated with a null parent, so the XML root's layout params are not applied
     * until the pager adds the view.
     */
    private void addView() {
        LayoutInflater mLayoutInflater = getLayoutInflater();

        View o1 = mLayoutInflater.inflate(R.layout.activity_user_guide1, null);

        View o2 = mLayoutInflater.inflate(R.layout.activity_user_guide2, null);

        mViewList.add(o1);
        mViewList.add(o2);
    }

    /**
     * Serves prebuilt views instead of creating pages; each view is its own page key, which
     * isViewFromObject compares by identity.
     */
    public class ViewPagerAdatper extends PagerAdapter {
        private List<View> mViewList;

        public ViewPagerAdatper(List<View> mViewList) {
            this.mViewList = mViewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored instance itself; destroyItem removes that same instance, so it can
            // be added again when the page comes back.
            container.addView(mViewList.get(position));
            return mViewList.get(position);

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView(mViewList.get(position));

        }
    }

    /**
     * All four views route to onClick below, which tells them apart by id.
     */
    private void initClick() {
        ll_new_user.setOnClickListener(this);
        ll_old_user.setOnClickListener(this);
        cb_user_agree.setOnClickListener(this);
        tv_user_agree.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Page start and end are paired across onResume and onPause under the same page name for
        // both analytics libraries.
        WKData.onPageStart("欢迎页");
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        WKData.onPageEnd("欢迎页");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Codes: 0 opens the agreement screen and keeps this one; 1 is the new-user path and stores
     * user_type 1; 3 is the old-user path, stores user_type 2, marks the first desktop setup and
     * sets set_desktop_fail when this app is not the default launcher; 4 only opens the launcher.
     * Codes 1, 3 and 4 finish this activity, and any other code does nothing.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(UserGuideActivity.this, UserAgreeActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    Intent o = new Intent(UserGuideActivity.this, Launcher.class);
                    startActivity(o);
                    SPUtils.putString(UserGuideActivity.this, "user_type", "1");
                    SPUtils.putBoolean(UserGuideActivity.this, "the_first_start", true);
                    finish();
                    break;
                case 3:
                    Intent o2 = new Intent(UserGuideActivity.this, Launcher.class);
                    SPUtils.putString(UserGuideActivity.this, "user_type", "2");
                    SPUtils.putBoolean(UserGuideActivity.this, "the_first_start", true);
                    SPUtils.putBoolean(UserGuideActivity.this, "the_first_set_desktop", true);
                    if (!DaWenUtils.isDefaultLauncher(UserGuideActivity.this)) {
                        SPUtils.putBoolean(UserGuideActivity.this, "set_desktop_fail", true);
                    }
                    startActivity(o2);
                    finish();
                    break;
                case 4:
                    Intent i = new Intent(UserGuideActivity.this, Launcher.class);
                    startActivity(i);
                    finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Receives AgreeChecked posts on the main thread, so a choice made on another screen is shown
     * here when the user comes back; delivery needs the registration done in the guide branch of
     * onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setChecked(AgreeChecked agreeChecked) {
        cb_user_agree.setChecked(agreeChecked.isChecked());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击同意协议
            case R.id.cb_user_agree:

                if (cb_user_agree.isChecked()) {
                    cb_user_agree.setChecked(true);
                } else {
                    cb_user_agree.setChecked(false);
                }

                break;
            // 点击新用户
            case R.id.ll_new_user:

                DaWenUtils.maiDian(UserGuideActivity.this, MaiDianEnum.GUIDE_NEW_USER.getKey());

                // The analytics event goes out before the gate, so taps are counted even when the
                // toast blocks the new-user path.
                if (cb_user_agree.isChecked()) {

                    myHandler.sendEmptyMessage(1);
                } else {
                    ToastUtil.makeText(getApplicationContext(),
                            "同意《用户隐私协议》后才可以继续", Toast.LENGTH_SHORT).show();
                }
                break;
            // 点击老用户
            case R.id.ll_old_user:

                DaWenUtils.maiDian(UserGuideActivity.this, MaiDianEnum.GUIDE_OLD_USER.getKey());

                // Same checkbox gate as the new-user path, leading to message 3 instead.
                if (cb_user_agree.isChecked()) {
                    myHandler.sendEmptyMessage(3);

                } else {
                    ToastUtil.makeText(getApplicationContext(),
                            "同意《用户隐私协议》后才可以继续", Toast.LENGTH_SHORT).show();
                }
                break;
            // 点击用户协议
            case R.id.tv_user_agree:

                // Opens the agreement screen with no checkbox gate; this activity stays underneath
                // it.
                DaWenUtils.maiDian(UserGuideActivity.this, MaiDianEnum.GUIDE_USER_AGREE.getKey());
                myHandler.sendEmptyMessage(0);

                break;

            default:
                break;
        }

    }

    //-----------------------------------6.0以上的动态申请权限---------------------------------------


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and runs readExternal again on a grant.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The @AfterPermissionGranted method readExternal moves on to the launcher.
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A plain denial ends the guide. On permanent denial the settings dialog is shown instead,
        // so the user can grant the permission from system settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // 权限被永久拒绝时引导去设置中开启
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限申请")
                    .setRationale("\n大闻桌面需使用存储权限,以使用更换壁纸等功能。\n\n请在设置-应用-大闻桌面-权限中开启相关权限。")
                    .setPositiveButton("授权")
                    .setNegativeButton("取消")
                    .build().show();
        } else {
            finish();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {
        // Declining the explanation dialog before the system prompt closes the guide, the same as
        // a plain denial.
        finish();
    }

    private void getMobileInfo() {
        // Codes 1 to 4 map to WIFI, 2G, 3G and 4G; any other value, no network included, gets the
        // generic mobile-network label.
        int networkState = NetworkUtil.getNetworkState(this);
        String net = "";
        if (networkState == 1) {
            net = "WIFI";
        } else if (networkState == 2) {
            net = "2G";
        } else if (networkState == 3) {
            net = "3G";
        } else if (networkState == 4) {
            net = "4G";
        } else {
            net = "手机网络";
        }
        // city is always sent empty.
        String city = "";
        String imei = MobileInfoUtils.getIMEI(this);
        String brand = MobileInfoUtils.getPhoneBrand();
        String phoneModel = MobileInfoUtils.getPhoneModel();
        String buildLevel = "Android" + MobileInfoUtils.getSDKVersionName();
        String baseSystem = MobileInfoUtils.getRominfo(this);
        Log.i("WLT", "rom版本信息:" + baseSystem);
        String ratio = MobileInfoUtils.getHeightAndWidth(this);
        String density = "屏幕密度:" + MobileInfoUtils.getDeviceDensityDpi(this) + " 屏幕密度比例:" + MobileInfoUtils.getDeviceDensity(this);
        String cpuName = MobileInfoUtils.getCpuName();
        String totalRam = MobileInfoUtils.getTotalRam(this);
        String sdCard = MobileInfoUtils.getSDCard(this);
        String battery = MobileInfoUtils.getBatteryCapacity(this);
        String simCount = MobileInfoUtils.getSimCardCount(this) + "," + MobileInfoUtils.getAvailableSimCardCount(this);
        String launcherPackageName = MobileInfoUtils.getLauncherPackageName(this);
        String appVersion = MobileInfoUtils.getVersionName(this);
        String androidid = WkUtils.getAndroidId(this);
        String pushid = SPUtils.getString(getApplicationContext(), "sdk_push_id", "");

        // The map repeats the values passed to the request so Md5.getSign can sign them with key
        // "m"; the sign is sent alongside those fields, so the map and the call arguments have to
        // carry the same values.
        Map<String, String> map = new HashMap<>();
        map.put("imei", imei);
        map.put("brand", brand);
        map.put("model", phoneModel);
        map.put("system", buildLevel);
        map.put("baseSystem", baseSystem);
        map.put("ratio", ratio);
        map.put("density", density);
        map.put("processor", cpuName);
        map.put("ram", totalRam);
        map.put("rom", sdCard);
        map.put("net", net);
        map.put("battery", battery);
        map.put("simCount", simCount);
        map.put("desk", launcherPackageName);
        map.put("appVersion", appVersion);
        map.put("city", city);
        map.put("androidid", androidid);
        map.put("pushid", pushid);
        map.put("chid", "xiaomi");
        String sign = Md5.getSign(this, map, "m");
        Log.i("WLT", "手机参数sign为=" + sign);
        Log.i("WLT", "手机参数为=" + map.toString());

        //网络请求
        Call<MobileInfoReport> call = RetrofitUril.getAPIService().mobileInfoReport(imei, brand, phoneModel, buildLevel, baseSystem, ratio, density, cpuName, totalRam, sdCard, net, battery, simCount, launcherPackageName, appVersion, city, androidid, pushid, sign, "xiaomi");
        // The result is only logged; an error code other than 200 or a failed call does not change
        // the guide flow.
        call.enqueue(new retrofit2.Callback<MobileInfoReport>() {
            @Override
            public void onResponse(Call<MobileInfoReport> call, Response<MobileInfoReport> response) {
                if (response.isSuccessful()) {
                    MobileInfoReport mobileInfoReport = response.body();
                    Log.i("WLT", "手机参数,错误码=" + mobileInfoReport.getErrorCode() + "手机参数,错误信息=" + mobileInfoReport.getErrorMessage());
                    if (mobileInfoReport.getErrorCode() == 200) {
                        Log.i("WLT", "手机参数上传成功了");
                    }
                }
            }

            @Override
            public void onFailure(Call<MobileInfoReport> call, Throwable t) {
                // Failures are logged only while a network is connected, so an offline start
                // leaves no log.
                if (NetworkUtil.isNetworkConnected(UserGuideActivity.this)) {
                    Log.i("WLT", "手机参数,请求错误=" + t.getMessage());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from the app settings page the permission is checked again. Only a granted
        // permission moves on to the launcher; otherwise the activity stays.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (PermissionUtils.hasStoragePermission(this)) {
                myHandler.sendEmptyMessage(4);
            }
        }
    }

    //-----------------------------------6.0以上的动态申请权限---------------------------------------

    @Override
    protected void onDestroy() {
        // Removes the subscription made in the guide branch of onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
