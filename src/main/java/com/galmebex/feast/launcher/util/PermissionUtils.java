/*
 * Groups Android runtime permissions into named arrays, gives each group an integer request code
 * and a Chinese rationale message, and offers one boolean check per group. Each hasXxxPermission
 * method passes a single array to hasPermissions, which hands it to
 * EasyPermissions.hasPermissions, so a check is true only when every permission in that array is
 * granted. The codes and messages are plain constants for callers that request permissions and
 * later match the code in the result callback. Nothing here requests a permission itself or holds
 * mutable state.
 */
package com.galmebex.feast.launcher.util;

import android.Manifest;
import android.content.Context;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionUtils {

    /**
     * Request codes run from 10000 to 10014, plus 100014. All sixteen values are distinct, so a
     * result callback can tell any two requests apart by code alone.
     */
    public static final int PERMISSION_PHONE_LOCATION_CALL_CODE = 10000;//手机 地理位置 通话记录
    public static final int PERMISSION_STORAGE_CODE = 10001;//存储
    public static final int PERMISSION_LOCATION_CODE = 10002;//地理位置

    public static final int PERMISSION_MIX_CODE = 10003;//存储 地理位置(混合)

    public static final int PERMISSION_READ_PHONE_CODE = 10004;//手机
    public static final int PERMISSION_CALL_LOG_CODE = 10005;//通话记录

    public static final int PERMISSION_CONTACTS_CALL_LOG_CODE = 10006;//通讯录-通话记录

    public static final int PERMISSION_READ_SMS_CODE = 10007;//读取短信

    public static final int PERMISSION_CONTACTS_CODE = 10008;//通讯录

    public static final int PERMISSION_READ_CONTACTS_CODE = 10009;//通讯录
    /**
     * The value 100014 has six digits, so it stays distinct from PERMISSION_SMS_CODE's 10014 even
     * though the two names sit close together.
     */
    public static final int PERMISSION_READ_SMS_CODE_CALL_LOG = 100014;//短信通话记录

    public static final int PERMISSION_VOICE_CODE = 10010;//录音和麦克风（语音识别，语音听写）

    public static final int PERMISSION_CALL_PHONE_CODE = 10011;//拨打电话

    public static final int PERMISSION_PHONE_EXTERNAL_CODE = 10012;
    public static final int PERMISSION_VOICE_EXTERNAL_CODE = 10013;

    public static final int PERMISSION_SMS_CODE = 10014;


    /**
     * Each rationale message keeps the same layout: a title, a blank line, the reason, and a
     * closing prompt to tap confirm and then allow the permissions.
     */
    public static final String PERMISSION_STORAGE_MSG = "权限申请\n\n需获取:\n存储权限,以为您提供更换壁纸,添加联系人头像等服务。\n\n请点击确定后允许相关权限。";
    public static final String PERMISSION_LOCATION_MSG = "权限申请\n\n需获取:\n定位权限,以为您提供更精准的天气服务。\n\n请点击确定后允许相关权限。";
    /**
     * Unlike the other messages, this is a single short line with no title, and it mentions
     * location only.
     */
    public static final String PERMISSION_MIX_MSG = "此app需要获取位置权限";
    /**
     * Holds five permissions: phone state, fine and coarse location, and read and write call log.
     * A check against this array fails if any one of the five is missing.
     */
    public static final String[] PERMISSION_PHONE_LOCATION_CALL = new String[]{
            android.Manifest.permission.READ_PHONE_STATE,//手机
            android.Manifest.permission.ACCESS_FINE_LOCATION,//地理位置
            android.Manifest.permission.ACCESS_COARSE_LOCATION,//地理位置
            Manifest.permission.READ_CALL_LOG,//通话记录
            Manifest.permission.WRITE_CALL_LOG//通话记录
    };

    //存储权限
    public static final String[] PERMISSION_STORAGE = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };
    //定位
    public static final String[] PERMISSION_LOCATION = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION,//地理位置
            android.Manifest.permission.ACCESS_COARSE_LOCATION,//地理位置
    };

    //存储和定位
    public static final String[] PERMISSION_MIX = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,//存储
            android.Manifest.permission.READ_EXTERNAL_STORAGE,//存储
            android.Manifest.permission.ACCESS_FINE_LOCATION,//地理位置
            android.Manifest.permission.ACCESS_COARSE_LOCATION,//地理位置
    };
    /**
     * A single-entry group, so hasPhoneStatePermission depends on READ_PHONE_STATE alone.
     */
    public static final String[] PERMISSION_READ_PHONE = new String[]{
            android.Manifest.permission.READ_PHONE_STATE,//手机
    };
    /**
     * Both read and write call-log permissions must be granted for hasCallLogPermission to return
     * true.
     */
    public static final String[] PERMISSION_CALL_LOG = new String[]{
            Manifest.permission.READ_CALL_LOG,//通话记录
            Manifest.permission.WRITE_CALL_LOG//通话记录
    };

    /**
     * Combines the two contacts permissions with the two call-log permissions, so all four must be
     * granted together.
     */
    public static final String[] PERMISSION_CONTACTS_CALL_LOG = new String[]{
            android.Manifest.permission.READ_CONTACTS,//通讯录
            android.Manifest.permission.WRITE_CONTACTS,//通讯录
            Manifest.permission.READ_CALL_LOG,//通话记录
            Manifest.permission.WRITE_CALL_LOG,//通话记录
    };

    /**
     * READ_CONTACTS sits alongside READ_SMS here, so hasSmsPermission returns false when SMS
     * access is granted but contacts access is not.
     */
    public static final String[] PERMISSION_READ_SMS = new String[]{
            android.Manifest.permission.READ_SMS,//短信
            android.Manifest.permission.READ_CONTACTS,//获取名字
    };

    /**
     * This group needs both read and write access, while PERMISSION_READ_CONTACTS below needs read
     * only. A user who grants only read therefore passes hasReadContactsPermission but fails
     * hasContactsPermission.
     */
    public static final String[] PERMISSION_CONTACTS = new String[]{
            android.Manifest.permission.READ_CONTACTS,//通讯录
            android.Manifest.permission.WRITE_CONTACTS,//通讯录
    };
    public static final String[] PERMISSION_READ_CONTACTS = new String[]{
            android.Manifest.permission.READ_CONTACTS,//通讯录
    };

    public static final String[] PERMISSION_VOICE = new String[]{
            android.Manifest.permission.RECORD_AUDIO//录音权限

    };

    /**
     * CALL_PHONE is a separate group from READ_PHONE_STATE, so hasCallPhonePermission and
     * hasPhoneStatePermission can disagree.
     */
    public static final String[] PERMISSION_CALL_PHONE = new String[]{
            Manifest.permission.CALL_PHONE//拨打电话

    };


    /**
     * Pairs phone state with read-only storage, whereas PERMISSION_VOICE_EXTERNAL pairs audio with
     * write storage.
     */
    public static final String[] PERMISSION_PHONE_EXTERNAL = new String[]{
            Manifest.permission.READ_PHONE_STATE,//手机
            android.Manifest.permission.READ_EXTERNAL_STORAGE,

    };
    public static final String[] PERMISSION_VOICE_EXTERNAL = new String[]{
            Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,

    };

    public static final String[] PERMISSION_SMS = new String[]{
            Manifest.permission.READ_SMS

    };

    /**
     * Needs READ_SMS and READ_CALL_LOG, but not WRITE_CALL_LOG as PERMISSION_CALL_LOG does.
     */
    public static final String[] PERMISSION_READ_SMS_CALL_LOG = new String[]{
            Manifest.permission.READ_SMS,
            Manifest.permission.READ_CALL_LOG

    };

    /**
     * Checks READ_SMS alone, so it can return true where hasSmsPermission, which also needs
     * READ_CONTACTS, returns false.
     */
    public static boolean hasSmsBadgePermission(Context context) {
        return hasPermissions(context, PERMISSION_SMS);
    }

    public static boolean hasVoiceExternalPermission(Context context) {
        return hasPermissions(context, PERMISSION_VOICE_EXTERNAL);
    }

    public static boolean hasPhoneExternalPermission(Context context) {
        return hasPermissions(context, PERMISSION_PHONE_EXTERNAL);
    }

    public static boolean hasPhoneLocationCallPermission(Context context) {
        return hasPermissions(context, PERMISSION_PHONE_LOCATION_CALL);
    }

    public static boolean hasCallPhonePermission(Context context) {
        return hasPermissions(context, PERMISSION_CALL_PHONE);
    }

    public static boolean hasAudioPermission(Context context) {
        return hasPermissions(context, PERMISSION_VOICE);
    }

    public static boolean hasReadContactsPermission(Context context) {
        return hasPermissions(context, PERMISSION_READ_CONTACTS);
    }

    public static boolean hasContactsPermission(Context context) {
        return hasPermissions(context, PERMISSION_CONTACTS);
    }

    public static boolean hasSmsPermission(Context context) {
        return hasPermissions(context, PERMISSION_READ_SMS);
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return hasPermissions(context, PERMISSION_READ_PHONE);
    }

    public static boolean hasLocationPermission(Context context) {
        return hasPermissions(context, PERMISSION_LOCATION);
    }

    public static boolean hasCallLogPermission(Context context) {
        return hasPermissions(context, PERMISSION_CALL_LOG);
    }

    public static boolean hasContactsCallLogPermission(Context context) {
        return hasPermissions(context, PERMISSION_CONTACTS_CALL_LOG);
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermissions(context, PERMISSION_STORAGE);
    }

    /**
     * Every hasXxx method funnels through here. The varargs form also lets a caller check an
     * ad-hoc list of permissions, and the result is true only when all of them are granted for the
     * given context.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return EasyPermissions.hasPermissions(context, permissions);
    }


    public static final String PERMISSION_SMS_MSG = "权限申请\n\n需获取短信或信息权限,以使用短信提醒等功能。\n\n请点击确定后允许相关权限。";
    public static final String PERMISSION_VOICE_MSG = "权限申请\n\n需获取录音或麦克风权限,以正常使用语音听写等功能。\n\n请点击确定后允许相关权限。";

    public static final String PERMISSION_CONTACTS_MSG = "权限申请\n\n需获取通讯录权限,以正常使用电话本、通讯录等功能。\n\n请点击确定后允许相关权限。";
    /**
     * The text is identical to PERMISSION_CONTACTS_MSG, so read-only and read-write contacts
     * requests show the same wording.
     */
    public static final String PERMISSION_READ_CONTACTS_MSG = "权限申请\n\n需获取通讯录权限,以正常使用电话本、通讯录等功能。\n\n请点击确定后允许相关权限。";

    public static final String PERMISSION_CONTACTS_CALL_LOG_MSG = "权限申请\n\n需获取通讯录和通话记录权限。\n\n请点击确定后允许相关权限。";
    public static final String PERMISSION_CALL_LOG_MSG = "权限申请\n\n需获取:\n需要获取您的通话记录权限,才能够正常使用。\n\n请点击确定后允许相关权限。";

    public static final String PERMISSION_READ_SMS_MSG = "权限申请\n\n需获取信息或短信、通讯录权限。\n\n请点击确定后允许相关权限。";
    /**
     * Asks for SMS and missed-call access, matching the READ_SMS plus READ_CALL_LOG pair in
     * PERMISSION_READ_SMS_CALL_LOG.
     */
    public static final String PERMISSION_READ_SMS_MSG_CALL_LOG = "权限申请\n\n需获取信息或短信、未接来电权限。\n\n请点击确定后允许相关权限。";

    public static final String PERMISSION_READ_PHONE_MSG = "权限申请\n\n需获取:\n设备信息权限,以正常使用提建议等功能。\n\n请点击确定后允许相关权限。";

    public static final String PERMISSION_CALL_PHONE_MSG = "权限申请\n\n需获取电话权限,以正常使用拨打电话等功能。\n\n请点击确定后允许相关权限。";

    public static final String PERMISSION_PHONE_LOCATION_CALL_MSG = "权限申请\n\n需获取:\n1.手机定位权限,提供天气服务。\n2.通话记录权限,提供通话服务。\n\n请点击确定后允许相关权限。";


    /**
     * Lists its two needs as numbered lines: device information first, then storage.
     */
    public static final String PERMISSION_PHONE_EXTERNAL_MSG = "权限申请\n\n需获取:\n1.手机或设备信息权限 \n2.存储权限\n以正常使用提建议等功能。\n\n请点击确定后允许相关权限。";

    public static final String PERMISSION_VOICE_EXTERNAL_MSG = "权限申请\n\n需获取:\n1.录音或麦克风权限,正常使用语音听写等功能。\n2.存储权限,正常使用反馈,语音提交等功能。\n\n请点击确定后允许相关权限。";

    /**
     * Unlike the rationale messages, this text sends the user to the app's permission page in
     * system settings rather than asking them to tap confirm. It lists storage, phone, location
     * and call-log needs.
     */
    public static final String REQUEST_PERMISSION_PHONE_LOCATION_CALL_MSG = "\n大闻桌面需使用 \n存储权限,以为您提供更换壁纸等服务。\n手机和定位权限,以为您提供更精准的天气服务。\n通话记录权限,为您提供来电和未接来电提醒。\n\n请在设置-应用-大闻桌面-权限中开启相关权限。";
}
