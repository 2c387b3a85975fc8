/*
 * Loads news items related to a source FeedItem from the feed endpoint and sends them to a target
 * as a list. run builds signed form parameters from the source item's IDs, posts them, and parses
 * the result array. Each entry with a URL becomes a NewsItem tagged with the source ID, its
 * position and the source's channel and tab. The target receives the list, or null when the call
 * fails, retCd is non-zero or the array is empty.
 */
package com.raltarel.feed.task;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.raltarel.core.BLHttp;
import com.raltarel.core.BLLog;
import com.raltarel.core.msg.Messager;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.model.ExtFeedItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.NewsItem;
import com.raltarel.feed.task.cds.FeedCdsRelateBean;
import com.raltarel.feed.task.cds.ImageBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelativeNewsListTask implements Runnable {
    private static final String apiCode = String.format("%s", "cds001005");
    private String target;
    private int msgId;
    private FeedItem sourceItem;
    private String scene;
    private String action;

    /**
     * Scene and action are taken only from an ExtFeedItem. For any other FeedItem they stay null,
     * so parsed items keep their own values.
     */
    public RelativeNewsListTask(String target, int msgId, FeedItem item) {
        BLLog.i("item:%s", item);
        this.target = target;
        this.msgId = msgId;
        this.sourceItem = item;
        if (item instanceof ExtFeedItem) {
            this.scene = ((ExtFeedItem) item).mScene;
            this.action = ((ExtFeedItem) item).mAction;
        }
    }

    /**
     * channelId is sent only for an ExtFeedItem. Unlike the photo tasks, no pageNo is included.
     */
    private static HashMap<String, String> buildSignedParams(FeedItem item) {
        JSONObject message = new JSONObject();
        try {
            message.put("appInfo", FeedApp.getSingleton().getAppInfo());
            message.put("extInfo", FeedApp.getSingleton().getExtInfo());
            message.put("newsId", item.getID());
            message.put("docId", item.getDocId());
            if (item instanceof ExtFeedItem) {
                message.put("channelId", ((ExtFeedItem) item).mChannelId);
            }
            String serial = UUID.randomUUID().toString().replace("-", "");
            message.put("serialId", serial);
            long ts = System.currentTimeMillis();
            message.put("ts", String.valueOf(ts));

        } catch (Exception e) {
            BLLog.e(e);
        }
        BLLog.d(message.toString());
        HashMap<String, String> hashMap = FeedApp.getSingleton().signParamsWithJson(apiCode, message);
        return hashMap;
    }

    private static byte[] buildRequestBody(FeedItem item) {
        String str = BLHttp.convertParam(buildSignedParams(item));
        BLLog.d(str);
        return str.getBytes();
    }

    @Override
    public void run() {
        String url = FeedApp.getSingleton().getFeedUrl();
        // buildRequestBody signs and encodes on the calling thread, just before the blocking post.
        byte[] data = new BLHttp(url).post(buildRequestBody(sourceItem));
        ArrayList<FeedItem> re = null;
        try {
            re = parseResponse(data, apiCode);
            // The message type is fixed at 1 for both the success and the failure send.
            Messager.sendRawObject(target, msgId, 1, 0, re);
            return;
        } catch (NetworkErrorException e) {
            BLLog.e(e);
        } catch (UnsupportedEncodingException e) {
            BLLog.e(e);
        } catch (JSONException e) {
            BLLog.e(e);
        }
        Messager.sendRawObject(target, msgId, 1, 0, re);
    }

    /**
     * result must be a JSON array; getJSONArray throws when it is missing or of another type. A
     * zero-length array returns null rather than an empty list.
     */
    private ArrayList<FeedItem> parseResponse(byte[] data, String apiCode) throws NetworkErrorException, UnsupportedEncodingException, JSONException {
        if (data == null || data.length == 0) {
            BLLog.e("Network exception");
            throw new NetworkErrorException("data is null");
        }
        String dataString = new String(data, "UTF-8");
        BLLog.d(dataString);
        JSONObject jsonObject = new JSONObject(dataString);
        int retCode = jsonObject.getInt("retCd");
        if (retCode != 0) {
            return null;
        }
        JSONArray jsonArray = jsonObject.getJSONArray("result");
        if (jsonArray == null) {
            return null;
        }
        int len = jsonArray.length();
        BLLog.e("result count:" + len);
        if (len == 0) {
            return null;
        }
        ArrayList<FeedItem> feedItems = new ArrayList<FeedItem>();
        ExtFeedItem feedItem;
        FeedCdsRelateBean ad;
        for (int i = 0; i < len; i++) {
            feedItem = new NewsItem();
            ad = new FeedCdsRelateBean(jsonArray.optString(i));
            // Entries with no URL are skipped without taking a position.
            if (TextUtils.isEmpty(ad.getUrl()))
                continue;
            feedItem.setType(0);
            feedItem.setID(ad.getId());
            feedItem.setTitle(ad.getTitle());
            String url = ad.getUrl();
            feedItem.setURL(url);
            // Links to the Q&A site get their own item type
            if (url != null && url.startsWith("https://www.zhimawenda.com")) {
                feedItem.setType(5);
            }
            if (ad.getImgSize() > 0) {
                for (ImageBean imageBean : ad.getImgs()) {
                    feedItem.addPic(imageBean.getUrl());
                }
            }
            feedItem.setTemplate(ad.getTemplate());
            feedItem.setCommentsCount(ad.getComment());
            feedItem.setTags(ad.getTags());
            feedItem.addDcBean(ad.getDc());
            feedItem.setRelateNewsId(sourceItem.getID());
            feedItem.setDetail();
            feedItem.mPageNo = 1;
            // Positions count only kept items. For example, if entry 1 of 3 has no URL, entries 0
            // and 2 get mPos 0 and 1.
            feedItem.mPos = feedItems.size();
            // A non-null scene gates the copy, and action is copied with it even when action is
            // null.
            if (scene != null) {
                feedItem.mScene = scene;
                feedItem.mAction = action;
            }

            // Tab and channel come from the source only when it is an ExtFeedItem.
            if (sourceItem instanceof ExtFeedItem) {
                feedItem.mTabId = ((ExtFeedItem) sourceItem).mTabId;
                feedItem.mChannelId = ((ExtFeedItem) sourceItem).mChannelId;
            }
            feedItems.add(feedItem);
        }
        // If every entry lacked a URL, the list is empty but not null. This differs from a
        // zero-length array, which returns null.
        return feedItems;
    }
}
