/*
 * Process-wide holder for the framework's shared state: the application Context, message observer,
 * module manager, executors and package facts such as version and install times. One instance is
 * created inside SingletonHolder. init must run before most other calls, because it creates the
 * observer, AppManager and ExecutorManager that the lifecycle methods and static getters use. A
 * typical order is init, then the chainable setters, register for each module, then onCreate;
 * after that, platform lifecycle callbacks are forwarded to the registered modules.
 */
package com.raltarel.core.msg;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;

import com.raltarel.core.BLApp;
import com.raltarel.core.BLLog;
import com.raltarel.core.account.BLAccountManager;
import com.raltarel.core.account.IAccountManager;
import com.raltarel.core.analytics.BLData;
import com.raltarel.core.analytics.IData;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.android.BLPackageManager;
import com.raltarel.core.android.BLPlatform;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.core.image.IPictureLoader;
import com.raltarel.core.remoteconfig.BLRemoteConfig;
import com.raltarel.core.remoteconfig.IRemoteConfig;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * 应用上下文
 */
public class MsgApplication {

    /**
     * Captured in the constructor, i.e. when SingletonHolder is first touched, not when init runs.
     */
    protected long mStartElapsedTime;

    protected long mStartMillisTime;

    protected Context mContext;

    protected MsgObsever mMsgObserver;

    protected AppManager mAppManager;

    protected Application.ActivityLifecycleCallbacks mLifecycleCb;

    protected ExecutorManager mExecutorManager;

    private boolean mDebugable;
    private boolean mSystemApp;
    private String mVersionName;
    private int mVersionCode;
    private long mFirstInstallTime;
    private long mLastUpdateTime;
    private File mExternalDir;

    private MsgApplication() {
        mStartElapsedTime = SystemClock.elapsedRealtime();
        mStartMillisTime = System.currentTimeMillis();
    }

    /**
     * Calls onCreate on each module registered so far, in registration order; modules registered
     * later never receive it.
     */
    public void onCreate() {

        mAppManager.onCreate();
    }

    /**
     * A null file is ignored and keeps any earlier directory; mkdirs also creates missing parent
     * folders.
     */
    public MsgApplication setExternalDir(File file){
        if(file != null){
            if(!file.exists()){
                file.mkdirs();
            }
            mExternalDir = file;
        }
        return this;
    }

    /**
     * Falls back lazily to a folder named after the package under external storage, e.g.
     * <external>/com.example.app. It needs mContext, so init must come first, and mkdir creates
     * only the last level.
     */
    public File getExternalDir(){
        if(mExternalDir == null){
            mExternalDir = new File(Environment.getExternalStorageDirectory(),mContext.getPackageName());
            if(!mExternalDir.exists()){
                mExternalDir.mkdir();
            }
        }
        return mExternalDir;
    }

    /**
     * A null argument keeps the current executor, so one side can be replaced alone;
     * mExecutorManager must already exist, so call init first.
     */
    public MsgApplication setExecutor(ExecutorService master, ExecutorService slave) {

        if (master != null) {
            mExecutorManager.setMasterExecutor(master);
        }
        if (slave != null) {
            mExecutorManager.setSlaveExecutor(slave);
        }
        return this;
    }

    /**
     * This and the next three setters only forward to the facades' own singletons and touch no
     * field of this class, so they work before init.
     */
    public MsgApplication setImageLoader(IPictureLoader impl){
        BLImageLoader.getInstance().setImpl(impl);
        return this;
    }

    public MsgApplication setDataAnalytics(IData Impl){
        BLData.getInstance().setImpl(Impl);
        return this;
    }

    public MsgApplication setRemoteConfig(IRemoteConfig Impl){
        BLRemoteConfig.getInstance().setImpl(Impl);
        return this;
    }

    public MsgApplication setAccountManager(IAccountManager Impl){
        BLAccountManager.getInstance().setImpl(Impl);
        return this;
    }

    public BLApp register(Context context, String clazzName) {

        return this.mAppManager.register(context, clazzName);
    }

    public BLApp getModule(String name) {

        return this.mAppManager.getModule(name);
    }

    public void onLowMemory() {

        BLLog.i("onLowMemory");
        this.mAppManager.onLowMemory();
    }

    public void onConfigurationChanged(Configuration newConfig) {

        BLLog.i("onConfigurationChanged");
        this.mAppManager.onConfigurationChanged(newConfig);
    }

    public void onTerminate() {

        BLLog.i("onTerminate");
        this.mAppManager.onTerminate();
    }

    public void onTrimMemory(int level) {

        BLLog.i("onTrimMemory:" + level);
        this.mAppManager.onTrimMemory(level);
    }

    /**
     * Debuggable builds get log level 1, others 2. With no tag given, the simple name of the
     * manifest Application class becomes the tag, e.g. "com.example.MyApp" gives "MyApp". With no
     * such class the tag stays as passed. If getApplicationInfo returns null, mDebugable and
     * mSystemApp stay false.
     */
    private void initAppInfo(String logTag){
        boolean debug = false;
        ApplicationInfo info = mContext.getApplicationInfo();;
        if (info != null) {
            debug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            if( debug ){
                BLLog.setLevel(1);
            }else{
                BLLog.setLevel(2);
            }
            if(logTag == null || logTag.length() == 0){
                String className = info.className;
                int pos = className != null ? className.lastIndexOf('.') : -1;
                if(pos >= 0){
                    logTag = className.substring(pos+1);
                }
            }
            mDebugable = debug;
            mSystemApp = BLPackageManager.isSystemApp(info);
            BLLog.setTag(logTag);
            BLLog.i("isDebug=%s, tag=%s, isSystemApp=%s", debug, logTag, mSystemApp);
        }
    }

    /**
     * Stores the application Context, not the caller's, and sets it before initAppInfo and
     * loadPackageInfo read it. Calling init again replaces the observer, module manager and
     * executors, so earlier listeners and modules are no longer reachable through this class.
     */
    public MsgApplication init(Context context, String tag) {

        this.mContext = context.getApplicationContext();
        initAppInfo(tag);
        loadPackageInfo(mContext);
        BLDensity.initDensity(mContext);
        this.mMsgObserver = new MsgObsever();
        this.mAppManager = new AppManager();
        this.mExecutorManager = new ExecutorManager();
        this.dump();
        return this;
    }

    private void dump(){
        BLLog.i("MANUFACTURER:%s MODEL:%s BRAND:%s", Build.MANUFACTURER, Build.MODEL, Build.BRAND);
        BLLog.i("package:%s versionCode:%s versionName:%s", mContext.getPackageName(), mVersionCode,
                mVersionName);
        BLLog.i("appara:%s %s", 5, "5.0");
        BLLog.i("firstInstallTime:%s lastUpdateTime:%s startMillisTime:%s startElapsedTime:%s",
                mFirstInstallTime, mLastUpdateTime, mStartMillisTime, mStartElapsedTime);
    }

    /**
     * On NameNotFoundException the version fields keep null and 0. Install times are read only
     * when BLPlatform reports 4.0 or later, and otherwise stay 0.
     */
    private void loadPackageInfo(Context context) {

        PackageInfo info = null;
        PackageManager manager = context.getPackageManager();
        try {
            String packageName = context.getPackageName();
            info = manager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            mVersionName = info.versionName;
            mVersionCode = info.versionCode;
            if (BLPlatform.isIcecreamSandwich4_0OrLater()) {
                try {
                    mFirstInstallTime = info.firstInstallTime;
                    mLastUpdateTime = info.lastUpdateTime;
                } catch (Exception e) {
                    BLLog.e(e);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            BLLog.e(e);
        }
    }

    /**
     * Holder idiom: the JVM builds INSTANCE when SingletonHolder is first accessed, which makes
     * creation lazy and thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final MsgApplication INSTANCE = new MsgApplication();
    }

    /**
     * INSTANCE is assigned when the holder class initializes, so this returns the same object as
     * getInstance; its fields stay null until init runs.
     */
    public static MsgApplication getSingleton() {
        if(SingletonHolder.INSTANCE == null){
            throw new RuntimeException("MsgApplication need init first");
        }
        return SingletonHolder.INSTANCE;
    }

    public static MsgApplication getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public static Handler getMainThreadExecutor() {

        return MsgApplication.getSingleton().mExecutorManager.getMainThreadExecutor();
    }

    public static Context getAppContext() {

        return MsgApplication.getSingleton().mContext;
    }

    public static Context getApplicationContext() {

        return MsgApplication.getSingleton().mContext;
    }

    /**
     * Only stores and returns the callbacks; nothing in this class registers them with the
     * Application.
     */
    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {

        return mLifecycleCb;
    }

    public MsgApplication setActivityLifecycleCallbacks(
            Application.ActivityLifecycleCallbacks callbacks) {

        this.mLifecycleCb = callbacks;
        return this;
    }

    public static MsgObsever getObsever() {
        return MsgApplication.getSingleton().mMsgObserver;
    }

    /**
     * Stays false until init has read the ApplicationInfo.
     */
    public static boolean isDebugable() {

        return MsgApplication.getSingleton().mDebugable;
    }

    public static boolean isSystemApp(){
        return MsgApplication.getSingleton().mSystemApp;
    }

    public static long getStartElapsedTime() {

        return MsgApplication.getSingleton().mStartElapsedTime;
    }

    public static long getStartMillisTime() {

        return MsgApplication.getSingleton().mStartMillisTime;
    }

    public static String getVersionName(){
        return MsgApplication.getSingleton().mVersionName;
    }

    public static int getVersionCode(){
        return MsgApplication.getSingleton().mVersionCode;
    }
    public static long getFirstInstallTime(){
        return MsgApplication.getSingleton().mFirstInstallTime;
    }
    public static long getLastUpdateTime(){
        return MsgApplication.getSingleton().mLastUpdateTime;
    }

    public static ExecutorService getMasterExecutor() {

        return MsgApplication.getSingleton().mExecutorManager.getMasterExecutor();
    }

    public static ExecutorService getSlaveExecutor() {

        return MsgApplication.getSingleton().mExecutorManager.getSlaveExecutor();
    }
}
