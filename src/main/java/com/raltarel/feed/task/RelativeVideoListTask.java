/*
 * Fetches a list of related recommendations for one feed item and delivers it as a message. run
 * builds a signed JSON request from the source item, posts it to the feed URL, and hands the reply
 * to parseResponse. parseResponse turns each entry into a VideoItem, an AdItem or a NewsItem, and
 * may append an optional bottom ad after them. The finished list, or null on failure, goes to
 * target with msgWhat. The source item's scene, action, tab and channel are copied onto the parsed
 * items when present, so they share its context.
 */
package com.raltarel.feed.task;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.raltarel.core.BLHttp;
import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLPackageManager;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.AttachItem;
import com.raltarel.feed.model.ExtFeedItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.NewsItem;
import com.raltarel.feed.model.VideoItem;
import com.raltarel.feed.task.cds.AdApk;
import com.raltarel.feed.task.cds.FeedCdsBean;
import com.raltarel.feed.task.cds.FeedCdsItemBean;
import com.raltarel.feed.task.cds.ImageBean;
import com.raltarel.feed.util.FeedDownloadHelper;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelativeVideoListTask implements Runnable {
    private String target;
    private int msgWhat;
    /**
     * Set only when the source item is an ExtFeedItem; otherwise scene stays null and
     * parseResponse leaves each result's scene and action untouched.
     */
    private String scene;
    private String action;

    private FeedItem sourceItem;

    /**
     * Service id that signParamsWithJson uses to sign the request parameters.
     */
    private static final String cdsId = String.format("%s", "cds009001");

    /**
     * item must be non-null, because buildParams and parseResponse call its getID.
     */
    public RelativeVideoListTask(String target, int msgWhat, FeedItem item) {
        BLLog.i("item:%s", item);
        this.target = target;
        this.msgWhat = msgWhat;
        this.sourceItem = item;
        if (item instanceof ExtFeedItem) {
            scene = ((ExtFeedItem) item).mScene;
            action = ((ExtFeedItem) item).mAction;
        }
    }

    /**
     * 构建相关推荐视频请求参数并签名：
     * appInfo、extInfo、newsId、docId、pageNo（固定为1）、channelId（仅ExtFeedItem）、
     * serialId（去掉横线的UUID）、ts（当前时间戳）
     */
    private static HashMap<String, String> buildParams(FeedItem item) {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("appInfo", FeedApp.getSingleton().getAppInfo());
            dataObj.put("extInfo", FeedApp.getSingleton().getExtInfo());
            dataObj.put("newsId", item.getID());
            dataObj.put("docId", item.getDocId());
            dataObj.put("pageNo", "1");
            if (item instanceof ExtFeedItem) {
                dataObj.put("channelId", ((ExtFeedItem) item).mChannelId);
            }
            // A random UUID without its four hyphens gives a 32-character serialId.
            dataObj.put("serialId", UUID.randomUUID().toString().replace("-", ""));
            dataObj.put("ts", String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
            BLLog.e(e);
        }
        return FeedApp.getSingleton().signParamsWithJson(cdsId, dataObj);
    }

    private static byte[] buildRequestBody(FeedItem item) {
        HashMap<String, String> params = buildParams(item);
        String postJson = BLHttp.convertParam(params);
        BLLog.d(postJson);
        // getBytes() without an argument encodes with the platform default charset.
        return postJson.getBytes();
    }

    @Override
    public void run() {
        String url = FeedApp.getSingleton().getFeedUrl();
        // The post runs on whatever thread calls run. A null or empty reply makes parseResponse
        // throw NetworkErrorException.
        byte[] data = new BLHttp(url).post(buildRequestBody(sourceItem));
        try {
            ArrayList<FeedItem> articlList = parseResponse(data, cdsId);
            // The list sent here can itself be null when retCd is non-zero. The return keeps the
            // failure message below from also being sent.
            Messager.sendRawObject(target, msgWhat, 1, 0, articlList);
            return;
        } catch (NetworkErrorException e1) {
            BLLog.e(e1);
        } catch (UnsupportedEncodingException e) {
            BLLog.e(e);
        } catch (JSONException e) {
            BLLog.e(e);
        }
        // Reached only after one of the three caught exceptions, and the receiver gets null, as it
        // does for a non-zero retCd. Other runtime exceptions are not caught and leave run without
        // sending any message.
        Messager.sendRawObject(target, msgWhat, 1, 0, null);
    }

    /**
     * 解析返回结果中 result.recomInfo 的相关视频列表，以及 result.bottomAd 的底部广告
     */
    private ArrayList<FeedItem> parseResponse(byte[] data, String id) throws NetworkErrorException, UnsupportedEncodingException, JSONException {
        if (data == null || data.length == 0) {
            BLLog.e("Network exception");
            throw new NetworkErrorException("data is null");
        }
        // Decodes the reply as UTF-8 before it is parsed as JSON.
        String result = new String(data, "UTF-8");
        BLLog.d(result);

        JSONObject retObj = new JSONObject(result);
        // getInt throws JSONException when retCd is missing, and run then sends null.
        int retCode = retObj.getInt("retCd");
        if (retCode != 0) {
            // A non-zero retCd returns null rather than an empty list.
            return null;
        }
        JSONObject jsonResult = retObj.getJSONObject("result");
        // getJSONArray throws JSONException when recomInfo is missing or is not an array.
        JSONArray array = jsonResult.getJSONArray("recomInfo");
        if (array == null) {
            return new ArrayList<>();
        }
        int cnt = array.length();
        BLLog.e("result count:" + cnt);
        if (cnt == 0) {
            // An empty recomInfo returns at once, so any bottomAd in the same reply is skipped.
            return new ArrayList<>();
        }
        FeedCdsBean cdsBean = null;
        ExtFeedItem newsItem = null;
        ArrayList<FeedItem> newsList = new ArrayList<FeedItem>();
        for (int i = 0; i < cnt; i++) {
            // optString turns each nested object into its JSON text, which FeedCdsBean then
            // parses.
            cdsBean = new FeedCdsBean(array.optString(i));
            // Only native entries of category 3 become videos (type 1), and any category 2 entry
            // becomes an ad (type 4). Everything else becomes news (type 0). For example, a
            // non-native entry of category 3 fails this test, is not 2, and ends up as a NewsItem.
            if (cdsBean.isNative() && cdsBean.getCategory() == 3) {
                newsItem = new VideoItem();
                newsItem.setType(1);
                ((VideoItem) newsItem).setPlayCount(cdsBean.getPlayCnt());
                ((VideoItem) newsItem).setVideoUrl(cdsBean.getVideoUrl());
                ((VideoItem) newsItem).setTotalTime(cdsBean.getVideoDura());
                ((VideoItem) newsItem).setSize(cdsBean.getVideoSize());
                ((VideoItem) newsItem).setAuther(cdsBean.getAuthor());
            } else {
                if (cdsBean.getCategory() == 2) {
                    newsItem = new AdItem();
                    newsItem.setType(4);
                    if (cdsBean.getAttachItem() != null) {
                        AttachItem attach = cdsBean.getAttachItem();
                        // The attachment takes its phone number from the bean before it is set on
                        // the ad.
                        attach.setTel(cdsBean.getTel());
                        ((AdItem) newsItem).setAttachItem(attach);
                    }
                    ((AdItem) newsItem).setActionType(cdsBean.getAction());
                    ((AdItem) newsItem).setDownloadUrl(cdsBean.getDownloadUrl());
                    ((AdItem) newsItem).setDownloadText(cdsBean.getDownloadText());
                    ((AdItem) newsItem).setDownloadBtnTxt(cdsBean.getBtnText());
                    ((AdItem) newsItem).setAppMd5(cdsBean.getDownloadMd5());

                    AdApk apk = cdsBean.getAdApk();
                    // Icon, name and package are set only when the bean has an apk. The install
                    // check then uses the package name just stored.
                    if (apk != null) {
                        ((AdItem) newsItem).setAppIcon(apk.getIcon());
                        ((AdItem) newsItem).setAppName(apk.getName());
                        ((AdItem) newsItem).setPackageName(apk.getPkg());
                        ((AdItem) newsItem).setInstalled(BLPackageManager.isAppInstalled(
                                MsgApplication.getAppContext(), ((AdItem) newsItem).getPackageName()));
                    }
                    // The channel comes from the source item when it is an ExtFeedItem. Otherwise
                    // it comes from the new ad's own mChannelId, which is read before the loop
                    // assigns anything to it. initDownloadItem also runs before the ID, title and
                    // URL below are set.
                    FeedDownloadHelper.getSingleton().initDownloadItem(sourceItem instanceof ExtFeedItem
                            ? ((ExtFeedItem) sourceItem).mChannelId : ((AdItem) newsItem).mChannelId,
                            (AdItem) newsItem);
                } else {
                    newsItem = new NewsItem();
                    newsItem.setType(0);
                }
            }
            // The fields from here to the add are filled the same way for all three item types.
            newsItem.setID(cdsBean.getId());
            newsItem.setTitle(cdsBean.getTitle());
            newsItem.setURL(cdsBean.getUrl());
            newsItem.setDeeplinkUrl(cdsBean.getDeeplinkUrl());
            // Image URLs are added only when the bean reports a positive image count.
            if (cdsBean.getImgSize() > 0) {
                for (ImageBean imageBean : cdsBean.getImgs()) {
                    newsItem.addPic(imageBean.getUrl());
                }
            }
            newsItem.setTemplate(cdsBean.getTemplate());
            newsItem.setCommentsCount(cdsBean.getComment());
            newsItem.setDislike(cdsBean.getNewDislike());
            // parseTime yields 0 when the feed time is missing or unparseable.
            newsItem.setFeedDate(parseTime(cdsBean.getFeedTime()));
            newsItem.setTags(cdsBean.getTags());
            newsItem.mRecInfo = cdsBean.getRecinfo();
            newsItem.mToken = cdsBean.getToken();

            // The bean's own dc comes first, followed by the sub-dc of each of its items in order.
            newsItem.addDcBean(cdsBean.getDc());
            if (!BLUtils.isEmpty(cdsBean.getItem())) {
                for (FeedCdsItemBean subBean : cdsBean.getItem()) {
                    newsItem.addDcBean(subBean.getSubDc());
                }
            }
            newsItem.setRelateNewsId(sourceItem.getID());
            newsItem.setDetail();
            newsItem.mPageNo = 1;
            // mPos is the item's index in the result; for example, the third item added gets 2.
            newsItem.mPos = newsList.size();
            if (scene != null) {
                newsItem.mScene = scene;
                newsItem.mAction = action;
            }
            if (sourceItem instanceof ExtFeedItem) {
                newsItem.mTabId = ((ExtFeedItem) sourceItem).mTabId;
                newsItem.mChannelId = ((ExtFeedItem) sourceItem).mChannelId;
            }
            newsList.add(newsItem);
        }
        // optString returns an empty string when bottomAd is absent, so the block is skipped.
        String bottomAdStr = jsonResult.optString("bottomAd");
        if (!TextUtils.isEmpty(bottomAdStr)) {
            cdsBean = new FeedCdsBean(bottomAdStr);
            // A bottomAd that is not category 2 is dropped. An ad is filled like a category 2
            // entry in the loop.
            if (cdsBean.getCategory() == 2) {
                newsItem = new AdItem();
                newsItem.setType(4);
                if (cdsBean.getAttachItem() != null) {
                    AttachItem attach = cdsBean.getAttachItem();
                    attach.setTel(cdsBean.getTel());
                    ((AdItem) newsItem).setAttachItem(attach);
                }
                ((AdItem) newsItem).setActionType(cdsBean.getAction());
                ((AdItem) newsItem).setDownloadUrl(cdsBean.getDownloadUrl());
                ((AdItem) newsItem).setDownloadText(cdsBean.getDownloadText());
                ((AdItem) newsItem).setDownloadBtnTxt(cdsBean.getBtnText());
                ((AdItem) newsItem).setAppMd5(cdsBean.getDownloadMd5());

                AdApk apk = cdsBean.getAdApk();
                if (apk != null) {
                    ((AdItem) newsItem).setAppIcon(apk.getIcon());
                    ((AdItem) newsItem).setAppName(apk.getName());
                    ((AdItem) newsItem).setPackageName(apk.getPkg());
                    ((AdItem) newsItem).setInstalled(BLPackageManager.isAppInstalled(
                            MsgApplication.getAppContext(), ((AdItem) newsItem).getPackageName()));
                }
                FeedDownloadHelper.getSingleton().initDownloadItem(sourceItem instanceof ExtFeedItem
                        ? ((ExtFeedItem) sourceItem).mChannelId : ((AdItem) newsItem).mChannelId, (AdItem) newsItem);
                newsItem.setID(cdsBean.getId());
                newsItem.setTitle(cdsBean.getTitle());
                newsItem.setURL(cdsBean.getUrl());
                newsItem.setDeeplinkUrl(cdsBean.getDeeplinkUrl());
                if (cdsBean.getImgSize() > 0) {
                    for (ImageBean imageBean : cdsBean.getImgs()) {
                        newsItem.addPic(imageBean.getUrl());
                    }
                }
                newsItem.setTemplate(cdsBean.getTemplate());
                newsItem.setCommentsCount(cdsBean.getComment());
                newsItem.setDislike(cdsBean.getNewDislike());
                newsItem.setFeedDate(parseTime(cdsBean.getFeedTime()));
                newsItem.setTags(cdsBean.getTags());
                newsItem.mRecInfo = cdsBean.getRecinfo();
                newsItem.mToken = cdsBean.getToken();

                newsItem.addDcBean(cdsBean.getDc());
                if (!BLUtils.isEmpty(cdsBean.getItem())) {
                    for (FeedCdsItemBean subBean : cdsBean.getItem()) {
                        newsItem.addDcBean(subBean.getSubDc());
                    }
                }
                newsItem.setRelateNewsId(sourceItem.getID());
                newsItem.setDetail();
                newsItem.mPageNo = 1;
                // The bottom ad's position is the count of related items; with five items it gets
                // 5.
                newsItem.mPos = newsList.size();
                if (scene != null) {
                    newsItem.mScene = scene;
                    newsItem.mAction = action;
                }
                if (sourceItem instanceof ExtFeedItem) {
                    newsItem.mTabId = ((ExtFeedItem) sourceItem).mTabId;
                    newsItem.mChannelId = ((ExtFeedItem) sourceItem).mChannelId;
                }
                newsList.add(newsItem);
            }
        }
        return newsList;
    }

    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" string, read in the device's default time zone, to epoch
     * milliseconds. It returns 0 for null, empty or unparseable input.
     */
    private static long parseTime(String timeStr) {
        long time = 0;
        if (timeStr == null || timeStr.length() == 0) {
            return time;
        }
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try {
            time = df.parse(timeStr).getTime();
        } catch (ParseException e) {
            BLLog.e(e);
        }
        return time;
    }
}
