/*
 * Groups static helpers for the launcher: app discovery through the package manager,
 * storage-volume probing, contact lookups, telephony queries and analytics events. Most helpers
 * build a fresh query each call and share no state. The exceptions are the SDCARD_STATE codes,
 * which getSdcardLoadState returns, and the cached button height. Many telephony and storage
 * helpers call hidden or vendor methods by reflection and turn any failure into a fixed default
 * such as null, -1, 0 or false, so callers must handle those values. getSimInfoList_TD and
 * getSimInsertCount_TD build on the per-slot reflective helpers further down.
 */
package com.galmebex.feast.launcher.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.galmebex.feast.launcher.AppInfo;
import com.galmebex.feast.launcher.IconCache;
import com.galmebex.feast.launcher.Utilities;
import com.galmebex.feast.launcher.compat.LauncherActivityInfoCompat;
import com.galmebex.feast.launcher.compat.LauncherAppsCompat;
import com.galmebex.feast.launcher.compat.UserHandleCompat;
import com.umeng.analytics.MobclickAgent;
import com.wifi.data.open.WKData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DaWenUtils {

	/**
	 * Result codes of getSdcardLoadState. They are public and non-final, so any caller can
	 * overwrite them; the method compares against whatever values they hold at that moment.
	 */
	public static int SDCARD_STATE_DOUBLE = 0;
	public static int SDCARD_STATE_SINGLE_MOBILE = 1;
	public static int SDCARD_STATE_SINGLE_SDCARD = 2;
	public static int SDCARD_STATE_NO_SDCARD = 3;

	private static String TAG = "DaWenUtils";

	/**
	 * Returns true only when the package name from GlobalUtil.getLauncherPackageName is non-empty
	 * and equals this app's own package name. An empty or null name counts as not default.
	 */
	static public boolean isDefaultLauncher(Context act) {
		boolean isdefault = false;
		String launcherPackageName = GlobalUtil.getLauncherPackageName(act);
		Log.i("MyLog","launcherPackageName"+launcherPackageName);
		if (!TextUtils.isEmpty(launcherPackageName)) {
			if (launcherPackageName.equals(act.getPackageName())) {
				isdefault = true;
				Log.i("MyLog","isdefault = true");
			}
		}
		return isdefault;
	}

	/**
	 * 根据包名获取应用名称，未找到返回null
	 */
	public static String getApkName(Context context, String packageName, boolean bRemoteState) {
		// Scans every launcher activity and takes the label of the first one whose package
		// matches. If the package has no launcher activity, the result stays null.
		String apkName = null;
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List< ResolveInfo > globalList = context.getPackageManager()
				.queryIntentActivities(intent, 0);
		for (int i = 0; i < globalList.size(); i++) {
			ResolveInfo resolveInfo = globalList.get(i);
			if (resolveInfo.activityInfo.packageName.equals(packageName)) {
				apkName = resolveInfo.activityInfo.loadLabel(context.getPackageManager()).toString();
				break;
			}
		}
		return apkName;
	}

	/**
	 * 获取所有可启动的系统应用
	 */
	public static ArrayList< AppInfo > getSystemApp(Context context, IconCache iconCache) {
		// Returns one AppInfo per launcher activity, not per package. A system package with two
		// launcher entry points therefore yields two items, each with an explicit component
		// intent.
		ArrayList< AppInfo > apps = new ArrayList< >();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List< ResolveInfo > globalList = context.getPackageManager()
				.queryIntentActivities(intent, 0);
		for (int i = 0; i < globalList.size(); i++) {
			ResolveInfo resolveInfo = globalList.get(i);
			Intent appIntent = new Intent();
			ComponentName component = new ComponentName(resolveInfo.activityInfo.packageName,
					resolveInfo.activityInfo.name);
			appIntent.setComponent(component);
			// The explicit component intent is built first because both Utilities.isSystemApp and
			// resolveActivity take an intent rather than a package name.
			if (Utilities.isSystemApp(context, appIntent)) {
				LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(context);
				UserHandleCompat user = UserHandleCompat.myUserHandle();
				LauncherActivityInfoCompat activityInfo = launcherApps.resolveActivity(appIntent, user);
				// Every item is resolved for the current user only and gets itemType 0 with the
				// explicit intent, so the caller receives ready-to-launch entries.
				AppInfo info = new AppInfo(context, activityInfo, user, iconCache);
				info.itemType = 0;
				info.intent = appIntent;
				apps.add(info);
			}
		}
		return apps;
	}

	/**
	 * 获取用户安装的可启动应用，排除内置的几个应用和本应用
	 */
	public static List< AppInfo > getInstalledApp(Context context, IconCache iconCache) {
		// Mirrors getSystemApp with the opposite test: it keeps only activities that
		// Utilities.isSystemApp rejects. It also first drops a fixed set of package names and this
		// app's own package, even when they are user-installed.
		List< AppInfo > apps = new ArrayList< >();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List< ResolveInfo > globalList = context.getPackageManager()
				.queryIntentActivities(intent, 0);
		for (int i = 0; i < globalList.size(); i++) {
			ResolveInfo resolveInfo = globalList.get(i);
			String pkgName = resolveInfo.activityInfo.packageName;
			// Exclusion is by exact package-name match. Adding a package here hides every launcher
			// activity it has.
			if (!pkgName.equals("com.android.xiaolajiao.skylauncher3")
					&& !pkgName.equals("com.android.contacts")
					&& !pkgName.equals("com.android.mms")
					&& !pkgName.equals("com.android.xiaolajiao.gallery3d")
					&& !pkgName.equals("com.android.xiaolajiao.lovehealth")
					&& !pkgName.equals("com.hhmedic.app.patient")
					&& !pkgName.equals("com.android.xiaolajiao.znstappstore")
					&& !pkgName.equals(context.getPackageName())) {
				Intent appIntent = new Intent();
				ComponentName component = new ComponentName(pkgName,
						resolveInfo.activityInfo.name);
				appIntent.setComponent(component);
				if (!Utilities.isSystemApp(context, appIntent)) {
					LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(context);
					UserHandleCompat user = UserHandleCompat.myUserHandle();
					LauncherActivityInfoCompat activityInfo = launcherApps.resolveActivity(appIntent, user);
					AppInfo info = new AppInfo(context, activityInfo, user, iconCache);
					info.itemType = 0;
					info.intent = appIntent;
					apps.add(info);
				}
			}
		}
		return apps;
	}

	/**
	 * Truncates toward zero rather than rounding. At density 2.0, 15.7 dp gives 31.4, which
	 * becomes 31 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale);
	}

	/**
	 * Adds 0.5 before the cast, so positive values round to the nearest dp. At density 2.0, 31 px
	 * gives 15.5 + 0.5 = 16.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Returns true only when the name matches an installed package whose FLAG_SYSTEM bit is clear.
	 * Null or empty input, system packages and unknown names all give false.
	 */
	@SuppressLint("WrongConstant") public static boolean canUninstall(Context activity,String packageOarThird) {
		if (packageOarThird == null || packageOarThird.length() == 0) {
			return false;
		}

		// GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data, so
		// such a package can still match here.
		List<android.content.pm.ApplicationInfo> ai = activity
				.getPackageManager().getInstalledApplications(
						PackageManager.GET_UNINSTALLED_PACKAGES);
		for (int n =0; n < ai.size(); n++) {
			ApplicationInfo info = ai.get(n);
			if ((ai.get(n).flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				if (packageOarThird.equals(ai.get(n).packageName)) {
					return true;
				}
			}

		}

		return false;

	}

	/**
	 * Lists the volume paths that exist and are readable, taken from the hidden getVolumePaths
	 * method. If that method is missing or fails, the list falls back to the primary external
	 * storage directory while it is mounted. Otherwise the result is null.
	 */
	@SuppressLint("WrongConstant") public static ArrayList< String > getSdcardLoadList(Context act) {
		StorageManager mStorageManager = (StorageManager) act
				.getSystemService(act.STORAGE_SERVICE);
		String[] sdcardVolum = null;
		ArrayList< String > currentLoadSdcard = new ArrayList< >();
		try {
			// The outer catch covers the lookup failing, for example on a build without
			// getVolumePaths. The inner catch covers the call itself failing. Both fall back in
			// the same way.
			Method mMethodGetPaths = mStorageManager.getClass().getMethod(
					"getVolumePaths");
			try {
				sdcardVolum = (String[]) mMethodGetPaths
						.invoke(mStorageManager);
				// A null array from the platform is reported as null. This differs from an empty
				// array, which yields an empty list.
				if (null == sdcardVolum) {
					return null;
				} else {

					for (int indexnum = 0; indexnum < sdcardVolum.length; indexnum++) {
						File sdcard = new File(sdcardVolum[indexnum]);
						if (sdcard != null && sdcard.exists() && sdcard.canRead()) {
							currentLoadSdcard.add(sdcardVolum[indexnum]);
						}
					}

				}
			} catch (Exception e) {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					return null;
				} else {
					currentLoadSdcard.add(Environment.getExternalStorageDirectory().getAbsolutePath());
				}
			}
		} catch (Exception e) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				return null;
			} else {
				currentLoadSdcard.add(Environment.getExternalStorageDirectory().getAbsolutePath());
			}
		}
		return currentLoadSdcard;

	}

	/**
	 * Classifies storage with the same reflective volume scan as getSdcardLoadList, but returns
	 * one of the SDCARD_STATE codes instead of paths. If reflection fails, a mounted primary
	 * storage counts as a single removable card and an unmounted one as none.
	 */
	@SuppressLint("WrongConstant") public static int getSdcardLoadState(Context act) {
		StorageManager mStorageManager = (StorageManager) act
				.getSystemService(act.STORAGE_SERVICE);
		String[] sdcardVolum = null;
		try {
			Method mMethodGetPaths = mStorageManager.getClass().getMethod(
					"getVolumePaths");
			// Only paths that exist and are readable are counted. A listed but unmounted volume
			// therefore does not add to the total.
			ArrayList< String > currentLoadSdcard = new ArrayList< >();
			try {
				sdcardVolum = (String[]) mMethodGetPaths
						.invoke(mStorageManager);

				if (null == sdcardVolum) {
					return SDCARD_STATE_NO_SDCARD;
				} else {

					for (int indexnum = 0; indexnum < sdcardVolum.length; indexnum++) {
						File sdcard = new File(sdcardVolum[indexnum]);
						if (sdcard != null && sdcard.exists() && sdcard.canRead()) {
							currentLoadSdcard.add(sdcardVolum[indexnum]);
						}
					}
					// One volume is classed by whether primary storage is removable. Two or more
					// volumes are reported as double.
					if (currentLoadSdcard.size() == 1) {
						if (Environment.isExternalStorageRemovable()) {
							return SDCARD_STATE_SINGLE_SDCARD;
						} else {
							return SDCARD_STATE_SINGLE_MOBILE;
						}
					} else if (currentLoadSdcard.size() == 0) {
						return SDCARD_STATE_NO_SDCARD;
					} if (currentLoadSdcard.size() >= 2) {
						return SDCARD_STATE_DOUBLE;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					return SDCARD_STATE_SINGLE_SDCARD;
				} else {
					return SDCARD_STATE_NO_SDCARD;
				}
			}
		} catch (Exception e) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				return SDCARD_STATE_SINGLE_SDCARD;
			} else {
				return SDCARD_STATE_NO_SDCARD;
			}
		}
		return SDCARD_STATE_NO_SDCARD;

	}

	/**
	 * Counts every slash in the path and accepts exactly two. "/sdcard/a.txt" passes, while
	 * "/storage/emulated/0/a.txt" with four slashes does not, and neither does a relative path
	 * such as "a/b".
	 */
	public static boolean isFileInRootPath(File file) {
		int count = 0;
		char[] charList = file.getPath().toCharArray();
		for (char c : charList) {
			if (c == '/') {
				count++;
			}
		}
		return count == 2;
	}

	/**
	 * 提取URLSpan中的链接，首项为语音报读前缀
	 * 
	 * @param uris
	 * @return
	 */
	public static ArrayList< String > extractUris(URLSpan[] uris) {
		// The fixed prefix label always sits at index 0, and the span URLs follow in array order.
		// An empty span array yields a one-item list that holds only the prefix.
		ArrayList< String > accumulator = new ArrayList< String >();
		accumulator.add("语音报读:");
		for (URLSpan uri : uris) {
			accumulator.add(uri.getURL());
		}
		return accumulator;
	}

	/**
	 * 根据电话号码获取rawContactId
	 * 
	 * @param context
	 * @param number
	 * @return 没有则返回-1
	 */
	public static int getRawContactIdFromNumber(Context context, String number) {
		// Matches Phone.NUMBER with SQL equality, so the number must match the stored text
		// exactly, including spaces and dashes. Only the first matching row is used.
		Cursor cursornumber = null;
		int rawid = -1;
		try {
			cursornumber = context.getContentResolver().query(
					Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID },
					Phone.NUMBER + " = ?", new String[] { number }, null);
			if (cursornumber != null) {
				if (cursornumber.moveToFirst()) {
					rawid = cursornumber.getInt(0);
					// The cursor is closed and nulled here, so the finally block does not close it
					// a second time. The finally block still closes it when no row matched or the
					// query threw.
					cursornumber.close();
					cursornumber = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursornumber != null) {
				cursornumber.close();
			}
		}
		return rawid;
	}

	/**
	 * 判断是否是TD手机
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isTD(Context context) {
		// Reports true when SmsManager has a static getDefault(int) and calling it with 0
		// succeeds. Any reflection failure gives false.
		boolean isTD = false;
		try {
			Class< ? > smsManagerClass = Class
					.forName("android.telephony.SmsManager");
			Method methodGetDefault = smsManagerClass.getMethod("getDefault",
					new Class[] { int.class });
			Object smsManager = methodGetDefault.invoke(smsManagerClass,
					new Object[] { Integer.valueOf(0) });
			isTD = true;
		} catch (Exception e) {
			isTD = false;
		}

		return isTD;
	}

	public static int getSimInsertCount_TD_2(Context context) {

		int phoneCount = getPhoneCount(context);
		for (int i = 0; i < phoneCount; i++) {
			SimInfoTD info = new SimInfoTD();
			info.simNumber = getLine1Number(i, context);
		}
		return 0;
	}

	/**
	 * 获得sim卡 的数量
	 * 
	 * @return
	 */
	public static int getPhoneCount(Context context) {
		// Calls getPhoneCount on the telephony service by reflection. It yields -1 when the method
		// is absent or the call throws.
		int intPhoneCount = -1;
		try {
			Class< ? > clazz = Class
					.forName("android.telephony.TelephonyManager");
			Method methodLine1Number = clazz.getMethod("getPhoneCount",
					new Class[] {});
			Object result = methodLine1Number.invoke(context.getSystemService(Context.TELEPHONY_SERVICE), new Object[] {});
			intPhoneCount = (Integer) result;
		} catch (Exception e) {
			intPhoneCount = -1;
		}
		return intPhoneCount;
	}

	/**
	 * 获取通话情况查看当前有没有正在通话的状态
	 * 
	 * @param index
	 *            sim卡序列
	 * @param context
	 * @return
	 */
	public static int getCallState_TD(int index, Context context) {
		// Picks a per-slot telephony service whose name comes from PhoneFactory_getServiceName.
		// Only slots 0 and 1 select a manager. Any other index leaves it null, the reflective call
		// throws, and the method returns 0.
		int mCallStateTD = 0;
		try {
			Class< ? > clazz = Class
					.forName("android.telephony.TelephonyManager");
			TelephonyManager manger = null;
			if (0 == index) {
				manger = (TelephonyManager) context
						.getSystemService(PhoneFactory_getServiceName(index));
			} else if (1 == index) {
				manger = (TelephonyManager) context
						.getSystemService(PhoneFactory_getServiceName(index));
			}

			Method methodLine1Number = clazz.getMethod("getCallState",
					new Class[] {});
			Object result = methodLine1Number.invoke(manger, new Object[] {});
			mCallStateTD = (Integer) result;
		} catch (Exception e) {
			mCallStateTD = 0;
		}
		return mCallStateTD;
	}

	/**
	 * 获得sim卡的序列号
	 * 
	 * @param index
	 *            序列号，是第几张sim卡
	 * @param context
	 * @return
	 */
	public static String getSimSerialNumber(int index, Context context) {

		// Same slot selection as getCallState_TD. A missing method, an invalid index or any
		// exception gives null.
		String mImsi = null;
		try {
			Class< ? > clazz = Class
					.forName("android.telephony.TelephonyManager");
			TelephonyManager manger = null;
			if (0 == index) {
				manger = (TelephonyManager) context
						.getSystemService(PhoneFactory_getServiceName(index));
			} else if (1 == index) {
				manger = (TelephonyManager) context
						.getSystemService(PhoneFactory_getServiceName(index));
			}
			Method methodLine1Number = clazz.getMethod("getSimSerialNumber",
					new Class[] {});
			Object result = methodLine1Number.invoke(manger, new Object[] {});
			mImsi = (String) result;
		} catch (Exception e) {
			mImsi = null;
		}
		return mImsi;
	}

	/**
	 * 获得号码
	 * 
	 * @param index
	 * @return
	 */
	public static String getLine1Number(int index, Context context) {
		// Same slot selection as getCallState_TD, then reads getLine1Number from that manager.
		// Failure of any step gives null.
		String mPhoneNumber = null;
		try {
			Class< ? > clazz = Class
					.forName("android.telephony.TelephonyManager");
			TelephonyManager manger = null;
			if (0 == index) {
				manger = (TelephonyManager) context
						.getSystemService(PhoneFactory_getServiceName(index));
			} else if (1 == index) {
				manger = (TelephonyManager) context
						.getSystemService(PhoneFactory_getServiceName(index));
			}
			Method methodLine1Number = clazz.getMethod("getLine1Number",
					new Class[] {});
			Object result = methodLine1Number.invoke(manger, new Object[] {});
			mPhoneNumber = (String) result;

		} catch (Exception e) {
			mPhoneNumber = null;
		}
		return mPhoneNumber;
	}

	public static String PhoneFactory_getServiceName(int index) {
		// Asks the hidden PhoneFactory for the per-slot service name built from TELEPHONY_SERVICE
		// and the index. If the class or method is absent, the result is null.
		String serviceName = null;
		try {
			Class< ? > clazz = Class
					.forName("com.android.internal.telephony.PhoneFactory");
			Method methodGet = clazz.getMethod("getServiceName", new Class[] {
					String.class, Integer.TYPE });
			Object serviceNameObject = methodGet.invoke(clazz, new Object[] {
					Context.TELEPHONY_SERVICE, index });
			serviceName = (String) serviceNameObject;
		} catch (Exception e) {
			serviceName = null;
		}
		return serviceName;
	}

	/**
	 * 判断是否是mtk平台，是否是双卡
	 * 
	 * @return
	 */
	public static boolean isMtkDoubleSimPhone() {
		// Detection rests only on whether the named class can be loaded. No SIM or slot is
		// inspected.
		boolean isMtk = false;
		try {
			Class.forName("android.telephony.gemini.GeminiSmsManager");
			isMtk = true;
		} catch (Exception e) {
			isMtk = false;
		}
		return isMtk;
	}

	/**
	 * 如果只有外部sd卡 ，则返回外部卡路径如果只有模拟sd卡，则返回模拟卡的路径，没有卡返回null
	 * 
	 * @return
	 */
	public static String sdcardRootPath(Context act) {
		// Zero volumes or a null list give null and one volume gives that path. Exactly two give
		// the primary external storage directory. Three or more also fall through to null.
		List< String > sdList = getSdcardLoadList(act);
		if (null == sdList || sdList.size() == 0) {
			return null;
		} else if (sdList.size() == 1) {
			return sdList.get(0);
		} else if (sdList.size() == 2) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}

	/**
	 * 将系统日志输出到sd卡
	 * 
	 * @param flag
	 *            判断是否重置
	 */
	public static void writeLogToSdcard(boolean flag) {

		// Does nothing unless primary external storage is mounted.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {

			String targetFile = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/launcherhome/log.txt";
			// With flag true, an existing log file is deleted first, so logcat starts a new file
			// instead of appending.
			if (true == flag) {
				File f = new File(targetFile);
				if (f != null && f.exists()) {
					f.delete();

				}
			}
			List< String > commandLine = new ArrayList< String >();
			commandLine.add("logcat");
			commandLine.add("-v");
			commandLine.add("time");
			commandLine.add("-f");
			commandLine.add(targetFile);

			try {
				Runtime.getRuntime().exec(
						commandLine.toArray(new String[commandLine.size()]));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void visitRuyi(Context context) {
		// Starts a VIEW intent for a fixed web address. No FLAG_ACTIVITY_NEW_TASK is set, so the
		// context must be one that can start activities directly.
		Intent mIntent = new Intent();
		mIntent.setAction("android.intent.action.VIEW");
		Uri mUri = Uri.parse("http://www.launcherhome.example");
		mIntent.setData(mUri);
		context.startActivity(mIntent);
	}

	/**
	 * 根据电话号码返回联系人名称
	 * 
	 * @param activity
	 * @param number
	 * @return
	 */
	public static String getContactNameFromNumber(Context activity,
			String number) {
		// Uses the PhoneLookup filter URI, which matches phone numbers more loosely than an exact
		// string comparison. Only the first row's display name is returned, and null means no
		// match or a failed query.
		Uri callerUri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
		callerUri = Uri.withAppendedPath(callerUri, number);
		Cursor cursor = null;
		String address = null;
		try {
			cursor = activity.getContentResolver().query(
					callerUri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
					null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					address = cursor.getString(0);
					cursor.close();
					cursor = null;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return address;

	}

	/**
	 * 根据电话号码返回联系人名称
	 * 
	 * @param activity
	 * @param number
	 * @return
	 */
	public static String getContactNameFromNumber3(Context activity,
			String number) {
		// Same lookup as getContactNameFromNumber: the first matching display name, or null.
		Uri callerUri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
		callerUri = Uri.withAppendedPath(callerUri, number);
		Cursor cursor = null;
		String address = null;
		try {
			cursor = activity.getContentResolver().query(
					callerUri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
					null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					address = cursor.getString(0);
					cursor.close();
					cursor = null;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return address;

	}

	/**
	 * 根据电话号码返回联系人名称 没有的话就返回电话号码
	 * 
	 * @param activity
	 * @param number
	 * @return
	 */
	public static String getContactNameFromNumber2(Context activity,
			String number) {
		// Same lookup as getContactNameFromNumber, but falls back to the input number when no name
		// is found. The result is null only when the number itself is null.
		Uri callerUri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
		callerUri = Uri.withAppendedPath(callerUri, number);
		Cursor cursor = null;
		String address = null;
		try {
			cursor = activity.getContentResolver().query(
					callerUri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
					null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					address = cursor.getString(0);
					cursor.close();
					cursor = null;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (null == address) {
			address = number;
		}

		return address;

	}

	/**
	 * Despite returning a boolean, this runs the display-name lookup. It yields true only when a
	 * contact matching the number has a name, and false on no match or a failed query.
	 */
	public static boolean getContactRawIdFromNumber(Context activity,
			String number) {
		Uri callerUri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
		callerUri = Uri.withAppendedPath(callerUri, number);
		Cursor cursor = null;
		String address = null;
		try {
			cursor = activity.getContentResolver().query(
					callerUri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
					null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					address = cursor.getString(0);
					cursor.close();
					cursor = null;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (null == address) {
			return false;
		}

		return true;

	}

	/**
	 * 根据名称来获取联系人id，没有返回-1，查询出错返回0
	 * 
	 * @param activity
	 * @param name
	 * @return
	 */
	public static int getContactIdFromName(Context activity, String name) {

		// Returns the first matching contact _ID and -1 when the query gives no row. On an
		// exception, control leaves the catch, passes the finally block and reaches the trailing
		// return of 0.
		Cursor cursor = null;
		try {
			String where = PhoneLookup.DISPLAY_NAME + " = ?";
			String[] selectionArgs = { name };
			cursor = activity.getContentResolver().query(Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts._ID }, where,
					selectionArgs, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int idColumn = cursor
							.getColumnIndex(ContactsContract.Contacts._ID);
					int id = cursor.getInt(idColumn);
					cursor.close();
					cursor = null;
					return id;
				}
			}
			return -1;

		} catch (Exception e) {
			e.printStackTrace();
	
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * Orders integers from largest to smallest. Comparing 5 with 3 gives -1, so 5 sorts first.
	 */
	public static class DateComp implements Comparator< Integer > {
		public int compare(Integer id, Integer id2) {
			return id - id2 > 0 ? -1 : id - id2 < 0 ? 1 : 0;
		}
	}

	public enum Extension { png, jpeg }

	/**
	 * Orders files by last-modified time, oldest first. A file not yet touched since epoch zero,
	 * or a missing file, reports 0 and sorts to the front.
	 */
	static class CompratorByLastModified implements Comparator {

		/**
		 * 以文件的最近修改时间排序
		 */
		public int compare(Object arg0, Object arg1) {
			long lastModify = ((File) arg0).lastModified()
					- ((File) arg1).lastModified();
			if (lastModify > 0) {
				return 1;
			} else if (lastModify == 0) {
				return 0;
			} else {
				return -1;
			}
		}

		public boolean equals(Object arg0) {
			return true;
		}

	}

	/**
	 * Per-slot record filled by getSimInfoList_TD. The fields are package-private, so only code in
	 * this package can read them.
	 */
	public static class SimInfoTD {
		String simNumber;
		int simIndex;
		int simState;
		String simImsi;
	}

	/**
	 * 检测是否能读取到sim卡
	 */
	public static boolean checkHasSim(Context mContext) {
		// Only SIM_STATE_READY counts. Absent, locked or PIN-required cards all return false.
		TelephonyManager manager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		int intSimState = manager.getSimState();
		if (TelephonyManager.SIM_STATE_READY == intSimState) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断特定的画廊应用是否存在
	 * 
	 */
	public static boolean isSpeciallGalleryExits(Context mContext) {
		// Only launcher-visible activities are scanned, so the fixed gallery package counts as
		// present only if it has a launcher entry point.
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List< ResolveInfo > globalList = mContext.getPackageManager()
				.queryIntentActivities(intent, 0);
		for (int i = 0; i < globalList.size(); i++) {
			try {
				if (globalList.get(i).activityInfo.packageName
						.equals("com.cooliris.media")) {
					return true;
				}
			} catch (Exception exception) {
				return false;
			}
		}
		return false;

	}

	/**
	 * 获得sim卡相关的信息
	 * 
	 * @param context
	 * @return
	 */
	public static List< SimInfoTD > getSimInfoList_TD(Context context) {

		// Probes slots 0 and 1 and adds a record only for slots that report a card. Each record
		// takes its number, IMSI and state from the reflective *_MSMS_TD helpers. Those helpers
		// return null or -1 on failure, and the record keeps that value as is.
		List< SimInfoTD > simInfoList = new ArrayList< DaWenUtils.SimInfoTD >();
		simInfoList.clear();
		int mSimCount = 2;
		for (int index = 0; index < mSimCount; index++) {
			if (hasIccCardMSMS_TD(context, index)) {
				SimInfoTD simInfoTDTemp = new SimInfoTD();
				String mPhoneNumber = getLine1NumberMSMS_TD(context, index);
				String mImsi = getSubscriberIdMSMS_TD(context, index);
				int intSimState = getSimStateMSMS_TD(context, index);
				simInfoTDTemp.simImsi = mImsi;
				simInfoTDTemp.simIndex = index;
				simInfoTDTemp.simNumber = mPhoneNumber;
				simInfoTDTemp.simState = intSimState;
				simInfoList.add(simInfoTDTemp);
			}
		}

		return simInfoList;
	}

	/**
	 * 判断插卡的数量
	 * 
	 * @param context
	 * @return
	 */
	public static int getSimInsertCount_TD(Context context) {
		// Counts slots 0 and 1 that report a card through hasIccCardMSMS_TD. The result ranges
		// from 0 to 2.
		int mCount = 0;
		int mSimCount = 2;
		for (int index = 0; index < mSimCount; index++) {
			if (hasIccCardMSMS_TD(context, index)) {
				mCount++;
			}
		}
		return mCount;
	}

	public static boolean hasIccCardMSMS_TD(Context context, int index) {
		// Calls a vendor hasIccCardMSMS(int) on the default telephony manager. A missing method or
		// any exception leaves the result false.
		boolean flag = false;
		Class< ? >[] arrayOfClass1 = { int.class };
		Object[] arrayOfObject = new Object[1];
		arrayOfObject[0] = Integer.valueOf(index);
		try {
			TelephonyManager tt = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			Method localMethod = tt.getClass().getMethod("hasIccCardMSMS",
					arrayOfClass1);
			Object localObject = localMethod.invoke(tt, arrayOfObject);
			flag = (Boolean) localObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 挂断电话
	 * 
	 * @param context
	 */
	public static void endCall_TD(Context context, int index) {
		// 首先通过反射获得到ITelephony对象
		Object telephony = null;
		// getITelephony is non-public, so setAccessible is needed before it can be invoked.
		// Without it the call would throw IllegalAccessException.
		Method getITelephonyMethod = null;
		try {
			getITelephonyMethod = TelephonyManager.class.getDeclaredMethod(
					"getITelephony", (Class[]) null); // 获取方法
			getITelephonyMethod.setAccessible(true); // 重新放大权限
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
		// Returns early when the lookup failed, because the invoke below cannot run without a
		// method.
		if (getITelephonyMethod == null) return;

		try {

			Class< ? >[] arrayOfClass1 = { int.class };
			Object[] obj = { index };

			// The returned internal telephony object is asked for a vendor endCallMSMS(int) that
			// takes the slot index.
			telephony = getITelephonyMethod
					.invoke(
							(TelephonyManager) context
									.getSystemService(Context.TELEPHONY_SERVICE),
							(Object[]) null);
			Method localMethod = telephony.getClass().getDeclaredMethod(
					"endCallMSMS", arrayOfClass1);

			localMethod.invoke(telephony, obj); // 调用方法

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	public static int getSimStateMSMS_TD(Context context, int index) {
		Class< ? >[] arrayOfClass1 = { int.class };
		Object[] arrayOfObject = new Object[1];
		arrayOfObject[0] = Integer.valueOf(index);
		// Returns the slot's SIM state from the vendor getSimStateMSMS, or -1 when reflection
		// fails.
		int mTemp = -1;
		try {

			TelephonyManager tt = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			Method localMethod = tt.getClass().getMethod("getSimStateMSMS",
					arrayOfClass1);
			Object localObject = localMethod.invoke(tt, arrayOfObject);
			mTemp = (Integer) localObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mTemp;
	}

	/**
	 * 获得当前选中那张sim卡的号码
	 * 
	 * @param index
	 * @return
	 */
	public static String getLine1NumberMSMS_TD(Context context, int index) {
		// Reads the slot's line number through the vendor getLine1NumberMSMS(int). A missing
		// method or any failure gives null.
		String mPhoneNumber = null;
		Class< ? >[] arrayOfClass1 = { int.class };
		Object[] arrayOfObject = new Object[1];
		arrayOfObject[0] = Integer.valueOf(index);
		try {
			TelephonyManager tt = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			Method localMethod = tt.getClass().getMethod("getLine1NumberMSMS",
					arrayOfClass1);
			Object localObject = localMethod.invoke(tt, arrayOfObject);
			mPhoneNumber = (String) localObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mPhoneNumber;
	}

	public static String getSubscriberIdMSMS_TD(Context context, int index) {
		// Reads the slot's subscriber ID through the vendor getSubscriberIdMSMS(int). Any failure
		// gives null.
		String mImsi = null;
		Class< ? >[] arrayOfClass1 = { int.class };
		Object[] arrayOfObject = new Object[1];
		arrayOfObject[0] = Integer.valueOf(index);
		try {
			TelephonyManager tt = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			Method localMethod = tt.getClass().getMethod("getSubscriberIdMSMS",
					arrayOfClass1);
			Object localObject = localMethod.invoke(tt, arrayOfObject);
			mImsi = (String) localObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mImsi;
	}

	public static int getCellBottomHeight(Context context) {

		int height;

		// Returns the full display height in pixels from the resource metrics, not a partial
		// measurement.
		DisplayMetrics dMetrics = context.getResources().getDisplayMetrics();
		height = dMetrics.heightPixels;
		return height;
	}

	public static boolean is320480(Context context) {

		boolean isZTE = false;
		// Matches only when the metrics report exactly 320 wide by 480 high. The same screen in
		// landscape, 480 by 320, gives false.
		DisplayMetrics dMetrics = context.getResources().getDisplayMetrics();

		int height = dMetrics.heightPixels;
		int width = dMetrics.widthPixels;

		if ((height == 480) && (width == 320)) {
			isZTE = true;
		}

		return isZTE;

	}

	/**
	 * 获得sim卡的imei
	 * 
	 * @param index
	 * @param context
	 * @return
	 */
	public static String getDeviceId(int index, Context context) {
		// Same per-slot manager selection as getCallState_TD, then reads getDeviceId. Slots other
		// than 0 and 1, and any failure, give null.
		String mDeviceId = null;
		try {
			Class< ? > clazz = Class
					.forName("android.telephony.TelephonyManager");
			TelephonyManager manger = null;
			if (0 == index) {
				manger = (TelephonyManager) context
						.getSystemService(PhoneFactory_getServiceName(index));
			} else if (1 == index) {
				manger = (TelephonyManager) context
						.getSystemService(PhoneFactory_getServiceName(index));
			}
			Method methodLine1Number = clazz.getMethod("getDeviceId",
					new Class[] {});
			Object result = methodLine1Number.invoke(manger, new Object[] {});
			mDeviceId = (String) result;

		} catch (Exception e) {
			mDeviceId = null;
		}
		return mDeviceId;
	}

	/**
	 * 从文件夹获得bitmap
	 * 
	 * @param act
	 * @param FileName
	 * @return
	 */
	public static Bitmap GetBitmapFromData(Context act, String FileName) {

		FileInputStream fis = null;
		try {

			// openFileInput reads from this app's private files directory, so FileName must be a
			// bare name and cannot contain a path separator.
			fis = act.openFileInput(FileName);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		BufferedInputStream bis = new BufferedInputStream(fis);
		// decodeStream returns null when the data cannot be decoded, and that null is passed back
		// to the caller.
		Bitmap bmpRet = BitmapFactory.decodeStream(bis);

		try {
			// The buffered stream is closed first and the raw stream after it. Each close has its
			// own catch, so a failure on the first does not skip the second.
			bis.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			fis.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return bmpRet;

	}

	public static Drawable getDrawable(Context context, int id) {
		Drawable drawable = null;
		try {
			// Returns null instead of throwing, on both a missing resource and an OutOfMemoryError
			// while decoding.
			drawable = context.getResources().getDrawable(id);
		} catch (Exception | OutOfMemoryError e) {

		}
		return drawable;
	}

	/**
	 * 判断是否已经安装了某个应用
	 * 
	 * @return
	 */
	public static boolean isApkInstalled(Context mContext, String packageName) {

		// Only packages with a launcher activity are found, so an installed package without a
		// launcher entry point reports false.
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List< ResolveInfo > globalList = mContext.getPackageManager()
				.queryIntentActivities(intent, 0);
		for (int i = 0; i < globalList.size(); i++) {
			try {
				if (globalList.get(i).activityInfo.packageName
						.equals(packageName)) {
					return true;
				}
			} catch (Exception exception) {
				return false;
			}
		}

		return false;
	}

	public static void dailNumber(Context context,String phoneNum){
		// ACTION_CALL places the call directly instead of opening the dialer, which requires the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum)); // 直接拨打电话
		context.startActivity(intent);
	}


	/**
	 * windowManager, display and the screen size fields are overwritten by every getButtonHeight
	 * call. mButtonHeight is static and shared across all instances.
	 */
	WindowManager windowManager ;
	static Display display ;
	public  static int mButtonHeight = -1;
	int mScreenHeight = -1,mScreenWidth = -1 ;
	public int getButtonHeight(Context context) {
		// The display size is re-read on every call, but only the first call, while mButtonHeight
		// is still -1, uses it.
		windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		mScreenHeight = display.getHeight();
		mScreenWidth = display.getWidth();
		if(mButtonHeight!=-1){
			return mButtonHeight;
		}else {
			int height =-1;
			if(mScreenHeight != -1){
				// Takes 14 percent with integer arithmetic. A height of 1920 gives 1920*14/100 =
				// 268.
				height = mScreenHeight*14/100;
			}
			if(height!=-1){
				mButtonHeight =  height;
			}else {
				// 135 is used only when the screen height stays -1. The cached value is then fixed
				// for the life of the process.
				mButtonHeight = 135;
			}
		}
		return mButtonHeight;
	}


	/**
	 * 获取桌面相关的参数
	 * @param contextc
	 * @return
	 */
	public static Map< String, String > getDaWenDesk(Context contextc) {

		// Produces a single-entry map whose value is "Y" when this app is the default launcher and
		// "N" otherwise.
		String isThemeUsed = "";
		boolean isdefault = isDefaultLauncher(contextc);
		if (isdefault) {
			isThemeUsed = "Y";
		}else {
			isThemeUsed = "N";
		}

		Map< String, String > businessMap = new HashMap< String, String >();
		businessMap.put("desk-dawen", isThemeUsed);

		return businessMap;

	}


	/**
	 * 日志打点
	 * @param context
	 * @param action
	 */
	public static void maiDian(Context context, String action) {
		// Sends the same event name to two analytics libraries, and only the first receives the
		// launcher-state map as parameters.
		WKData.onEvent(action, getDaWenDesk(context));
		MobclickAgent.onEvent(context, action); // 友盟
	}


	/**
	 * 获取apk签名的sha1
	 * 
	 * @return
	 */
	public static String getSha1(Context context) {
		// Hashes the first signing certificate with SHA-1 and formats each byte as two uppercase
		// hex digits joined by colons. A byte 0x0A becomes "0A".
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			byte[] cert = info.signatures[0].toByteArray();
			MessageDigest md = MessageDigest.getInstance("SHA1");
			byte[] publicKey = md.digest(cert);
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < publicKey.length; i++) {
				String appendString = Integer.toHexString(0xFF & publicKey[i])
						.toUpperCase(Locale.US);
				// Pads single-digit values, so a byte 0x05 becomes "05" instead of "5" and every
				// byte takes exactly two digits.
				if (appendString.length() == 1)
					hexString.append("0");
				hexString.append(appendString);
				hexString.append(":");
			}
			String result = hexString.toString();
			// Drops the trailing colon left by the loop. When the package or algorithm lookup
			// fails, the method returns null instead.
			return result.substring(0, result.length() - 1);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取设备中的应用市场列表,按优先级次用
	 */
	public static ArrayList<String> getInstallAppMarkets(Context context) {
		// Returns the packages of installed activities that declare the app market category, with
		// preferred ones moved to the front in the order listed below. A null context or no market
		// activity gives an empty list, never the preferred list.
		ArrayList<String> mOrderSupport = new ArrayList< >();

		/**
		 * 需欲支持的市场,按优先采用顺序;
		 */
		mOrderSupport.add("com.xiaomi.market"); // 小米市场包名
		mOrderSupport.add("com.lenovo.leos.appstore"); // 联想市场
		mOrderSupport.add("com.oppo.market");
		mOrderSupport.add("com.tencent.android.qqdownloader");
		mOrderSupport.add("com.qihoo.appstore");
		mOrderSupport.add("com.baidu.appsearch.extinvoker.LAUNCH");
		mOrderSupport.add("com.huawei.appmarket");
		mOrderSupport.add("com.wandoujia.phoenix2");
		mOrderSupport.add("com.hiapk.marketpho");


		ArrayList<String> supportList = new ArrayList< >();
		if (context != null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_APP_MARKET);
			List< ResolveInfo > infos = context.getPackageManager()
					.queryIntentActivities(intent, 0);
			if (infos != null && infos.size() != 0) {
				int size = infos.size();
				// This adds one entry per resolved activity, so a package with two market
				// activities appears twice unless it is a preferred market.
				for (int i = 0; i < size; i++) {
					String pkgName = "";
					try {
						ActivityInfo info = infos.get(i).activityInfo;
						pkgName = info.packageName;
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!TextUtils.isEmpty(pkgName)) {
						supportList.add(pkgName);
					}
				}

				/**
				 * 优先级排序;
				 */
				mOrderSupport.retainAll(supportList);
				supportList.removeAll(mOrderSupport);
				supportList.addAll(0, mOrderSupport);
			}
		}

		return supportList;
	}
}
