/*
 * Keeps an ordered list of BLApp modules created by reflection from class names and fans each
 * process lifecycle event out to them. register loads a class through the given Context's class
 * loader, builds it with its no-argument constructor and appends it. Later lifecycle calls visit
 * the modules in registration order. A failed instantiation is logged and leaves the list
 * unchanged.
 */
package com.raltarel.core.msg;

import android.content.Context;
import android.content.res.Configuration;

import com.raltarel.core.BLApp;
import com.raltarel.core.BLLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用管理
 */
public class AppManager {

    private List<BLApp> mApps;

    public AppManager() {
        mApps = new ArrayList<BLApp>();
    }

    /**
     * Returns the new module, or null when the class cannot be loaded or instantiated; registering
     * the same class name twice adds two separate instances.
     */
    public BLApp register(Context context, String className) {
        BLApp app = null;
        app = instantiate(context, className);
        if (app != null) {
            mApps.add(app);
        }
        return app;
    }

    /**
     * Matches the fully qualified class name, e.g. "com.example.MyApp", not the simple name;
     * returns the first registered match, or null when none matches.
     */
    public BLApp getModule(String name) {
        BLApp ret = null;
        for (BLApp module : mApps) {
            if (module.getClass().getName().equals(name)) {
                ret = module;
                break;
            }
        }
        return ret;
    }

    public void onCreate() {
        for (BLApp app : this.mApps) {
            app.onCreate();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (BLApp app : this.mApps) {
            app.onConfigurationChanged(newConfig);
        }
    }

    public void onLowMemory() {
        for (BLApp app : this.mApps) {
            app.onLowMemory();
        }
    }

    public void onTerminate() {
        for (BLApp app : this.mApps) {
            app.onTerminate();
        }
    }

    public void onTrimMemory(int level) {
        for (BLApp app : this.mApps) {
            app.onTrimMemory(level);
        }
    }

    /**
     * The class needs a public no-argument constructor; a missing class, an abstract class or an
     * inaccessible constructor is logged and yields null.
     */
    public static BLApp instantiate(Context context, String className) {
        BLApp app = null;
        try {
            Class<?> clazz = context.getClassLoader().loadClass(className);
            app = (BLApp) clazz.newInstance();

        } catch (ClassNotFoundException e) {
            BLLog.e("Unable to instantiate app " + className
                    + ": make sure class name exists, is public, and has an"
                    + " empty constructor that is public", e);

        } catch (InstantiationException e) {
            BLLog.e("Unable to instantiate app " + className
                    + ": make sure class name exists, is public, and has an"
                    + " empty constructor that is public", e);

        } catch (IllegalAccessException e) {
            BLLog.e("Unable to instantiate app " + className
                    + ": make sure class name exists, is public, and has an"
                    + " empty constructor that is public", e);
        }
        return app;
    }

    /**
     * Joins the two parts with a colon, e.g. ("com.example", "push") gives "com.example:push".
     */
    public static String getProcessName(String procssProfix, String activeProcess) {
        return String.format("%s:%s", procssProfix, activeProcess);
    }
}
