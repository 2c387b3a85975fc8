/*
 * Keeps seventeen lists of DcItemBean entries, one per event key in a JSON object (click, inview,
 * show, download and install stages, video stages, dial, deep, attachClick, tmastDownload), and
 * writes them back under the same keys. Both parsing constructors send every key through
 * parseBeans, which turns each array element's text into a DcItemBean. A missing or empty array
 * leaves its field null. Getters hand out the stored list itself, not a copy. toJSON writes back
 * only the lists that are not empty, so after a round trip a key holding an empty array is gone.
 */
package com.raltarel.feed.model;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DcItem {
    /**
     * Each list is null until a non-empty array is parsed for its key, and no setter exists, so
     * only a constructor can fill it.
     */
    private List<DcItemBean> clickBeans;
    private List<DcItemBean> inviewBeans;
    private List<DcItemBean> showBeans;
    private List<DcItemBean> downloadedBeans;
    private List<DcItemBean> installedBeans;
    private List<DcItemBean> downloadingBeans;
    private List<DcItemBean> videoStartBeans;
    private List<DcItemBean> videoBufferBeans;
    private List<DcItemBean> videoEndBeans;
    private List<DcItemBean> dialBeans; // 拨打电话
    private List<DcItemBean> deepBeans; // deep相关
    private List<DcItemBean> attachClickBeans;
    private List<DcItemBean> downloadStartBeans;
    private List<DcItemBean> downloadProgressBeans;
    private List<DcItemBean> installStartBeans;
    private List<DcItemBean> installProgressBeans;
    private List<DcItemBean> tmastDownloadBeans;

    /**
     * Leaves every list null, so each getter returns null and toJSON yields an empty object.
     */
    public DcItem() {

    }

    /**
     * Only the JSONObject parse can throw here, because the opt calls and parseBeans do not. Text
     * that is not a JSON object is therefore logged, and every list stays null, as with the no-arg
     * constructor.
     */
    public DcItem(String str) {
        try {
            JSONObject jsonObj = new JSONObject(str);
            // Each assignment pairs one JSON key with one field, and toJSON must use the same key
            // for that field. A mismatch would make a round trip drop that list.
            clickBeans = parseBeans(jsonObj.optJSONArray("click"));
            inviewBeans = parseBeans(jsonObj.optJSONArray("inview"));
            showBeans = parseBeans(jsonObj.optJSONArray("show"));
            downloadedBeans = parseBeans(jsonObj.optJSONArray("downloaded"));
            installedBeans = parseBeans(jsonObj.optJSONArray("installed"));
            downloadingBeans = parseBeans(jsonObj.optJSONArray("downloading"));
            // The video and download stage keys use short suffixes, for example "videoS" and
            // "downloadP". These spellings are what both parsing and toJSON depend on.
            videoStartBeans = parseBeans(jsonObj.optJSONArray("videoS"));
            videoBufferBeans = parseBeans(jsonObj.optJSONArray("videoB"));
            videoEndBeans = parseBeans(jsonObj.optJSONArray("videoE"));
            dialBeans = parseBeans(jsonObj.optJSONArray("dial"));
            deepBeans = parseBeans(jsonObj.optJSONArray("deep"));
            attachClickBeans = parseBeans(jsonObj.optJSONArray("attachClick"));
            downloadStartBeans = parseBeans(jsonObj.optJSONArray("downloadS"));
            downloadProgressBeans = parseBeans(jsonObj.optJSONArray("downloadP"));
            // The key "installlS" is spelled with three l's, here and in toJSON. Changing it on
            // only one side breaks reading of data written by the other.
            installStartBeans = parseBeans(jsonObj.optJSONArray("installlS"));
            installProgressBeans = parseBeans(jsonObj.optJSONArray("installPS"));
            tmastDownloadBeans = parseBeans(jsonObj.optJSONArray("tmastDownload"));
        } catch (Exception e) {
            BLLog.e(e);
        }
    }

    /**
     * Applies the same key-to-field mapping to an already parsed object and has no catch. A null
     * jsonObj throws NullPointerException at the first optJSONArray call instead of leaving the
     * lists null.
     */
    public DcItem(JSONObject jsonObj) {
        clickBeans = parseBeans(jsonObj.optJSONArray("click"));
        inviewBeans = parseBeans(jsonObj.optJSONArray("inview"));
        showBeans = parseBeans(jsonObj.optJSONArray("show"));
        downloadedBeans = parseBeans(jsonObj.optJSONArray("downloaded"));
        installedBeans = parseBeans(jsonObj.optJSONArray("installed"));
        downloadingBeans = parseBeans(jsonObj.optJSONArray("downloading"));
        videoStartBeans = parseBeans(jsonObj.optJSONArray("videoS"));
        videoBufferBeans = parseBeans(jsonObj.optJSONArray("videoB"));
        videoEndBeans = parseBeans(jsonObj.optJSONArray("videoE"));
        dialBeans = parseBeans(jsonObj.optJSONArray("dial"));
        deepBeans = parseBeans(jsonObj.optJSONArray("deep"));
        attachClickBeans = parseBeans(jsonObj.optJSONArray("attachClick"));
        downloadStartBeans = parseBeans(jsonObj.optJSONArray("downloadS"));
        downloadProgressBeans = parseBeans(jsonObj.optJSONArray("downloadP"));
        installStartBeans = parseBeans(jsonObj.optJSONArray("installlS"));
        installProgressBeans = parseBeans(jsonObj.optJSONArray("installPS"));
        tmastDownloadBeans = parseBeans(jsonObj.optJSONArray("tmastDownload"));
    }

    /**
     * Returns null rather than an empty list for a missing or zero-length array, so {"click":[]}
     * leaves clickBeans null. Each element is read with optString, so an object element becomes
     * its JSON text and is parsed again by DcItemBean. A bare string element such as "x" fails
     * that parse and yields a bean whose url is null. The result keeps array order, and duplicate
     * elements are kept.
     */
    private List<DcItemBean> parseBeans(JSONArray array) {
        if (array != null && array.length() > 0) {
            int len = array.length();
            List<DcItemBean> list = new ArrayList<DcItemBean>();
            for (int i = 0; i < len; i++) {
                String item = array.optString(i);
                list.add(new DcItemBean(item));
            }
            return list;
        }
        return null;
    }

    /**
     * Like every getter here, this returns the field directly, either null or the list parseBeans
     * built. Changes a caller makes to it show up in later toJSON output.
     */
    public List<DcItemBean> getClick() {
        return clickBeans;
    }

    public List<DcItemBean> getInview() {
        return inviewBeans;
    }

    public List<DcItemBean> getShow() {
        return showBeans;
    }

    public List<DcItemBean> getDownloaded() {
        return downloadedBeans;
    }

    public List<DcItemBean> getInstalled() {
        return installedBeans;
    }

    public List<DcItemBean> getDownloading() {
        return downloadingBeans;
    }

    public List<DcItemBean> getVideoS() {
        return videoStartBeans;
    }

    public List<DcItemBean> getVideoB() {
        return videoBufferBeans;
    }

    public List<DcItemBean> getVideoE() {
        return videoEndBeans;
    }

    public List<DcItemBean> getDial() {
        return dialBeans;
    }

    public List<DcItemBean> getDeep() {
        return deepBeans;
    }

    public List<DcItemBean> getAttachClick() {
        return attachClickBeans;
    }

    public List<DcItemBean> getDownloadS() {
        return downloadStartBeans;
    }

    public List<DcItemBean> getDownloadP() {
        return downloadProgressBeans;
    }

    public List<DcItemBean> getInstalllS() {
        return installStartBeans;
    }

    public List<DcItemBean> getInstallPS() {
        return installProgressBeans;
    }

    public List<DcItemBean> getTmastDownload() {
        return tmastDownloadBeans;
    }

    /**
     * Gives the compact JSON text of toJSON, so printing an instance shows only the non-empty
     * lists.
     */
    @Override
    public String toString() {
        JSONObject jsonObj = toJSON();
        return jsonObj.toString();
    }

    /**
     * Each list that is not empty becomes an array of the beans' own toJSON objects under its
     * original key. Output elements are therefore always objects, even where the input held
     * strings. A list read from two elements comes back as a two-element array.
     */
    public JSONObject toJSON() {
        JSONObject jsonObj = new JSONObject();

        try {
            // A list for which BLUtils.isEmpty is true is left out entirely rather than written as
            // an empty array. This is what makes an empty input array disappear on a round trip.
            if (!BLUtils.isEmpty(clickBeans)) {
                JSONArray array = new JSONArray();
                for (DcItemBean bean : clickBeans) {
                    array.put(bean.toJSON());
                }
                jsonObj.put("click", array);
            }
            if (!BLUtils.isEmpty(inviewBeans)) {
                JSONArray array = new JSONArray();
                for (DcItemBean bean : inviewBeans) {
                    array.put(bean.toJSON());
                }
                jsonObj.put("inview", array);
            }
            if (!BLUtils.isEmpty(showBeans)) {
                JSONArray array = new JSONArray();
                for (DcItemBean bean : showBeans) {
                    array.put(bean.toJSON());
                }
                jsonObj.put("show", array);
            }
            if (!BLUtils.isEmpty(downloadedBeans)) {
                JSONArray array = new JSONArray();
                for (DcItemBean bean : downloadedBeans) {
                    array.put(bean.toJSON());
                }
                jsonObj.put("downloaded", array);
            }
            if (!BLUtils.isEmpty(installedBeans)) {
                JSONArray array = new JSONArray();
                for (DcItemBean bean : installedBeans) {
                    array.put(bean.toJSON());
                }
                jsonObj.put("installed", array);
            }
            if (!BLUtils.isEmpty(downloadingBeans)) {
                JSONArray array = new JSONArray();
                for (DcItemBean bean : downloadingBeans) {
                    array.put(bean.toJSON());
                }
                jsonObj.put("downloading", array);
            }
            if (!BLUtils.isEmpty(videoStartBeans)) {
                JSONArray array = new JSONArray();
                for (DcItemBean bean : videoStartBeans) {
                    array.put(bean.toJSON());
                }
                jsonObj.put("videoS", array);
            }
            if (!BLUtils.isEmpty(videoBufferBeans)) {
                JSONArray array = new JSONArray();
                for (DcItemBean bean : videoBufferBeans) {
                    array.put(bean.toJSON());
                }
                jsonObj.put("videoB", array);
            }
            if (!BLUtils.isEmpty(videoEndBeans)) {
                JSONArray array = new JSONArray();
                for (DcItemBean bean : videoEndBeans) {
                    array.put(bean.toJSON());
                }
                jsonObj.put("videoE", array);
            }
            if (!BLUtils.isEmpty(dialBeans)) {
                JSONArray array = new JSONArray();
                for (DcItemBean bean : dialBeans) {
                    array.put(bean.toJSON());
                }
                jsonObj.put("dial", array);
            }
            if (!BLUtils.isEmpty(deepBeans)) {
                JSONArray array = new JSONArray();
                for (DcItemBean bean : deepBeans) {
                    array.put(bean.toJSON());
                }
                jsonObj.put("deep", array);
            }
            if (!BLUtils.isEmpty(attachClickBeans)) {
                JSONArray array = new JSONArray();
                for (DcItemBean bean : attachClickBeans) {
                    array.put(bean.toJSON());
                }
                jsonObj.put("attachClick", array);
            }
            if (!BLUtils.isEmpty(downloadStartBeans)) {
                JSONArray array = new JSONArray();
                for (DcItemBean bean : downloadStartBeans) {
                    array.put(bean.toJSON());
                }
                jsonObj.put("downloadS", array);
            }
            if (!BLUtils.isEmpty(downloadProgressBeans)) {
                JSONArray array = new JSONArray();
                for (DcItemBean bean : downloadProgressBeans) {
                    array.put(bean.toJSON());
                }
                jsonObj.put("downloadP", array);
            }
            if (!BLUtils.isEmpty(installStartBeans)) {
                JSONArray array = new JSONArray();
                for (DcItemBean bean : installStartBeans) {
                    array.put(bean.toJSON());
                }
                // Must stay spelled like the key read in the constructors, or a reread of this
                // output leaves installStartBeans null.
                jsonObj.put("installlS", array);
            }
            if (!BLUtils.isEmpty(installProgressBeans)) {
                JSONArray array = new JSONArray();
                for (DcItemBean bean : installProgressBeans) {
                    array.put(bean.toJSON());
                }
                jsonObj.put("installPS", array);
            }
            if (!BLUtils.isEmpty(tmastDownloadBeans)) {
                JSONArray array = new JSONArray();
                for (DcItemBean bean : tmastDownloadBeans) {
                    array.put(bean.toJSON());
                }
                jsonObj.put("tmastDownload", array);
            }
        } catch (JSONException e) {
            // The exception is logged and the partly built object is still returned. Keys put
            // before the failure stay, and the keys after it are missing.
            BLLog.e(e);
        }

        return jsonObj;
    }
}
