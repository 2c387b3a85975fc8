/*
 * Loads the author's media name and head portrait for a GalleyItem and attaches them to it. The
 * request follows the same pattern as the other tasks in this package. run builds JSON that
 * includes the item's fromId as mediaId, signs it, form-encodes and posts it, then sends one
 * message. That message carries the updated item, or null on failure or a non-zero return code.
 */
package com.raltarel.feed.task;

import android.accounts.NetworkErrorException;

import com.raltarel.core.BLHttp;
import com.raltarel.core.BLLog;
import com.raltarel.core.msg.Messager;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.model.AuthorItem;
import com.raltarel.feed.model.GalleyItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUserInfoTask implements Runnable {
    /**
     * Code used to sign this request.
     */
    private static final String apiCode = String.format("%s", "flw001006");
    private String target;
    private int msgId;
    /**
     * Passed as the message type in both sends. No code shown assigns it, so it keeps its default
     * of 0.
     */
    private int msgType;
    private GalleyItem item;
    private String scene;
    private String action;

    public PhotoUserInfoTask(String target, int msgId, GalleyItem item) {
        BLLog.i("item:%s", item);
        this.target = target;
        this.msgId = msgId;
        this.item = item;
    }

    public PhotoUserInfoTask(String target, int msgId, GalleyItem item, String scene, String action) {
        this(target, msgId, item);
        this.scene = scene;
        this.action = action;
    }

    /**
     * Beyond the gallery request fields, this adds mediaId taken from item.getFromId(). Exceptions
     * while filling the JSON are logged, and signing proceeds with the keys already put.
     */
    private static HashMap<String, String> buildSignedParams(GalleyItem item) {
        JSONObject message = new JSONObject();
        try {
            message.put("appInfo", FeedApp.getSingleton().getAppInfo());
            message.put("extInfo", FeedApp.getSingleton().getExtInfo());
            message.put("newsId", item.getID());
            message.put("mediaId", item.getFromId());
            message.put("docId", item.getDocId());
            message.put("channelId", item.mChannelId);
            message.put("pageNo", "1");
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

    private static byte[] buildRequestBody(GalleyItem item) {
        String str = BLHttp.convertParam(buildSignedParams(item));
        BLLog.d(str);
        return str.getBytes();
    }

    @Override
    public void run() {
        // Posts to the news-app request URL, not the feed URL the other two tasks use.
        String url = FeedApp.getSingleton().getNewsAppRequestUrl();
        byte[] data = new BLHttp(url).post(buildRequestBody(item));
        // re stays null unless parseResponse returns normally, so the second send always carries
        // null.
        GalleyItem re = null;
        try {
            re = parseResponse(data, apiCode);
            Messager.sendRawObject(target, msgId, msgType, 0, re);
            return;
        } catch (NetworkErrorException e) {
            BLLog.e(e);
        } catch (UnsupportedEncodingException e) {
            BLLog.e(e);
        } catch (JSONException e) {
            BLLog.e(e);
        }
        Messager.sendRawObject(target, msgId, msgType, 0, re);
    }

    /**
     * Parses more leniently than PhotoListTask. optInt treats a missing retCd as 0, which counts
     * as success, and optJSONObject returns null for a missing result instead of throwing.
     */
    private GalleyItem parseResponse(byte[] data, String apiCode) throws NetworkErrorException, UnsupportedEncodingException, JSONException {
        if (data == null || data.length == 0) {
            BLLog.e("Network exception");
            throw new NetworkErrorException("data is null");
        }
        String dataString = new String(data, "UTF-8");
        BLLog.d(dataString);
        JSONObject jsonObject = new JSONObject(dataString);
        int retCode = jsonObject.optInt("retCd");
        if (retCode != 0) {
            return null;
        }
        JSONObject object = jsonObject.optJSONObject("result");
        if (object == null) {
            return null;
        }
        // A missing key gives an empty string. For example, {"retCd":0,"result":{}} still replaces
        // the item's author with an AuthorItem whose name and head are both empty.
        String mediaName = object.optString("mediaName");
        String headPortrait = object.optString("headPortrait");
        AuthorItem authorItem = new AuthorItem();
        authorItem.setName(mediaName);
        authorItem.setHead(headPortrait);
        item.setAuther(authorItem);
        return item;
    }

}
