/*
 * Ad feed item that, on top of the parent's fields, reads an action type, an optional attach block
 * and app download details from the same JSON text. toJSON writes them back under the same keys,
 * so the output can be parsed again by the JSON constructor. Download progress is read from an
 * attached BLDownloadManager.DownloadItem, and the installed flag is set from outside. Neither is
 * serialized.
 */
package com.raltarel.feed.model;

import android.text.TextUtils;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLDownloadManager;
import com.raltarel.core.android.BLStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告实体类
 */
public class AdItem extends ExtFeedItem {

    /**
     * Known values of actionType; a JSON without "actionType" yields 0, which matches neither.
     */
    public static final int ACTION_TYPE_REDIRECT = 201;
    public static final int ACTION_TYPE_DOWNLOAD = 202;

    /**
     * Stays null when "attach" is missing or empty.
     */
    private AttachItem attachItem;

    private int actionType;
    //下载地址URL
    private String downloadUrl;
    //包名
    private String packageName;
    //应用名称
    private String appName;
    //图标URL
    private String appIcon;
    //下载应用md5
    private String appMd5;
    //描述文字
    private String downloadText;
    //下载按钮文字
    private String downloadBtnTxt;

    /**
     * Source of the progress getters; set only through setDownloadItem.
     */
    private BLDownloadManager.DownloadItem downloadItem;

    private boolean installed;

    /**
     * The parent parses the string first, then it is parsed again here. optString gives "" for
     * missing keys. If parsing fails, the error is logged and the ad fields stay null or 0.
     */
    public AdItem(String json) {
        super(json);
        if (json != null && json.length() > 0) {

            try {
                JSONObject jSon = new JSONObject(json);
                actionType = jSon.optInt("actionType");
                // optString also returns a nested object as its JSON text, which AttachItem
                // parses.
                String attachStr = jSon.optString("attach");
                if (!TextUtils.isEmpty(attachStr)) {
                    attachItem = new AttachItem(attachStr);
                }
                downloadUrl = jSon.optString("downloadUrl");
                packageName = jSon.optString("pkg");
                appName = jSon.optString("name");
                appIcon = jSon.optString("icon");
                appMd5 = jSon.optString("md5");
                downloadText = jSon.optString("downloadText");
                downloadBtnTxt = jSon.optString("downloadBtnText");
            } catch (JSONException e) {
                BLLog.e(e);
            }
        }
    }

    /**
     * Leaves every ad field null, 0 or false.
     */
    public AdItem() {
    }

    @Override
    public JSONObject toJSON() {
        // Adds the ad keys to the parent's JSON, using the names the JSON constructor reads.
        JSONObject json = super.toJSON();
        // Ad Fields
        try {
            json.put("actionType", actionType);
            if (attachItem != null) {
                json.put("attach", attachItem.toJSON());
            }
            // String values are passed through BLStringUtil.nonNull before being stored.
            json.put("downloadUrl", BLStringUtil.nonNull(downloadUrl));
            json.put("pkg", BLStringUtil.nonNull(packageName));
            json.put("name", BLStringUtil.nonNull(appName));
            json.put("icon", BLStringUtil.nonNull(appIcon));
            json.put("md5", BLStringUtil.nonNull(appMd5));
            json.put("downloadText", BLStringUtil.nonNull(downloadText));
            json.put("downloadBtnText", BLStringUtil.nonNull(downloadBtnTxt));
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return json;
    }

    /**
     * 获取attach属性
     */
    public AttachItem getAttachItem() {
        return attachItem;
    }

    /**
     * 设置attach属性
     */
    public void setAttachItem(AttachItem attachItem) {
        this.attachItem = attachItem;
    }

    public void setDownloadItem(BLDownloadManager.DownloadItem item) {
        downloadItem = item;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppMd5() {
        return appMd5;
    }

    public void setAppMd5(String appMd5) {
        this.appMd5 = appMd5;
    }

    public String getDownloadText() {
        return downloadText;
    }

    public void setDownloadText(String downloadText) {
        this.downloadText = downloadText;
    }

    public String getDownloadBtnTxt() {
        return downloadBtnTxt;
    }

    public void setDownloadBtnTxt(String downloadBtnTxt) {
        this.downloadBtnTxt = downloadBtnTxt;
    }

    /**
     * Without a download item the size and status getters return -1, and the path getter returns
     * null.
     */
    public long getDownloadId() {
        return downloadItem != null ? downloadItem.mDownloadId : -1;
    }

    public int getDownloadStatus() {
        return downloadItem != null ? downloadItem.mStatus : -1;
    }

    public long getCurrentSize() {
        return downloadItem != null ? downloadItem.mCurrentSize : -1;
    }

    public long getTotalSize() {
        return downloadItem != null ? downloadItem.mTotalSize : -1;
    }

    public String getDownloadPath() {
        return downloadItem != null ? downloadItem.mLocalUri : null;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
