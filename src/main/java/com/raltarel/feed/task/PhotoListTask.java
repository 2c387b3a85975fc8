/*
 * Fetches the photo gallery detail for one GalleyItem from the feed endpoint and reports the
 * result through Messager. run builds a JSON message and has FeedApp sign it under this class's
 * API code. BLHttp.convertParam form-encodes the signed map, and run posts it and blocks until the
 * reply arrives. parseResponse then writes photos, author, an originality flag, related galleries
 * and at most one ad into the GalleyItem passed to the constructor. Because that object is filled
 * in place, the value sent to the target is either the caller's own item or null.
 */
package com.raltarel.feed.task;

import android.accounts.NetworkErrorException;

import com.raltarel.core.BLHttp;
import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLPackageManager;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.AttachItem;
import com.raltarel.feed.model.AuthorItem;
import com.raltarel.feed.model.GalleyItem;
import com.raltarel.feed.task.cds.AdApk;
import com.raltarel.feed.task.cds.FeedCdsBean;
import com.raltarel.feed.task.cds.FeedCdsItemBean;
import com.raltarel.feed.task.cds.ImageBean;
import com.raltarel.feed.util.FeedDownloadHelper;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoListTask implements Runnable {
    /**
     * Code used to sign the request. The same value is handed to parseResponse.
     */
    private static final String apiCode = String.format("%s", "cds010001");
    private String target;
    private int msgId;
    /**
     * Sent as the message type in both replies from run. Nothing shown here assigns it, so it
     * keeps its default of 0.
     */
    private int msgType;
    /**
     * The gallery being loaded. parseResponse adds data to this instance and returns it, so the
     * receiver gets back the object the caller supplied.
     */
    private GalleyItem item;
    private String scene;
    private String action;

    public PhotoListTask(String target, int msgId, GalleyItem item) {
        BLLog.i("item:%s", item);
        this.target = target;
        this.msgId = msgId;
        this.item = item;
    }

    /**
     * Derived items do not take scene and action from these fields. parseResponse copies them from
     * the item's own mScene and mAction instead.
     */
    public PhotoListTask(String target, int msgId, GalleyItem item, String scene, String action) {
        this(target, msgId, item);
        this.scene = scene;
        this.action = action;
    }

    /**
     * Any exception while filling the JSON is logged and swallowed. Signing then still runs on
     * whatever keys were put before the failure. pageNo is always the string "1", and ts is the
     * current epoch milliseconds written as a string.
     */
    private static HashMap<String, String> buildSignedParams(GalleyItem item) {
        JSONObject message = new JSONObject();
        try {
            message.put("appInfo", FeedApp.getSingleton().getAppInfo());
            message.put("extInfo", FeedApp.getSingleton().getExtInfo());
            message.put("newsId", item.getID());
            message.put("docId", item.getDocId());
            message.put("channelId", item.mChannelId);
            message.put("pageNo", "1");
            // A random UUID with its four dashes removed leaves 32 hex characters, so each request
            // carries a different serialId.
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

    /**
     * Encodes the form string with the platform default charset, since String.getBytes() is called
     * with no argument.
     */
    private static byte[] buildRequestBody(GalleyItem item) {
        String str = BLHttp.convertParam(buildSignedParams(item));
        BLLog.d(str);
        return str.getBytes();
    }

    /**
     * Sends exactly one message to target: the filled item on success, or null when parsing throws
     * one of the three caught exceptions. The early return stops the success path from also
     * reaching the final send. Unchecked exceptions are not caught and leave run.
     */
    @Override
    public void run() {
        String url = FeedApp.getSingleton().getFeedUrl();
        // A null or empty byte array from post is turned into a NetworkErrorException by
        // parseResponse.
        byte[] data = new BLHttp(url).post(buildRequestBody(item));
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
     * Returns null and leaves item untouched when retCd is non-zero. The item is returned only
     * when imgList has at least one entry; a present result with no images still yields null.
     */
    private GalleyItem parseResponse(byte[] data, String apiCode) throws NetworkErrorException, UnsupportedEncodingException, JSONException {
        if (data == null || data.length == 0) {
            BLLog.e("Network exception");
            throw new NetworkErrorException("data is null");
        }
        String dataString = new String(data, "UTF-8");
        BLLog.d(dataString);
        JSONObject result = new JSONObject(dataString);
        // getInt throws JSONException when retCd is missing or not numeric, and run then reports
        // null.
        int retCode = result.getInt("retCd");
        if (retCode != 0) {
            return null;
        }
        JSONObject object = result.getJSONObject("result");
        if (object == null) {
            return null;
        }
        GalleyItem re = null;
        // optJSONArray gives null when imgList is absent or not an array. Both that case and an
        // empty array skip the whole block.
        JSONArray jsonArray = object.optJSONArray("imgList");
        if (jsonArray != null && jsonArray.length() != 0) {
            re = item;
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject itemObject = jsonArray.getJSONObject(i);
                // Both image and its url are required. A missing one throws and aborts the parse,
                // but photos from earlier entries stay added to item.
                JSONObject imgObject = itemObject.getJSONObject("image");
                String url = imgObject.getString("url");
                // desc is optional; optString yields an empty string when the key is absent.
                String desc = itemObject.optString("desc");
                item.addPhoto(url, desc);
            }
            if (object.has("author")) {
                item.setAuther(new AuthorItem(object.optString("author")));
            }
            if (object.has("detailInfo")) {
                JSONObject detailInfo = object.optJSONObject("detailInfo");
                if (detailInfo != null) {
                    // optInt returns 0 when original is missing or cannot be read as a number.
                    item.setOriginal(detailInfo.optInt("original"));
                }
            }
            if (object.has("recomInfo")) {
                JSONArray jsonArray1 = object.optJSONArray("recomInfo");
                if (jsonArray1 != null && jsonArray1.length() > 0) {
                    ArrayList<GalleyItem> list = new ArrayList<GalleyItem>();
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        // Each array element goes through optString, so a JSON object entry is
                        // handed to FeedCdsBean as its text form.
                        FeedCdsBean bean = new FeedCdsBean(jsonArray1.optString(i));
                        GalleyItem galleyItem = new GalleyItem();
                        galleyItem.mChannelId = item.mChannelId;
                        galleyItem.mTabId = item.mTabId;
                        // Scene and action are copied as a pair whenever either one is set. This
                        // means a null partner is copied too.
                        if (item.mScene != null || item.mAction != null) {
                            galleyItem.mScene = item.mScene;
                            galleyItem.mAction = item.mAction;
                        }
                        galleyItem.setType(2);
                        galleyItem.setID(bean.getId());
                        galleyItem.setTitle(bean.getTitle());
                        String url = bean.getUrl();
                        galleyItem.setURL(url);
                        galleyItem.setDeeplinkUrl(bean.getDeeplinkUrl());
                        if (bean.getImgSize() > 0) {
                            for (ImageBean imageBean : bean.getImgs()) {
                                galleyItem.addPic(imageBean.getUrl());
                            }
                        }
                        galleyItem.setFromId(bean.getFromId());
                        galleyItem.setTemplate(bean.getTemplate());
                        galleyItem.setCommentsCount(bean.getComment());
                        galleyItem.setDislike(bean.getNewDislike());
                        galleyItem.setTags(bean.getTags());
                        // The bean's own dc is added first, then each sub-item's subDc in array
                        // order.
                        galleyItem.addDcBean(bean.getDc());
                        if (!BLUtils.isEmpty(bean.getItem())) {
                            for (FeedCdsItemBean itemBean : bean.getItem()) {
                                galleyItem.addDcBean(itemBean.getSubDc());
                            }
                        }
                        list.add(galleyItem);
                    }
                    // The related list is replaced only when recomInfo held at least one entry.
                    item.setPhotoRelate(list);
                }
            }
            if (object.has("adInfo")) {
                // parseAdInfo also removes the adInfo key from object, so a second call on the
                // same object would find nothing.
                FeedCdsBean adInfo = parseAdInfo(object);
                if (adInfo != null) {
                    AdItem mAd = new AdItem();
                    mAd.mChannelId = item.mChannelId;
                    mAd.mTabId = item.mTabId;
                    if (item.mScene != null || item.mAction != null) {
                        mAd.mScene = item.mScene;
                        mAd.mAction = item.mAction;
                    }
                    if (adInfo.getAttachItem() != null) {
                        AttachItem attachItem = adInfo.getAttachItem();
                        // The ad's phone number is copied onto the attach item before the attach
                        // item is given to the ad.
                        attachItem.setTel(adInfo.getTel());
                        mAd.setAttachItem(attachItem);
                    }
                    mAd.setActionType(adInfo.getAction());
                    mAd.setDownloadUrl(adInfo.getDownloadUrl());
                    mAd.setDownloadText(adInfo.getDownloadText());
                    mAd.setDownloadBtnTxt(adInfo.getBtnText());
                    mAd.setAppMd5(adInfo.getDownloadMd5());
                    AdApk adApk = adInfo.getAdApk();
                    if (adApk != null) {
                        mAd.setAppIcon(adApk.getIcon());
                        mAd.setAppName(adApk.getName());
                        mAd.setPackageName(adApk.getPkg());
                        // The install check uses the package name set on the line above. Without
                        // an AdApk, installed is not set here.
                        boolean isInstalled = BLPackageManager.isAppInstalled(MsgApplication.getAppContext(), mAd.getPackageName());
                        mAd.setInstalled(isInstalled);
                    }
                    // The download helper receives the ad with its download and package fields
                    // filled, but before type, ID and title are assigned.
                    FeedDownloadHelper.getSingleton().initDownloadItem(mAd.mChannelId, mAd);
                    mAd.setType(4);
                    mAd.setID(adInfo.getId());
                    mAd.setTitle(adInfo.getTitle());
                    String url = adInfo.getUrl();
                    mAd.setURL(url);
                    mAd.setDeeplinkUrl(adInfo.getDeeplinkUrl());
                    if (adInfo.getImgSize() > 0) {
                        for (ImageBean imageBean : adInfo.getImgs()) {
                            mAd.addPic(imageBean.getUrl());
                        }
                    }
                    mAd.setTemplate(adInfo.getTemplate());
                    mAd.setCommentsCount(adInfo.getComment());
                    mAd.setDislike(adInfo.getNewDislike());
                    // feedTime becomes epoch milliseconds, or 0 when it is empty or cannot be
                    // parsed.
                    mAd.setFeedDate(parseFeedDate(adInfo.getFeedTime()));
                    mAd.setTags(adInfo.getTags());
                    mAd.mRecInfo = adInfo.getRecinfo();
                    mAd.mToken = adInfo.getToken();
                    mAd.addDcBean(adInfo.getDc());
                    if (!BLUtils.isEmpty(adInfo.getItem())) {
                        for (FeedCdsItemBean itemBean : adInfo.getItem()) {
                            mAd.addDcBean(itemBean.getSubDc());
                        }
                    }
                    item.setPhotoAdInfo(mAd);
                }
            }
        }
        return re;
    }

    // Removes "adInfo" from the object and builds a bean from its first entry
    private FeedCdsBean parseAdInfo(JSONObject jsonObject) {
        FeedCdsBean bean = null;
        if (jsonObject == null) {
            return null;
        }
        Object adjsonArray = jsonObject.remove("adInfo");
        // Only a JSONArray value is used, and only its first element. For example, a two-ad array
        // still produces one AdItem. An object value or an empty array yields null.
        if (adjsonArray instanceof JSONArray) {
            JSONObject o = ((JSONArray) adjsonArray).optJSONObject(0);
            if (o != null) {
                bean = new FeedCdsBean(o.toString());
            }
        }
        return bean;
    }

    /**
     * Parses the text as local time in the device's default time zone. A new SimpleDateFormat is
     * made on each call because that class is not thread-safe.
     */
    private static long parseFeedDate(String date) {
        long ts = 0;
        if (date == null || date.length() == 0) {
            return ts;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en"));
        try {
            Date d = format.parse(date);
            ts = d.getTime();
        } catch (ParseException e) {
            BLLog.e(e);
        }
        return ts;
    }
}
