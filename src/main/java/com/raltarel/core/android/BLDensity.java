/*
 * Scales screen density so that layout units follow a fixed design width, and converts between dp,
 * sp and pixels. setDensity keeps the application's display metrics and design width and registers
 * a lifecycle callback once. While appDensity is still zero, it also captures the device's
 * original density and scaled density. Each activity created afterwards has its own metrics
 * rewritten from these shared static values in scaleActivityMetrics, and a configuration callback
 * refreshes the scaled density when the font scale changes. The conversion helpers use the
 * captured original density, not the rescaled activity values.
 */
package com.raltarel.core.android;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.raltarel.core.BLLog;
import com.raltarel.core.msg.MsgApplication;

/**
 * dp : DIP, Density-independent Pixel(密度无关像素)值。
 * DPI(Dots Per Inch):每英寸像素(即像素密度)
 * dp px dpi 关系: px = dp * dpi/160 ;
 * 160dpi 的设备，dp 与 px 相等
 * density 像素密度，表示逻辑密度
 * 1 density = 160 dpi
 * density = dpi / 160
 * px = dp * density
 * sp : Scaled pixels – 转换二维字体尺寸 (dp * scale_factor)
 * 可以根据操作系统的字体大小自动缩放，如果将TextView的字体单位设为sp，系统的字体就会影响此TextView字体的显示。
 */
public class BLDensity {
	
    /**
     * Device density captured before any rescaling; zero means not yet captured, which setDensity
     * uses as its one-time guard.
     */
    private static float appDensity;
    private static float appScaledDensity;
    /**
     * Set by initDensity or setDensity; the screen size getters and scaleActivityMetrics read it,
     * so one of them must run first.
     */
    private static DisplayMetrics appDisplayMetrics;
    /**
     * Design width in dp that the screen width is mapped onto; it must be nonzero before any
     * activity is created.
     */
    private static float baseWidth;
    /**
     * Keeps repeated setDensity calls from registering more than one lifecycle callback.
     */
    private static boolean activityCallbacksRegistered;
	
	public static int getScreenWidth(){
		return appDisplayMetrics.widthPixels;
	}
	
	public static int getScreenHeight(){
		return appDisplayMetrics.heightPixels;
	}
	
	public static float getAppScaledDensity(){
		return appScaledDensity;
	}
	
	public static float getAppDensity(){
		return appDensity;
	}
    
    public static void initDensity(Context ctx){
    	appDisplayMetrics = ctx.getResources().getDisplayMetrics();
    	appDensity = appDisplayMetrics.density;
    	appScaledDensity = appDisplayMetrics.scaledDensity;
    }
    
    /**
     * 
     * 设置全局默认density,以适应不同密度手机
     */
    public static void setDensity(final Application application, float baseWidth) {
    	appDisplayMetrics = application.getResources().getDisplayMetrics();
    	BLDensity.baseWidth = baseWidth;
    	// 通过Activity生命周期来设置density
    	if (!activityCallbacksRegistered) {
    		activityCallbacksRegistered = true;
    		registerActivityCallbacks(application);
    	}
        // The original values are captured and the font listener added only while appDensity is
        // still zero, so an earlier initDensity call means the listener is never added.
        if (appDensity == 0f) {
            //初始化的时候赋值
            appDensity = appDisplayMetrics.density;
            appScaledDensity = appDisplayMetrics.scaledDensity;
            //监听字体变化
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        // Re-read from resources so that sp conversions follow the user's new font
                        // size.
                        appScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

				@Override
				public void onLowMemory() {
				}
            });
        }
    }
    
    /**
     * 应用density
     * @param a
     */
    private static void applyActivityDensity(Activity a){
    	scaleActivityMetrics(a);
    }

    /**
     * 按屏幕宽度与设计宽度的比例设置Activity的density、scaledDensity和densityDpi。
     */
    private static void scaleActivityMetrics(Activity a) {
        float density = 0;
        try {
			// Example: a 1080-pixel-wide screen with baseWidth 360 gives density 3.0, so 360 dp
			// spans the full width.
			density = appDisplayMetrics.widthPixels / baseWidth;
		} catch (NumberFormatException e) {
			BLLog.e(e);
		}
		// Keeps the user's font ratio: with appScaledDensity 3.3 and appDensity 3.0 the ratio is
		// 1.1, giving a scaled density of 3.3 at density 3.0.
		float scaledDensity = appScaledDensity / appDensity * density;
        DisplayMetrics activityDisplayMetrics = a.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = density;
        activityDisplayMetrics.scaledDensity = scaledDensity;
        // DENSITY_DEFAULT is 160, so density 3.0 gives densityDpi 480; the cast drops any
        // fraction.
        activityDisplayMetrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);
    }
    
    /**
     * 在每个Activity的生命周期之前设置density
     * 
     * @param application
     */
    private static void registerActivityCallbacks(final Application application) {
    	application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            	// Runs as each activity is created, so every activity receives the rescaled
            	// metrics.
            	applyActivityDensity(activity);
            }
            @Override
            public void onActivityStarted(Activity activity) {}
            @Override
            public void onActivityResumed(Activity activity) { }
            @Override
            public void onActivityPaused(Activity activity) { }
            @Override
            public void onActivityStopped(Activity activity) { }
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override
            public void onActivityDestroyed(Activity activity) { }
        });
    }
    
    /** 按单位将数值转换为像素值*/
    public static float applyDimension(int unit, float value, DisplayMetrics metrics)
    {
        // Points are 1/72 inch and millimetres 1/25.4 inch, both scaled by the horizontal dpi; an
        // unrecognised unit falls through to return 0.
        switch (unit) {
        case TypedValue.COMPLEX_UNIT_PX:
            return value;
        case TypedValue.COMPLEX_UNIT_DIP:
            return value * metrics.density;
        case TypedValue.COMPLEX_UNIT_SP:
            return value * metrics.scaledDensity;
        case TypedValue.COMPLEX_UNIT_PT:
            return value * metrics.xdpi * (1.0f/72);
        case TypedValue.COMPLEX_UNIT_IN:
            return value * metrics.xdpi;
        case TypedValue.COMPLEX_UNIT_MM:
            return value * metrics.xdpi * (1.0f/25.4f);
        }
        return 0;
    }
    
    /**
     * 根据手机的分辨率从 dp(放大) 的单位 转成为放大后的 px(像素)
     * 因为适配, 所以不传递单独的Context, 一切都以全局的为准.
     */
    public static int dp2px(float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dpValue * appDensity + 0.5f);
    }
    
    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素) 
     */
    public static int sp2px(float spValue) {
        return (int) (spValue * appScaledDensity + 0.5f);
    }
    
    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp值
     */
    public static float px2dp(int pxValue) {
        // No rounding is applied, so the result can be fractional: 300 px at density 3.0 gives
        // 100.
        return pxValue / appDensity;
    }

	/**
	 * 获取全面屏的真实高度
	 * @return 真实高度
	 */
	public static int getFullDeviceHeight() {
		// Tall screens report the real display height; other screens fall back to the height from
		// the app's display metrics.
		if (isTallScreen()) {
			return getRealScreenHeight();
		} else {
			return getScreenHeight();
		}
	}

	/**
	 * 获取RealMetrics 全面屏的真实高度
	 */
	private static int getRealScreenHeight() {
		// Display.getRealMetrics exists only from API 17, so older devices use the height from the
		// app's metrics.
		if (Build.VERSION.SDK_INT < 17) {
			return getScreenHeight();
		}
		Context context = MsgApplication.getAppContext();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			return getScreenHeight();
		}
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getRealMetrics(metrics);
		return metrics.heightPixels;
	}

	/**
	 * 判断窗口大小是否是全面屏, 判断高/宽的值
	 */
	private static boolean isTallScreen() {
		boolean result = false;
		// Below API 21 the check is skipped, and the screen is never treated as tall.
		if (Build.VERSION.SDK_INT >= 21) {
			Context context = MsgApplication.getAppContext();
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			if (windowManager != null) {
				Display display = windowManager.getDefaultDisplay();
				DisplayMetrics dm = new DisplayMetrics();
				display.getRealMetrics(dm);
				int width = dm.widthPixels;
				int height = dm.heightPixels;
				float max = width > height ? (float) width : (float) height;
				float min = width > height ? (float) height : (float) width;
				// Compares the long side to the short side regardless of orientation: 1080x2160
				// gives 2.0 and counts as tall, while 1080x1920 gives about 1.78 and does not.
				if (max / min >= 1.97f) {
					result = true;
				}
			}
		}
		return result;
	}
}
