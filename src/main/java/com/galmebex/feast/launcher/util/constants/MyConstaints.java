/*
 * Central list of string constants: configuration key names, server path fragments and toggle
 * names shared by other code.
 */
package com.galmebex.feast.launcher.util.constants;

/**
 * Only the string value matters to code that matches on it, so renaming a constant is harmless but
 * editing its value changes what it matches.
 */
public interface MyConstaints {
    String DAWEN_LAUNCHER = "da_wen";
    String EXPERIENCE = "experience_desktop";
    String RETRY_SET_DESKTOP = "retry_set_desktop";
    String DESK_DAWEN = "desk-dawen";
    String SPFILENAME = "config";
    String SPWALLPAPERFILENAME = "wallpaper";
    String QUICK_OPEN_APP = "quick-open-app";
    //设置是否为默认桌面文案显示
    String SET_DESKTOP = "set_deafault_desktop";
    String LAUNCHER_SORT = "launcher_sort";
    String SET_CHECKED = "set_checked";
    String DAIL_OTHER_NUM = "other_num";
    //默认的拨号电话
    String DEFAULT_CALL = "default_call";
    //默认的短信电话
    String DEFAULT_SMS = "default_sms";
    //默认的联系人电话
    String DEFAULT_CONTACTS = "default_contact";
    //上一次选择的电话
    String SELECT_NUM = "select_num";
    String THE_FIRST_SET_DESKTOP = "the_first_set_desktop";
    //设置默认桌面
    String OLD_SET_DEFAULT = "old_set_default";
    String SET_DESKTOP_FAIL = "set_desktop_fail";
    //用户是否同意用户协议
    String USER_ANGREE = "user_angree";
    //打电话语音播报
    String DIAL_VOICE = "dial_voice";
    //来电语音播报
    String INCOMING_CALL_VOICE = "incoming_call_voice";
    //是否是第一次启动
    String THE_FIRST = "the_first_start";
    /**
     * These two token key values use camelCase, unlike the snake_case values around them.
     */
    String TOKEN = "accessToken";
    String REFRESH_TOKEN = "refreshToken";
    //用户登录imei
    String USER_IMEI = "user_imei";
    //用户登录id
    String USER_ID = "user_id";
    //是否需要登录
    String IS_LOGIN = "is_login";
    //锁屏设置
    String LOCK_TOGGLE_SETTING = "lock_toggle_setting";


    //语音设置
    //电量状态
    String VOICE_SETTING_BATTERY = "voice_setting_battery";
    //时间状态
    String VOICE_SETTING_TIME = "voice_setting_time";
    //自动播放
    String VOICE_TOGGLE_SETTING = "voice_toggle_setting";
    String SET_TELPHONE_TEXT_SIZE = "is_set_telphone_text_size";
    String SET_MSG_LIST_TEXT_SIZE = "is_set_msg_list_text_size";
    /**
     * Each text-size level constant has its own distinct value, and TEXT_SIZE_LV's value starts
     * with contant rather than text.
     */
    String CALL_LOG_TEXT_SIZE_LV = "calllog_text_size_lv";
    //字体大小
    String MSG_LIST_TEXT_SIZE_LV = "msg_text_size_lv";
    //字体大小
    String TEXT_SIZE_LV = "contant_text_size_lv";

    //短信详情字体大小
    String MSG_DITAIL_TEXT_SIZE_LV = "msg_ditail_text_size_lv";

    String SET_MSG_LIST_Detail_TEXT_SIZE = "is_set_msg_list_detail_text_size";
    //字体大小和模式(正常，超大，巨大)
    String TEXT_TYPE = "text_size_type";

    //接口路径
    String common = "m";
    /**
     * The three paths start with a slash while common is a bare segment, so code joining them must
     * keep that split to avoid doubled or missing slashes.
     */
    String getMoblieInfo = "/siteapi/report/desk";
    String getMonth = "/siteapi/kalendar/month";
    String accessToken = "/siteapi/auth/accessToken";
    String sign = "sign";
    String calling_toggle = "calling_toggle";
    String phone_calling_toggle = "phone_calling_toggle";
    String open_app_tg = "open_app_tg";
    String un_calling_tg = "un_calling_tg";
    String tianqi_tg = "tianqi_tg";
    String city = "city";
    /**
     * testUrl holds a full base address, unlike the path fragments above.
     */
    String testUrl = "http://203.0.113.10";
    String riqi_tg = "riqi_tg";
    String is_click = "is_click";
    String month = "month";
    String tabid = "tabid";
    String iv_small = "iv_small";
    String iv_big = "iv_big";
    String iv_recommend = "iv_recommend";
    String zhendong_tg = "zhendong_tg";
    String un_mms_tg = "un_mms_tg";
    String first_open_app = "first_open_app";
    String USE_TIME = "use_time";
    String NEWT_WORK = "net_work";
    String USER_TYPE = "user_type";
}
