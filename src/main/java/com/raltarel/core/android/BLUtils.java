package com.raltarel.core.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.raltarel.core.BLFile;
import com.raltarel.core.BLLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

import org.json.JSONObject;

public class BLUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }

    /**
     * A short toast.
     */
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    /**
     * Starts the activity, adding FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
     * False, and logged, when no activity takes the intent or the start fails.
     */
    public static boolean safeStartActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            BLLog.e(e);
            return false;
        }
    }

    /**
     * The whole asset, or null when it is missing or unreadable.
     */
    public static byte[] readAsset(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return BLFile.readStream(in);
        } catch (IOException e) {
            BLLog.e(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    BLLog.e(e);
                }
            }
        }
    }

    /**
     * The asset as UTF-8 text, or null.
     */
    public static String readAssetAsString(Context context, String name) {
        byte[] data = readAsset(context, name);
        return data != null ? new String(data, java.nio.charset.Charset.forName("UTF-8")) : null;
    }

    /**
     * True when the active network is a mobile (cellular) one.
     */
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Calls target's public method named name that takes (JSONObject, String), and returns its
     * result. Null, and logged, when there is no such method or it throws.
     */
    public static Object invokeMethod(Object target, String name, JSONObject param, String callback) {
        try {
            Method method = target.getClass().getMethod(name, JSONObject.class, String.class);
            return method.invoke(target, param, callback);
        } catch (Exception e) {
            BLLog.e(e);
            return null;
        }
    }

    /**
     * Rounds to the nearest pixel, e.g. 64dp at density 3 gives 192.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidthPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
