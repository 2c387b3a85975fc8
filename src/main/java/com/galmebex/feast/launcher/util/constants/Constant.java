/*
 * Shared string keys for location, cell info, scale, alpha, dialing, cropping, push id and source
 * values, plus the news page address.
 */
package com.galmebex.feast.launcher.util.constants;

/**
 * Interface fields are implicitly public static final, so implementing classes or static imports
 * can use these names unqualified.
 */
public interface Constant {
    //当前经度纬度
    String LONGITUDE = "longitude";
    String LATITUDE = "latitude";
    //基站信息
    String CELL_INFO = "cell_info";
    String SCALEX = "scaleX";
    String SCALEY = "scaleY";
    String DIAL_PHONE = "dial_phone";
    String RES_TYPE_DRAWABLE = "drawable";
    String ALPHA = "alpha";
    //地址库版本号 字符型
    String LHLDB_VERSION = "lhldb_version";
    //新闻地址
    String NEWS_URL = "http://h5chn.hotoday.cn/?app=huasubway#channel=1950";
    //电话
    String NUMBER = "number";
    //是否人为报表
    String REPORT_LAUNCHER = "report_launcher";
    //裁剪
    String CROPPED = "cropped";
    //SDK push 推送id
    String SDK_PUSH_ID = "sdk_push_id";
    //第三方来源
    String SOURCE = "source";
}
