/*
 * Application object that sets up the launcher process. attachBaseContext runs first: it installs
 * MultiDex, starts the daemon helper with a callback that registers broadcast receivers, and
 * listens for a push client id, which it stores and posts on EventBus. onCreate then publishes the
 * instance through static fields and starts the badge, feed, speech, analytics, share and TaiChi
 * SDKs, with extra statistics only when BuildConfig.TONGJI is set. Event reporting and the push
 * message receiver run only in the main process. A background config request can turn on
 * LauncherModel.show.
 */
package com.galmebex.feast.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.galmebex.feast.launcher.network.RetrofitUril;
import com.galmebex.feast.launcher.network.bean.ZixunBean;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.Md5;
import com.galmebex.feast.launcher.util.MobileInfoUtils;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.util.constants.FeedSdk;
import com.galmebex.feast.launcher.util.helper.BdSpeechHelper;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.blankj.utilcode.util.Utils;
import com.elbebex.auth.openapi.BuildInfo;
import com.elbebex.daemon.DaemonHelper;
import com.elbebex.daemon.IDaemonCallback;
import com.elbebex.daemon.op.OnePixelReceiver;
import com.elbebex.sdk.upgrade.openapi.WKUpgrade;
import com.elbebex.taichi.TCConstants;
import com.elbebex.taichi.TaiChiApi;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.wft.badge.MobBadge;
import com.wifi.data.open.WKData;
import com.wifi.openapi.WKConfig;
import com.wifi.openapi.common.wkid.WKID;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LauncherApplication extends MultiDexApplication implements
        Application.ActivityLifecycleCallbacks{
    private SharedPreferences preferences;
    private static LauncherApplication mainApplication;
    public Launcher mLauncher = null;
    public static Context appContext;
    public  static LauncherApplication eLauncherApp;
    public static LauncherApplication launcherApplication;
    /**
     * Android builds one Application per process, so this share-platform setup runs in every
     * process, before onCreate.
     */
    public LauncherApplication() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // These static references are null until onCreate runs, so getApplication called earlier
        // returns null.
        eLauncherApp = this;
        launcherApplication = this;
        long start = System.currentTimeMillis();
        Log.i("MyLog","start = " +start);
        mainApplication = this;
        preferences =  PreferenceManager.getDefaultSharedPreferences(this);
        registerActivityLifecycleCallbacks(this);
        MobBadge.init(this);
        FeedSdk.init(this, "YOUR_APP_ID","YOUR_AES_KEY","YOUR_AES_IV","YOUR_MD5_KEY", LauncherApplication.this.getChannel());

        BdSpeechHelper.getInstance().init(this);

        // Everything in this block is skipped when the build flag is off, including the upgrade
        // check and the startup events.
        if(BuildConfig.TONGJI) {

            WKConfig.build(this, "YOUR_APP_ID", "YOUR_AES_KEY", "YOUR_AES_IV",

                    "YOUR_MD5_KEY", LauncherApplication.this.getChannel())

                    .setOverSea(false).init();
            WKUpgrade.checkUpgrade();
            String processname = LauncherApplication.getCurrentProcessName();
            // The main process reports its package name as its command line, while secondary
            // processes add a suffix such as ":push", so only the main process records events
            // here.
            if (processname != null && processname.equals(LauncherApplication.this.getPackageName())) {//防止在多个进程中重复调用
                //MAIDIAN
               WKData.onEvent(MaiDianEnum.APP_START.getKey(), DaWenUtils.getDaWenDesk(this));
               MobclickAgent.onEvent(this, MaiDianEnum.APP_START.getKey());
                // When launcher_mode has never been stored the default is launcher_youth, so a
                // first launch records the BIZHI_MOSHI event.
                String launcher_mode = SPUtils.getString(LauncherApplication.this.getApplicationContext(), "launcher_mode", "launcher_youth");
                if (launcher_mode.equals("launcher_youth")) {
                    DaWenUtils.maiDian(this, MaiDianEnum.BIZHI_MOSHI.getKey());
                } else {
                    DaWenUtils.maiDian(this, MaiDianEnum.SEKUAI_MOSHI.getKey());
                }
                //maidian
                if (DaWenUtils.isDefaultLauncher(LauncherApplication.this.getApplicationContext())) {
                    DaWenUtils.maiDian(LauncherApplication.this.getApplicationContext(), MaiDianEnum.YISHEWEIMORENZHUOMIAN.getKey());
                } else {
                    DaWenUtils.maiDian(LauncherApplication.this.getApplicationContext(), MaiDianEnum.WEISHEWEIMORENZHUOMIAN.getKey());
                }
            }

        }

        BuildInfo.setDebuggable(false);
        Utils.init(this);
        DaemonHelper.start();
        //友盟
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        //支持在子进程中统计自定义事件
        UMConfigure.setProcessEvent(true);
        UMShareAPI.get(LauncherApplication.this);

        // The VM policy is replaced with one built from an empty builder, which enables no
        // detections and no penalties.
        fileUri();
        // Any exception from the TaiChi setup is only printed, so the rest of onCreate still runs.
        // URL_EXP is assigned before TaiChiApi.init is called.
        try {
            TCConstants.URL_EXP = "https://taichi-pub.51y5.net/alps/fcompb.pgs";
            TaiChiApi.init(LauncherApplication.this.getApplicationContext(),
                    "YOUR_APP_ID",
                    "YOUR_TAICHI_AES_KEY",
                    "YOUR_TAICHI_AES_IV",
                    WKID.getInstance().get(LauncherApplication.this),
                    LauncherApplication.this.getChannel(), "" +  MobileInfoUtils.getVersionCode(LauncherApplication.this.getApplicationContext()), null, null, null);
            Log.i("MyLog","dhid = " + WKID.getInstance().get(this));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The end time is taken here, so the duration logged at the end of onCreate leaves out the
        // receiver registration and the config request below.
        long end = System.currentTimeMillis();
        String currentProcess = getCurrentProcessName();
        // The push message receiver is registered only when the process name equals the package
        // name. It is never unregistered, so it lasts as long as the process.
        if (currentProcess != null && getPackageName().equals(currentProcess)) {
            IntentFilter ifr = new IntentFilter();
            // 自定义消息
            ifr.addAction("com.elbebex.push.action.TRANSFER");
            // 通知到达
            ifr.addAction("custome_action_name");
            registerReceiver(new TransferMessageReceiver(), ifr);
        }
        // The signature is computed over the same channel and version code values that are sent
        // with the request.
        Map<String, String> map = new HashMap<>();
        map.put("business",getChannel());
        String versioncode = "" +  MobileInfoUtils.getVersionCode(LauncherApplication.this.getApplicationContext());
        map.put("value",versioncode);
        String sign = Md5.getSign(LauncherApplication.this.getApplicationContext(),map,"m");
        Log.i("MyLog","versioncode="+versioncode);
        Call<ZixunBean> zixuncall = RetrofitUril.getAPIService().getzixunconfig(getChannel(),versioncode,sign);
        // The callback runs asynchronously after onCreate has returned. A failure is ignored.
        zixuncall.enqueue(new Callback<ZixunBean>() {
            @Override
            public void onResponse(Call<ZixunBean> call, Response<ZixunBean> response) {
                Log.i("MyLog","zixun = "+response.body());
                // show becomes true only for a successful response whose body is non-null and
                // whose result is true. Nothing here sets it back to false, so in every other case
                // it keeps its previous value.
                if(response.isSuccessful() && response.body()!=null){
                    if(response.body().result){
                        LauncherModel.show =true;
                    }
                }
            }

            @Override
            public void onFailure(Call<ZixunBean> call, Throwable t) {

            }
        });
        Log.i("MyLog","end = " + (end-start));

    }
    /**
     * The channel is always the fixed string xiaomi, so FeedSdk, WKConfig, UMConfigure, TaiChi and
     * the config request all report the same channel.
     */
    public String getChannel() {
        String channel = "xiaomi";
        Log.i("MyLog","channel = " + channel);
        return channel;
    }
    /**
     * Reads the current process name from /proc/self/cmdline.
     */
    public static String getCurrentProcessName() {
        FileInputStream in = null;
        try {
            String fn = "/proc/self/cmdline";
            in = new FileInputStream(fn);
            // The name is cut off at 256 bytes.
            byte[] buffer = new byte[256];
            int len = 0;
            int b;
            // Reading stops at the first zero byte or at end of file, because read returns -1
            // there. The arguments in cmdline are separated by NUL bytes, so only the first one,
            // the process name, is kept.
            while ((b = in.read()) > 0 && len < buffer.length) {
                buffer[len++] = (byte) b;
            }
            // Null is returned when the file is empty or when any Throwable occurs while it is
            // read.
            if (len > 0) {
                String s = new String(buffer, 0, len, "UTF-8");
                return s;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    private void fileUri() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    /**
     * Every activity lifecycle callback in this class is empty.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex must be installed right after the base context is attached, before any class
        // from a secondary dex file is loaded.
        super.attachBaseContext(base);
        MultiDex.install(this);
        // The process name passed to onLive is not used. Each call registers a new pair of
        // receivers.
        DaemonHelper.init(base, new IDaemonCallback() {
            @Override
            public void onLive(String processName) {
                // 透明像素优化
                OnePixelReceiver.register1pxReceiver(base);
                // 注册像素日志观察器
                IntentFilter onePixelFilter = new IntentFilter("ONEPIXEL_ACTION_LOG");
                registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Log.i("WLT", "startPixDaemon="
                                + intent.getAction());
                    }
                }, onePixelFilter);


            }
        });
        // This receiver is registered from attachBaseContext, so it is active in every process
        // before onCreate runs.
        base.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String clientid = intent.getStringExtra("push_client_id");
                // A null or blank client id is only logged. A real id posts the whole Intent on
                // the default EventBus and is saved under sdk_push_id.
                if (clientid != null && !clientid.trim().equals("")) {
                    EventBus.getDefault().post(intent);
                    SPUtils.putString(LauncherApplication.this.getApplicationContext(),"sdk_push_id",clientid);
                }
                Log.i("MyLog","pushclientid = "+ clientid);
            }
        }, new IntentFilter("com.elbebex.push.action.GET_PUSH_ID"));
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
    /**
     * Both actions read the push_msg extra and only log it. No other action is handled.
     */
    public class TransferMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.elbebex.push.action.TRANSFER".equals(action)) {
                String message = intent.getStringExtra("push_msg");

                Log.i("MyLog","message ACTION_TRANSFER= "+ message);
            }else if ("custome_action_name".equals(action)) {
                String message = intent.getStringExtra("push_msg");
                Log.i("MyLog","message = "+ message);
            }
        }
    }
    public static LauncherApplication getApplication() {
        return launcherApplication;
    }


}
