package com.galmebex.feast.launcher.util.constants;

/**
 * 保存和统计APP中所有Activity
 */

public abstract class AllActivityStatistics {


    //欢迎页
    public static final String WELCOME_ACTIVITY = "欢迎页";
    //大闻桌面
    public static final String LAUNCHER_ACTIVITY = "大闻桌面";
    //拨号
    public static final String DIAL_ACTIVITY = "拨号";
    //通话记录
    public static final String PHONE_LIST_ACTIVITY = "通话记录";
    //电话本
    public static final String CONTACTS_LIST_ACTIVITY = "电话本";
    //联系人详情
    public static final String CONTACTS_DETAILS_ACTIVITY = "联系人详情";
    //相册
    public static final String GALLERY_ACTIVITY = "相册";
    //相机
    public static final String CAMERA_ACTIVITY = "相机";
    //应用市场
    public static final String APP_MARKET_ACTIVITY = "应用市场";
    //所有应用
    public static final String ALL_APP_ACTIVITY = "所有应用";
    //设置
    public static final String SETTING_ACTIVITY = "设置";
    //帮助中心
    public static final String HELP_ACTIVITY = "帮助中心";
    //使用帮助
    public static final String USER_HELP_ACTIVITY = "使用帮助";
    //提建议
    public static final String FEED_BACK_ACTIVITY = "提建议";
    //控制中心
    public static final String CONTROL_CENTER_ACTIVITY = "控制中心";
    //wifi 登录授权
    public static final String WIFI_AUTHOR_LOGIN_ACTIVITY = "wifi 登录授权";
    //添加联系人
    public static final String ADD_CONTACTS_ACTIVITY = "添加联系人";
    //编辑联系人
    public static final String EDIT_CONTACTS_ACTIVITY = "编辑联系人";
    //调节字体大小
    public static final String FONT_SIZE_ACTIVITY = "调节字体大小";
    //手电筒
    public static final String FLISH_LIGHT_ACTIVITY = "手电筒";
    //搜索联系人
    public static final String SEARCH_CONTACTS_ACTIVITY = "搜索联系人";
    //模糊匹配联系人
    public static final String MATCHING_CONTACTS_ACTIVITY = "模糊匹配联系人";

    //短信列表
    public static final String MSG_LIST_ACTIVITY = "短信列表";

    //桌面锁
    public static final String LAUNCHER_LOCK_ACTIVITY = "桌面锁";

    //图片剪裁
    public static final String PHOTO_CROP_ACTIVITY = "图片剪裁";

    //短信详情
    public static final String DTAIL_MSG_ACTIVITY = "短信详情";

    //调整字体大小
    public static final String SET_TEXT_SIZE = "调整字体大小";

    //发短信
    public static final String SEND_MSG_ACTIVITY = "发短信";

    //发短信选择联系人
    public static final String SEND_MSG_SELECT_CONTACTS_ACTIVITY = "发短信选择联系人";

    //选择联系人
    public static final String SELECT_CONTACTS_ACTIVITY = "选择联系人";

    //语音设置
    public static final String VOICE_SETTING_ACTIVITY = "语音设置";


    //联系人详情
    public static final String CONTACTS_DETAIL_ACTIVITY = "联系人详情";


    //手电筒
    public static final String FLASH_LIGHT_ACTIVITY = "手电筒";

    //web页面
    public static final String WEB_ACTIVITY = "web页面";

}
