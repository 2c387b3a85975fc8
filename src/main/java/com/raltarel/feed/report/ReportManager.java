/*
 * Sends feed analytics. Activity lifecycle and feed events go to BLData.onEvent as string maps.
 * Each ExtFeedItem's follow-up URL lists (show, in-view, click, attach click, downloading,
 * downloaded, installed) are fired as UrlReportTask jobs on a three-thread pool through reportUrl.
 * Feed events copy channel, scene and action from the ExtFeedItem and add a client timestamp in
 * milliseconds. Items of other types are sent with empty parameters. initSingleton must be called
 * before getSingleton returns anything but null.
 */
package com.raltarel.feed.report;

import android.app.Activity;
import android.content.Context;

import com.raltarel.core.BLLog;
import com.raltarel.core.analytics.BLData;
import com.raltarel.core.android.BLStringUtil;
import com.raltarel.core.android.BLUtils;
import com.raltarel.feed.model.DcItemBean;
import com.raltarel.feed.model.ExtFeedItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.report.task.UrlReportTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportManager {
    private static ReportManager instance;
    private Context context;
    private ExecutorService executor = Executors.newFixedThreadPool(3);

    private ReportManager(Context context) {
        this.context = context;
    }

    /**
     * The singleton keeps the application context rather than the one passed in, so it doesn't
     * hold on to an activity.
     */
    public static ReportManager initSingleton(Context context) {
        if (instance == null) {
            instance = new ReportManager(context.getApplicationContext());
        }

        return instance;
    }

    public static ReportManager getSingleton() {
        return instance;
    }

    // region: activity

    public void reportActivityCreate(Activity activity, String source) {
        if (activity != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("name", activity.getClass().getName());
            // The instance hash code lets the create, resume, pause and destroy events of one
            // activity instance be matched.
            params.put("sid", "" + activity.hashCode());
            params.put("utm_source", source);
            params.put("cts", "" + System.currentTimeMillis());

            BLData.onEvent("f_create", params);
        }
    }

    public void reportActivityDestory(Activity activity, String source, long duration) {
        if (activity != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("name", activity.getClass().getName());
            params.put("sid", "" + activity.hashCode());
            params.put("utm_source", source);
            // The duration comes from the caller; it isn't measured here.
            params.put("dura", "" + duration);
            params.put("cts", "" + System.currentTimeMillis());

            BLData.onEvent("f_destory", params);
        }
    }

    public void reportActivityResume(Activity activity, String source) {
        if (activity != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("name", activity.getClass().getName());
            params.put("sid", "" + activity.hashCode());
            params.put("utm_source", source);
            params.put("cts", "" + System.currentTimeMillis());

            BLData.onEvent("f_resume", params);
        }
    }

    public void reportActivityPause(Activity activity, String source, long duration) {
        if (activity != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("name", activity.getClass().getName());
            params.put("sid", "" + activity.hashCode());
            params.put("utm_source", source);
            params.put("dura", "" + duration);
            params.put("cts", "" + System.currentTimeMillis());

            BLData.onEvent("f_pause", params);
        }
    }

    // endregion

    // region: feed

    public void reportRefresh(int pageNo, ArrayList<FeedItem> pageItems) {
        // The list must be non-empty, because the first item is read unconditionally. Only that
        // item supplies the channel, scene and action for the whole page.
        FeedItem item = pageItems.get(0);
        BLLog.d("Refresh:" + item);
        HashMap<String, String> params = new HashMap<>();
        // If the first item is not an ExtFeedItem, f_refresh still goes out, with no parameters.
        if (item instanceof ExtFeedItem) {
            ExtFeedItem ext = (ExtFeedItem) item;
            params.put("cid", ext.mChannelId);
            params.put("scene", ext.mScene);
            params.put("act", ext.mAction);

            params.put("pageno", "" + pageNo);
            params.put("count", "" + pageItems.size());
            params.put("cts", "" + System.currentTimeMillis());
        }

        BLData.onEvent("f_refresh", params);

        // The show URLs of every ExtFeedItem in the page fire at refresh time, not when items come
        // into view.
        for (FeedItem toReport : pageItems) {
            if (toReport instanceof ExtFeedItem) {
                reportShowDc((ExtFeedItem) toReport);
            }
        }
    }

    public void reportItemShow(FeedItem item, int place) {
        // Types 100 and 101 report nothing at all, neither the event nor the in-view URLs. item
        // must be non-null, since getType is called before any check.
        if (item.getType() == 100 || item.getType() == 101) {
            return;
        }

        if (item instanceof ExtFeedItem) {
            ExtFeedItem ext = (ExtFeedItem) item;
            // The flag is set before the event is sent. While it stays set, each ExtFeedItem sends
            // f_show and its in-view URLs at most once.
            if (ext.isReportShow()) {
                BLLog.d("has report:" + item.getID());
                return;
            } else {
                ext.setShowReported();
            }
        }
        BLLog.d("Show:" + item);
        HashMap<String, String> params = new HashMap<>();
        if (item instanceof ExtFeedItem) {
            ExtFeedItem ext = (ExtFeedItem) item;
            params.put("id", ext.getID());
            params.put("type", "" + ext.getType());
            params.put("template", "" + ext.getTemplate());

            params.put("cid", ext.mChannelId);
            params.put("scene", ext.mScene);
            params.put("act", ext.mAction);

            params.put("cts", "" + System.currentTimeMillis());
            params.put("place", "" + place);
            params.put("pos", "" + ext.mPos);
            params.put("pageno", "" + ext.mPageNo);
        }
        BLData.onEvent("f_show", params);

        if (item instanceof ExtFeedItem) {
            reportInviewDc((ExtFeedItem) item);
        }
    }

    public void reportItemClick(FeedItem item, int place) {
        // Clicks are not deduplicated: every call sends f_click and fires the click URLs again.
        BLLog.d("Click:" + item);
        HashMap<String, String> params = new HashMap<>();
        if (item instanceof ExtFeedItem) {
            ExtFeedItem ext = (ExtFeedItem) item;
            params.put("id", ext.getID());
            params.put("type", "" + ext.getType());
            params.put("template", "" + ext.getTemplate());

            params.put("cid", ext.mChannelId);
            params.put("scene", ext.mScene);
            params.put("act", ext.mAction);

            params.put("cts", "" + System.currentTimeMillis());
            params.put("place", "" + place);
            params.put("pos", "" + ext.mPos);
            params.put("pageno", "" + ext.mPageNo);
        }
        BLData.onEvent("f_click", params);

        if (item instanceof ExtFeedItem) {
            reportClickDc((ExtFeedItem) item);
        }
    }

    public void reportItemExit(FeedItem item, long duration, int per, int place) {
        // Unlike the other item reports, this one ignores a null item. Exit omits pos and pageno
        // but adds the viewing duration and the percent value given by the caller.
        if (item != null) {
            BLLog.d("Exit:" + item);
            HashMap<String, String> params = new HashMap<>();
            if (item instanceof ExtFeedItem) {
                ExtFeedItem ext = (ExtFeedItem) item;
                params.put("id", ext.getID());
                params.put("type", "" + ext.getType());
                params.put("template", "" + ext.getTemplate());

                params.put("cid", ext.mChannelId);
                params.put("scene", ext.mScene);
                params.put("act", ext.mAction);

                params.put("cts", "" + System.currentTimeMillis());
                params.put("place", "" + place);
                params.put("dura", "" + duration);
                params.put("percent", "" + per);
            }
            BLData.onEvent("f_exit", params);
        }
    }

    public void reportItemAttachClick(FeedItem item, int place) {
        BLLog.d("AttachClick:" + item);
        HashMap<String, String> params = new HashMap<>();
        if (item instanceof ExtFeedItem) {
            ExtFeedItem ext = (ExtFeedItem) item;
            params.put("id", ext.getID());
            params.put("type", "" + ext.getType());
            params.put("template", "" + ext.getTemplate());

            params.put("cid", ext.mChannelId);
            params.put("scene", ext.mScene);
            params.put("act", ext.mAction);

            params.put("cts", "" + System.currentTimeMillis());
            params.put("place", "" + place);
            params.put("pos", "" + ext.mPos);
            params.put("pageno", "" + ext.mPageNo);
        }
        // Attach clicks share the f_click event name with reportItemClick. What sets them apart is
        // the attach-click URL list fired below.
        BLData.onEvent("f_click", params);

        if (item instanceof ExtFeedItem) {
            reportAttachClickDc((ExtFeedItem) item);
        }
    }

    public void reportDownloadStart(FeedItem item) {
        // Download start, download success and install send no BLData event, only their URL lists,
        // and only for an ExtFeedItem.
        BLLog.d("DownloadStart:" + item);
        if (item instanceof ExtFeedItem) {
            reportDownloadingDc((ExtFeedItem) item);
        }
    }

    public void reportDownloadSuccess(FeedItem item) {
        BLLog.d("DownloadSuccess:" + item);
        if (item instanceof ExtFeedItem) {
            reportDownloadedDc((ExtFeedItem) item);
        }
    }

    public void reportInstalled(FeedItem item) {
        BLLog.d("Installed:" + item);
        if (item instanceof ExtFeedItem) {
            reportInstalledDc((ExtFeedItem) item);
        }
    }

    private void reportClickDc(ExtFeedItem feedItem) {
        List<DcItemBean> clickDcs = feedItem.getClickDc();
        // Returns early when BLUtils.isEmpty reports the list empty. Null entries and URLs that
        // BLStringUtil.isHttp rejects are skipped, and each remaining URL gets its own request.
        if (BLUtils.isEmpty(clickDcs)) {
            return;
        }

        for (DcItemBean dc : clickDcs) {
            if (dc != null && BLStringUtil.isHttp(dc.getUrl())) {
                reportUrl(dc.getUrl());
            }
        }
    }

    /**
     * Called only from reportItemShow, so it runs under that method's once-per-item guard.
     */
    private void reportInviewDc(ExtFeedItem feedItem) {
        List<DcItemBean> inviewDcs = feedItem.getInviewDc();
        if (BLUtils.isEmpty(inviewDcs)) {
            return;
        }

        for (DcItemBean dc : inviewDcs) {
            if (dc != null && BLStringUtil.isHttp(dc.getUrl())) {
                reportUrl(dc.getUrl());
            }
        }
    }

    /**
     * Called for each ExtFeedItem of a refreshed page.
     */
    private void reportShowDc(ExtFeedItem feedItem) {
        List<DcItemBean> showDcs = feedItem.getShowDc();
        if (BLUtils.isEmpty(showDcs)) {
            return;
        }

        for (DcItemBean dc : showDcs) {
            if (dc != null && BLStringUtil.isHttp(dc.getUrl())) {
                reportUrl(dc.getUrl());
            }
        }
    }

    private void reportAttachClickDc(ExtFeedItem feedItem) {
        List<DcItemBean> attachClickDcs = feedItem.getAttachClickDc();
        if (BLUtils.isEmpty(attachClickDcs)) {
            return;
        }

        for (DcItemBean dc : attachClickDcs) {
            if (dc != null && BLStringUtil.isHttp(dc.getUrl())) {
                reportUrl(dc.getUrl());
            }
        }
    }

    /**
     * This helper and the two after it apply the same filter as reportClickDc to their own lists.
     */
    private void reportDownloadingDc(ExtFeedItem feedItem) {
        List<DcItemBean> downloadingDcs = feedItem.getDownloadingDc();
        if (BLUtils.isEmpty(downloadingDcs)) {
            return;
        }

        for (DcItemBean dc : downloadingDcs) {
            if (dc != null && BLStringUtil.isHttp(dc.getUrl())) {
                reportUrl(dc.getUrl());
            }
        }
    }

    private void reportDownloadedDc(ExtFeedItem feedItem) {
        List<DcItemBean> downloadedDcs = feedItem.getDownloadedDc();
        if (BLUtils.isEmpty(downloadedDcs)) {
            return;
        }

        for (DcItemBean dc : downloadedDcs) {
            if (dc != null && BLStringUtil.isHttp(dc.getUrl())) {
                reportUrl(dc.getUrl());
            }
        }
    }

    private void reportInstalledDc(ExtFeedItem feedItem) {
        List<DcItemBean> installedDcs = feedItem.getInstalledDc();
        if (BLUtils.isEmpty(installedDcs)) {
            return;
        }

        for (DcItemBean dc : installedDcs) {
            if (dc != null && BLStringUtil.isHttp(dc.getUrl())) {
                reportUrl(dc.getUrl());
            }
        }
    }

    public void reportUrl(String url) {
        // Each call queues a separate task with no deduplication, so a URL reported twice is
        // requested twice. At most three requests run at once.
        executor.execute(new UrlReportTask(url));
    }

// endregion
}
