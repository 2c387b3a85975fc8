/*
 * Parses one feed entry from a JSON string into fields and nested beans, and writes them back out
 * with the same key names. The String constructor reads scalar keys with org.json opt* defaults,
 * builds DcItem and AuthorItem only when their keys exist, and fills the item, feedback and
 * newDislike lists only from non-empty arrays. Most of the convenience getters further down read
 * only the first element of item and fall back to "", null or 0 when BLUtils.isEmpty reports that
 * list empty. Setters assign fields directly with no validation.
 */
package com.raltarel.feed.task.cds;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;
import com.raltarel.core.android.BLUtils;
import com.raltarel.feed.model.AttachItem;
import com.raltarel.feed.model.AuthorItem;
import com.raltarel.feed.model.BaseDataBean;
import com.raltarel.feed.model.DcItem;
import com.raltarel.feed.model.NewDislikeItem;
import com.raltarel.feed.model.TagItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedCdsBean {
    private int type;
    private int template;
    private String bgTemp;
    private DcItem dc;
    private String id;
    private boolean repeat;
    /**
     * Stays null after parsing when the JSON has no "item" array or an empty one, so code reading
     * it directly must handle null as well as an empty list.
     */
    private List<FeedCdsItemBean> item;
    private String token;
    private String recinfo;
    private int mdaType;
    private int forceLoad;
    private int validPeriod;
    private AuthorItem author;
    private int contentType;
    /**
     * Parsed from the integer key "isNative" and written back as 1 or 0, so any value other than 1
     * (for example 2) becomes false and is later written as 0.
     */
    private boolean nativeFlag;
    private int category;
    private int imgCnt;
    private String fromId;
    private List<BaseDataBean> feedback;

    private int preload;
    private int multiChoice;
    private List<NewDislikeItem> newDislike;

    /**
     * Leaves every field at its Java default: null references, 0 and false.
     */
    public FeedCdsBean() {

    }

    /**
     * A null or empty string skips parsing entirely, giving the same state as the no-arg
     * constructor; a JSONException is logged and swallowed, so fields already assigned before it
     * stay set and later ones keep their defaults.
     */
    public FeedCdsBean(String json) {
        if (json != null && json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optInt yields 0, optString yields "" and optBoolean yields false for a missing
                // key, so absent keys never throw here.
                this.type = jsonObject.optInt("type");
                this.template = jsonObject.optInt("template");
                this.bgTemp = jsonObject.optString("bgTemp");
                this.id = jsonObject.optString("id");
                this.repeat = jsonObject.optBoolean("repeat");
                this.token = jsonObject.optString("token");
                this.recinfo = jsonObject.optString("recinfo");
                this.mdaType = jsonObject.optInt("mdaType");
                this.forceLoad = jsonObject.optInt("forceLoad");
                this.validPeriod = jsonObject.optInt("validPeriod");
                this.contentType = jsonObject.optInt("contentType");
                this.nativeFlag = jsonObject.optInt("isNative") == 1;
                this.category = jsonObject.optInt("category");
                this.imgCnt = jsonObject.optInt("imgCnt");
                this.fromId = jsonObject.optString("fromId");
                this.preload = jsonObject.optInt("preload");
                this.multiChoice = jsonObject.optInt("multiChoice");

                // The has check leaves dc null when the key is absent; optString passes the nested
                // value's JSON text on to the DcItem constructor.
                if (jsonObject.has("dc")) {
                    this.dc = new DcItem(jsonObject.optString("dc"));
                }
                if (jsonObject.has("author")) {
                    this.author = new AuthorItem(jsonObject.optString("author"));
                }

                // optJSONArray returns null both when the key is missing and when its value is not
                // an array, and both cases leave item null.
                JSONArray jsonArray = jsonObject.optJSONArray("item");
                if (jsonArray != null && jsonArray.length() > 0) {
                    int mediaSize = jsonArray.length();
                    this.item = new ArrayList<>();
                    for (int index = 0; index < mediaSize; index++) {
                        // Each element is handed over as its string form and parsed again by
                        // FeedCdsItemBean.
                        FeedCdsItemBean itemBean = new FeedCdsItemBean(jsonArray.optString(index));
                        this.item.add(itemBean);
                    }
                }

                JSONArray feedbackArray = jsonObject.optJSONArray("feedback");
                if (feedbackArray != null && feedbackArray.length() > 0) {
                    int size = feedbackArray.length();
                    this.feedback = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        BaseDataBean dataBean = new BaseDataBean(feedbackArray.optString(i));
                        this.feedback.add(dataBean);
                    }
                }

                JSONArray newDislikeArray = jsonObject.optJSONArray("newDislike");
                if (newDislikeArray != null && newDislikeArray.length() > 0) {
                    int size = newDislikeArray.length();
                    this.newDislike = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        // The per-element try means an exception from one dislike entry is logged,
                        // that entry is skipped and the remaining entries are still added; only
                        // for this list does the catch sit inside the loop.
                        try {
                            NewDislikeItem dataBean = new NewDislikeItem(newDislikeArray.optString(i));
                            this.newDislike.add(dataBean);
                        } catch (Exception e) {
                            BLLog.e(e);
                        }
                    }
                }

            } catch (JSONException e) {
                BLLog.e(e);
            }
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public String getBgTemp() {
        return bgTemp;
    }

    public void setBgTemp(String bgTemp) {
        this.bgTemp = bgTemp;
    }

    public DcItem getDc() {
        return dc;
    }

    public void setDc(DcItem dc) {
        this.dc = dc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /**
     * Returns the field itself, so a caller that modifies the list changes this bean's content.
     */
    public List<FeedCdsItemBean> getItem() {
        return item;
    }

    public void setItem(List<FeedCdsItemBean> item) {
        this.item = item;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRecinfo() {
        return recinfo;
    }

    public void setRecinfo(String recinfo) {
        this.recinfo = recinfo;
    }

    public int getMdaType() {
        return mdaType;
    }

    public void setMdaType(int mdaType) {
        this.mdaType = mdaType;
    }

    public int getForceLoad() {
        return forceLoad;
    }

    public void setForceLoad(int forceLoad) {
        this.forceLoad = forceLoad;
    }

    public int getValidPeriod() {
        return validPeriod;
    }

    public void setValidPeriod(int validPeriod) {
        this.validPeriod = validPeriod;
    }

    public AuthorItem getAuthor() {
        return author;
    }

    public void setAuthor(AuthorItem author) {
        this.author = author;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public boolean isNative() {
        return nativeFlag;
    }

    public void setNative(boolean nativeFlag) {
        this.nativeFlag = nativeFlag;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getImgCnt() {
        return imgCnt;
    }

    public void setImgCnt(int imgCnt) {
        this.imgCnt = imgCnt;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public List<BaseDataBean> getFeedback() {
        return feedback;
    }

    public void setFeedback(List<BaseDataBean> feedback) {
        this.feedback = feedback;
    }

    public int getPreload() {
        return preload;
    }

    public void setPreload(int preload) {
        this.preload = preload;
    }

    public int getMultiChoice() {
        return multiChoice;
    }

    public void setMultiChoice(int multiChoice) {
        this.multiChoice = multiChoice;
    }

    public List<NewDislikeItem> getNewDislike() {
        return newDislike;
    }

    public void setNewDislike(List<NewDislikeItem> newDislike) {
        this.newDislike = newDislike;
    }

    /**
     * Uses only the first item; any further items are ignored by this and the following derived
     * getters.
     */
    public String getTitle(){
        return BLUtils.isEmpty(item) ? "" : BLStringUtil.nonNull(item.get(0).getTitle());
    }

    public String getUrl() {
        return BLUtils.isEmpty(item) ? "" : BLStringUtil.nonNull(item.get(0).getUrl());
    }

    public String getDeeplinkUrl() {
        return BLUtils.isEmpty(item) ? "" : BLStringUtil.nonNull(item.get(0).getDeeplinkUrl());
    }

    /**
     * Counts the images of the first item, not the parsed imgCnt field; an entry with no item or
     * no images gives 0.
     */
    public int getImgSize() {
        int size = 0;
        if (!BLUtils.isEmpty(item)) {
            FeedCdsItemBean itemBean = item.get(0);
            if (!BLUtils.isEmpty(itemBean.getImgs())) {
                size = itemBean.getImgs().size();
            }
        }
        return size;
    }

    /**
     * Returns null rather than an empty list when there is no item, unlike the string getters
     * above that return "".
     */
    public List<ImageBean> getImgs() {
        return BLUtils.isEmpty(item) ? null : item.get(0).getImgs();
    }

    public int getLikeCount() {
        return !BLUtils.isEmpty(item) ? item.get(0).getLikeCnt() : 0;
    }

    /**
     * Does nothing when there is no item, so the new count is silently dropped.
     */
    public void setLikeCount(int count){
        if(!BLUtils.isEmpty(item)){
            item.get(0).setLikeCnt(count);
        }
    }

    /**
     * playCnt is a string, so a value that Integer.parseInt cannot read, such as "1.2k" or null,
     * throws NumberFormatException, which is logged and leaves the result at 0.
     */
    public int getPlayCount(){
        int count = 0;
        if(!BLUtils.isEmpty(item)){
            if(item.get(0).getVideo()!=null){
                try{
                    count = Integer.parseInt(item.get(0).getVideo().getPlayCnt());
                }catch (Exception e){
                    BLLog.e(e);
                }
            }
        }
        return count;
    }

    /**
     * The nested ternary returns "" both for no item and for an item without video; otherwise the
     * src value is returned unchanged, without BLStringUtil.nonNull.
     */
    public String getVideoUrl() {
        return BLUtils.isEmpty(item) ? "" : item.get(0).getVideo() != null ? item.get(0).getVideo().getSrc() : "";
    }

    public String getVideoId() {
        return BLUtils.isEmpty(item) ? "" : item.get(0).getVideo() != null ? item.get(0).getVideo().getVid() : "";
    }

    /**
     * Requires a non-empty item list even though author is a separate field, so an entry with an
     * author but no items yields ""; otherwise the name is trimmed, turning " abc " into "abc".
     */
    public String getAuthorName() {
        return BLUtils.isEmpty(item) ? "" : author != null ? BLStringUtil.nonNull(author.getName()).trim() : "";
    }

    /**
     * Unlike getAuthorName this does not check item, and the head value is returned without
     * passing through BLStringUtil.nonNull.
     */
    public String getAuthorAvatar() {
        return author != null ? author.getHead() : "";
    }

    /**
     * Height of the first image of the first item, or 0 when either list is empty.
     */
    public int getImageHeight() {
        return (!BLUtils.isEmpty(item) && !BLUtils.isEmpty(item.get(0).getImgs())) ? item.get(0).getImgs().get(0).getH() : 0;
    }

    public int getImageWidth() {
        return (!BLUtils.isEmpty(item) && !BLUtils.isEmpty(item.get(0).getImgs())) ? item.get(0).getImgs().get(0).getW() : 0;
    }

    /**
     * Raw string form of the count that getPlayCount parses into an int; returns "" when there is
     * no item or no video.
     */
    public String getPlayCnt() {
        return (!BLUtils.isEmpty(item) && item.get(0).getVideo() != null) ? item.get(0).getVideo().getPlayCnt() : "";
    }

    public String getComment() {
        return BLUtils.isEmpty(item) ? "" : item.get(0).getComment();
    }

    public String getFeedTime() {
        return BLUtils.isEmpty(item) ? "" : item.get(0).getFeedTime();
    }

    public List<TagItem> getTags() {
        return BLUtils.isEmpty(item) ? null : item.get(0).getTags();
    }

    /**
     * The 0 fallback is widened to long to match the duration type.
     */
    public long getVideoDura() {
        return (!BLUtils.isEmpty(item) && item.get(0).getVideo() != null) ? item.get(0).getVideo().getDura() : 0;
    }

    public double getVideoSize() {
        return (!BLUtils.isEmpty(item) && item.get(0).getVideo() != null) ? item.get(0).getVideo().getSize() : 0;
    }

    public AttachItem getAttachItem() {
        return BLUtils.isEmpty(item) ? null : item.get(0).getAttach();
    }

    /**
     * Like the download and button getters below, this returns null rather than "" when there is
     * no item.
     */
    public AdApk getAdApk() {
        return BLUtils.isEmpty(item) ? null : item.get(0).getApp();
    }

    public String getDownloadUrl() {
        return BLUtils.isEmpty(item) ? null : item.get(0).getDlUrl();
    }

    public String getDownloadText() {
        return BLUtils.isEmpty(item) ? null : item.get(0).getDlText();
    }

    public String getDownloadMd5() {
        return BLUtils.isEmpty(item) ? null : item.get(0).getDownloadMd5();
    }

    public int getAction() {
        return BLUtils.isEmpty(item) ? 0 : item.get(0).getAction();
    }

    public String getBtnText() {
        return BLUtils.isEmpty(item) ? null : item.get(0).getBtnTxt();
    }

    public String getTel() {
        return BLUtils.isEmpty(item) ? null : item.get(0).getTel();
    }

    /**
     * String fields pass through BLStringUtil.nonNull, so every scalar key is written on each
     * call; dc and author are written only when set, and lists only when BLUtils.isEmpty reports
     * them non-empty. If any put throws, the exception is logged and the partly filled object is
     * still returned.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", this.type);
            json.put("template", this.template);
            json.put("bgTemp", BLStringUtil.nonNull(this.bgTemp));
            json.put("id", BLStringUtil.nonNull(this.id));
            json.put("repeat", this.repeat);
            json.put("token", BLStringUtil.nonNull(this.token));
            json.put("recinfo", BLStringUtil.nonNull(this.recinfo));
            json.put("mdaType", this.mdaType);
            json.put("forceLoad", this.forceLoad);
            json.put("validPeriod", this.validPeriod);
            json.put("contentType", this.contentType);
            // Converts the boolean back to the 1/0 integer form that the constructor compares
            // against.
            json.put("isNative", this.nativeFlag ? 1 : 0);
            json.put("category", this.category);
            json.put("imgCnt", this.imgCnt);
            json.put("fromId", BLStringUtil.nonNull(this.fromId));
            json.put("preload", this.preload);
            json.put("multiChoice", this.multiChoice);

            if (null != this.dc) {
                json.put("dc", this.dc.toJSON());
            }

            if (null != this.author) {
                json.put("author", this.author.toJSON());
            }

            // An empty list and a null list both omit the key, so a bean given an empty list by
            // setItem comes back with a null list after being parsed from this output.
            if (!BLUtils.isEmpty(item)) {
                JSONArray array = new JSONArray();
                for (FeedCdsItemBean itemBean : this.item) {
                    array.put(itemBean.toJSON());
                }
                json.put("item", array);
            }

            if (!BLUtils.isEmpty(feedback)) {
                JSONArray array = new JSONArray();
                for (BaseDataBean feedbackItem : this.feedback) {
                    array.put(feedbackItem.toJSON());
                }
                json.put("feedback", array);
            }

            if (!BLUtils.isEmpty(newDislike)) {
                JSONArray array = new JSONArray();
                for (NewDislikeItem dislikeItem : this.newDislike) {
                    array.put(dislikeItem.toJSON());
                }
                json.put("newDislike", array);
            }
        } catch (Exception e) {
            BLLog.e(e);
        }
        return json;
    }

    @Override
    public String toString() {
        // Produces the JSON text of toJSON, which the String constructor reads back using the same
        // keys.
        return toJSON().toString();
    }

}
