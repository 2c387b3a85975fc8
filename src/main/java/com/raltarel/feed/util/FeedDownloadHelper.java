/*
 * Keeps an in-memory map from download-manager ids to the ad items they belong to, shared through
 * one lazily created instance. initDownloadItem looks up an existing download for an ad by a JSON
 * key and records the pairing. The two getters then find the ad again, either by download id or by
 * package name.
 */
package com.raltarel.feed.util;

import android.text.TextUtils;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.model.AdItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 管理下载信息的队列
 */
public class FeedDownloadHelper {
    private static FeedDownloadHelper singleton;
    
    private HashMap<Long, AdItem> downloadAdItems = new HashMap<Long, AdItem>();

    public static FeedDownloadHelper getSingleton() {
        if (singleton == null) {
            // Created on the first call and reused after that, so the map lasts as long as the
            // process.
            singleton = new FeedDownloadHelper();
        }
        return singleton;
    }

    /**
     * 保存下载项广告
     */
    public void putDownloadAdItem(long downloadId, AdItem downloadInfo) {
        downloadAdItems.put(downloadId, downloadInfo);
    }

    /**
     * 获取下载广告项
     */
    public AdItem getDownloadAdItem(long downloadId) {
        return downloadAdItems.get(downloadId);
    }

    /**
     * 获取下载广告项
     * 
     * @param pName 包名
     */
    public AdItem getDownloadAdItem(String pName) {
        // Linear scan that returns the first match in HashMap iteration order. That order is
        // unspecified if two ads share a package name. A null pName throws.
        Iterator<Map.Entry<Long, AdItem>> iterator = downloadAdItems.entrySet().iterator();
        while (iterator.hasNext()) {
            AdItem adItem = iterator.next().getValue();
            if (pName.equals(adItem.getPackageName())) {
                return adItem;
            }
        }
        return null;
    }

    public void initDownloadItem(String channelId, AdItem adItem) {
        if (!TextUtils.isEmpty(adItem.getDownloadUrl())) {
            try {
                JSONObject jsUrl = new JSONObject();
                // The query key is the app MD5 when present, otherwise the channel id plus the ad
                // id, so the same ad always produces the same key string.
                if (!TextUtils.isEmpty(adItem.getAppMd5())) {
                    jsUrl.put("md5", adItem.getAppMd5());
                } else {
                    jsUrl.put("cid", BLStringUtil.nonNull(channelId));
                    jsUrl.put("newsId", BLStringUtil.nonNull(adItem.getID()));
                }
                
                long downloadId = FeedApp.getSingleton().getDownloadManager().queryDownloadId(jsUrl.toString());
                // -1 means no download exists for this key, and the ad is left unchanged.
                if (downloadId != -1) {
                    adItem.setDownloadItem(FeedApp.getSingleton().getDownloadManager().queryDownloadItem(downloadId));
                    // An id that is already mapped keeps its first ad item, though the new item
                    // still gets the download state.
                    if (!downloadAdItems.containsKey(downloadId)) {
                        downloadAdItems.put(downloadId, adItem);
                    }
                }
            } catch (Exception e) {
                BLLog.e(e);
            }
        }
    }

}
