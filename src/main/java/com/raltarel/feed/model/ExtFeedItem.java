/*
 * Extends FeedItem with scene, action, tab, channel, page, position, token and recinfo fields,
 * plus a list of DcItem records, all read from and written to matching JSON keys. The string
 * constructor lets FeedItem parse first, then parses the text again for these keys. mDc is filled
 * from the "dc" array or through addDcBean. Each get…Dc method walks mDc in order and joins one
 * event list from every DcItem into a new list. reportShown, detail and relateNewsId live only in
 * memory, and toJSON does not write them.
 */
package com.raltarel.feed.model;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtFeedItem extends FeedItem {
    public static final String SCENE_MIX = "mix";
    public static final String SCENE_MAIN = "main";
    public static final String SCENE_LOCKSCREEN = "lockscreen";

    public static final String ACTION_AUTO = "auto"; // 一进app自动刷新
    public static final String ACTION_PULL = "pull"; // 下拉手动刷新
    public static final String ACTION_LOADMORE = "loadmore"; // 上拉加载更多
    public static final String ACTION_BACKKEY = "back"; // 返回键
    public static final String ACTION_RESELECT = "reselect"; // 重复tab选择并刷新
    
    public static final int ACTION_AUTO_INT = 0; // 一进app自动刷新
    public static final int ACTION_PULL_INT = 1; // 下拉手动刷新
    public static final int ACTION_LOADMORE_INT = 2; // 上拉加载更多
    public static final int ACTION_UNKNOWN_INT = 100; //未知

    /**
     * Location codes use a thousands base per area (1000 list, 2000 relative, 3000 detail, 4000
     * comment) plus a small offset for the sub-case. For example, WHERE_LIST 1000 plus 3 gives
     * WHERE_LIST_ATTACH 1003.
     */
    public static final int WHERE_LIST = 1000;
    public static final int WHERE_LIST_VIDEO_CLICK = 1001; // 列表点击播放
    public static final int WHERE_LIST_VIDEO_AUTO = 1002; // 列表自动播放
    public static final int WHERE_LIST_ATTACH = 1003; // 列表附件点击
    public static final int WHERE_LIST_DOWNLOAD = 1004; // 列表下载
    public static final int WHERE_DETAIL = 3000;
    public static final int WHERE_DETAIL_VIDEO_CLICK = 3001; // 详情点击播放
    public static final int WHERE_DETAIL_VIDEO_AUTO = 3002; // 详情自动播放
    public static final int WHERE_RELATIVE = 2000;
    public static final int WHERE_RELATIVE_VIDEO_CLICK = 2001; // 相关阅读点击播放
    public static final int WHERE_RELATIVE_VIDEO_AUTO = 2002; // 相关阅读自动播放
    public static final int WHERE_RELATIVE_ATTACH = 2003; // 相关阅读附件点击
    public static final int WHERE_COMMENT = 4000;

    /** 扩展内容 */
    protected List<DcItem> mDc = new ArrayList<DcItem>();
    /**
     * These public fields are set only by the string constructor, or directly by callers. After a
     * successful parse the string fields are never null, because optString supplies a default.
     */
    public String mScene;
    public String mAction;
    public int mTabId;
    public String mChannelId;
    public int mPageNo;
    public int mPos;
    public String mToken;
    public String mRecInfo;
    private boolean reportShown;
    private String relateNewsId;
    private boolean detail;
    
    public ExtFeedItem() {
        super();
    }
    
    public ExtFeedItem(String obj) {
        super(obj);
        // A null or zero-length string skips the extra parse, so the fields keep their Java
        // defaults and mDc stays empty.
        if (obj != null && obj.length() > 0) {
            try {
                JSONObject jsonObj = new JSONObject(obj);
                mScene = jsonObj.optString("scene");
                mAction = jsonObj.optString("action");
                // A missing or non-numeric tabId becomes 1, while pageno and pos fall back to 0.
                mTabId = jsonObj.optInt("tabId", 1);
                mChannelId = jsonObj.optString("chanId");
                mPageNo = jsonObj.optInt("pageno");
                mPos = jsonObj.optInt("pos");
                mToken = jsonObj.optString("token");
                mRecInfo = jsonObj.optString("recinfo");

                // Each element is turned into text and handed to the DcItem string constructor,
                // which never throws. An unparsable element therefore still adds a DcItem with all
                // lists null, keeping one mDc entry per array element.
                JSONArray array = jsonObj.optJSONArray("dc");
                if (array != null && array.length() > 0) {
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        String str = array.optString(i);
                        DcItem item = new DcItem(str);
                        mDc.add(item);
                    }
                }
            } catch (JSONException e) {
            	// Only the JSONObject parse can throw here. A failure leaves every field at its
            	// Java default, so mTabId is 0, not the 1 that optInt supplies for a missing key.
            	BLLog.e(e);
            }
        }
    }

    /**
     * Null is ignored, but duplicates are not checked. Adding the same DcItem twice doubles its
     * beans in every get…Dc result.
     */
    public void addDcBean(DcItem dcItem) {
        if (dcItem != null) {
            mDc.add(dcItem);
        }
    }

    /**
     * For two DcItems holding 2 and 1 click beans, the result has 3 beans in mDc order. DcItems
     * whose list is null are skipped. The returned list is always a new one and never null.
     */
    public List<DcItemBean> getClickDc() {
        List<DcItemBean> clickDcs = new ArrayList<DcItemBean>();
        if (mDc != null && mDc.size() > 0) {
            for (DcItem item : mDc) {
                List<DcItemBean> list = item.getClick();
                if (list != null && list.size() > 0) {
                    clickDcs.addAll(list);
                }
            }
        }
        return clickDcs;
    }

    public List<DcItemBean> getInviewDc() {
        List<DcItemBean> inviewDcs = new ArrayList<DcItemBean>();
        if (mDc != null && mDc.size() > 0) {
            for (DcItem item : mDc) {
                List<DcItemBean> list = item.getInview();
                if (list != null && list.size() > 0) {
                    inviewDcs.addAll(list);
                }
            }
        }
        return inviewDcs;
    }

    public List<DcItemBean> getShowDc() {
        List<DcItemBean> showDcs = new ArrayList<DcItemBean>();
        if (mDc != null && mDc.size() > 0) {
            for (DcItem item : mDc) {
                List<DcItemBean> list = item.getShow();
                if (list != null && list.size() > 0) {
                    showDcs.addAll(list);
                }
            }
        }
        return showDcs;
    }

    public List<DcItemBean> getAttachClickDc() {
        List<DcItemBean> clickDcs = new ArrayList<DcItemBean>();
        if (mDc != null && mDc.size() > 0) {
            for (DcItem item : mDc) {
                List<DcItemBean> list = item.getAttachClick();
                if (list != null && list.size() > 0) {
                    clickDcs.addAll(list);
                }
            }
        }
        return clickDcs;
    }

    public List<DcItemBean> getDownloadingDc() {
        List<DcItemBean> beans = new ArrayList<DcItemBean>();
        if (mDc != null && mDc.size() > 0) {
            for (DcItem item : mDc) {
                List<DcItemBean> list = item.getDownloading();
                if (list != null && list.size() > 0) {
                    beans.addAll(list);
                }
            }
        }
        return beans;
    }

    public List<DcItemBean> getDownloadedDc() {
        List<DcItemBean> beans = new ArrayList<DcItemBean>();
        if (mDc != null && mDc.size() > 0) {
            for (DcItem item : mDc) {
                List<DcItemBean> list = item.getDownloaded();
                if (list != null && list.size() > 0) {
                    beans.addAll(list);
                }
            }
        }
        return beans;
    }

    public List<DcItemBean> getInstalledDc() {
        List<DcItemBean> beans = new ArrayList<DcItemBean>();
        if (mDc != null && mDc.size() > 0) {
            for (DcItem item : mDc) {
                List<DcItemBean> list = item.getInstalled();
                if (list != null && list.size() > 0) {
                    beans.addAll(list);
                }
            }
        }
        return beans;
    }

    /**
     * reportShown only moves from false to true, and nothing here resets it.
     */
    public boolean isReportShow() {
        return reportShown;
    }

    public void setShowReported() {
        reportShown = true;
    }

    public String getRelateNewsId() {
        return relateNewsId;
    }

    public void setRelateNewsId(String newsId) {
        relateNewsId = newsId;
    }

    public boolean isDetail() {
        return detail;
    }

    /**
     * Like setShowReported, this only sets the flag to true and cannot clear it.
     */
    public void setDetail() {
        detail = true;
    }

    @Override
    public String toString() {
        JSONObject jsonObj = toJSON();
        return jsonObj.toString();
    }
    
    @Override
    public JSONObject toJSON() {
        // org.json's put with a null value removes the key, so string fields left null by the
        // no-arg constructor are missing from the output instead of written as null. The int
        // fields are always written.
        JSONObject jsonObj = super.toJSON();
        
        try {
            jsonObj.put("scene", mScene);
            jsonObj.put("action", mAction);
            jsonObj.put("tabId", mTabId);
            jsonObj.put("chanId", mChannelId);
            jsonObj.put("pageno", mPageNo);
            jsonObj.put("pos", mPos);
            jsonObj.put("token", mToken);
            jsonObj.put("recinfo", mRecInfo);
            
            // The "dc" array holds one nested object per DcItem in list order, and is left out
            // when BLUtils.isEmpty reports mDc empty.
            if (!BLUtils.isEmpty(mDc)) {
                JSONArray array = new JSONArray();
                for (DcItem dcItem : mDc) {
                    array.put(dcItem.toJSON());
                }
                jsonObj.put("dc", array);
            }
        } catch (JSONException e) {
        	BLLog.e(e);
        }
        
        return jsonObj;
    }
    
}
