/*
 * Holds one feed entry parsed from a JSON string and writes it back to JSON under the same keys,
 * so toJSON output can be fed to the String constructor again. The constructor fills the scalar
 * fields, the picture URL list, the dislike options and the tags. Setters let callers build or
 * adjust an item by hand. getTagArray turns the stored tags into a left-aligned display row,
 * appends a comment-count tag and a time tag derived from mCommentsCount and mFeedDate, and caches
 * the parsed tags in mTagArray on first use.
 */
package com.raltarel.feed.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;
import com.raltarel.core.android.BLUtils;
import com.raltarel.feed.Utils;
import com.raltarel.feed.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedItem {

    public static final int TYPE_UNDEFINED = 0;

    public static final int TYPE_GALLEY = 2;

    public static final int TYPE_AD = 4;

    /**
     * Template codes go in mTemplate and type codes in mType. The two groups reuse some numbers (2
     * is both TEMPLATE_LOADING and TYPE_GALLEY), so compare each field only against its own group.
     */
    public static final int TEMPLATE_LASTREAD = 1;
    public static final int TEMPLATE_LOADING = 2;
    public static final int TEMPLATE_NO_PIC = 100;
    public static final int TEMPLATE_ONE_PIC = 101;
    public static final int TEMPLATE_THREE_PIC = 102;
    public static final int TEMPLATE_BIG_PIC = 103;
    public static final int TEMPLATE_VIDEO_ONE_PIC = 104;
    public static final int TEMPLATE_VIDEO_BIG_PIC = 105;
    public static final int TEMPLATE_NO_TITLE = 106;
    public static final int TEMPLATE_DOWNLOAD = 107;
    public static final int TEMPLATE_VIDEO_PLAY = 108;
    public static final int TEMPLATE_LOCATION_AD = 109;
    public static final int TEMPLATE_LOCATION_AD_NEW = 110;
    public static final int TEMPLATE_DEEPLINK = 111;
    public static final int TEMPLATE_WECHATAD = 112;
    public static final int TEMPLATE_THREE_PIC_NEW = 113;
    public static final int TEMPLATE_VIDEO_PLAY_NEW = 114;
    public static final int TEMPLATE_SERVICE = 115;
    public static final int TEMPLATE_SERVICE_NEW = 116;
    public static final int TEMPLATE_VIDEO_BIG_PIC_AD = 119;

    public static final int TEMPLATE_RELATE_NEW_VIDEO = 127;
    public static final int TEMPLATE_RELATE_NEW_VIDEO_AD = 128;
    public static final int TEMPLATE_FEED_HOTSOON_VIDEO = 129;
    public static final int TEMPLATE_BIG_OUTIN_AD = 130;

    public static final int TEMPLATE_INTEREST_120 = 120;
    public static final int TEMPLATE_INTEREST_121 = 121;

    public static final int TEMPLATE_PLUGIN = 200;

    public static final int TYPE_NEWS = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_SMALLVIDEO = 3;
    public static final int TYPE_WENDA = 5;
    public static final int TYPE_WEIBO = 6;
    public static final int TYPE_BOOK = 7;
    public static final int TYPE_MUSIC = 8;
    public static final int TYPE_WEB = 49;
    public static final int TYPE_PLUGIN = 50;
    public static final int TYPE_LASTREAD = 100;
    public static final int TYPE_LOADING = 101;
    
    public static final int TEMPLATE_SMALL_VIDEO = 123;
    public static final int TEMPLATE_VIDEO_PLAY_AD = 122;

    public static final int TEMPLATE_RELATE_NOPIC = 124;
    public static final int TEMPLATE_RELATE_ONEPIC = 125;
    
    protected int mType;

    protected int mTemplate;

    protected String mID;

    protected String mTitle;

    protected String mURL;

    protected long mFeedDate;

    protected String mCommentsCount;

    protected String mFromId;

    protected String mDeeplinkUrl;

    /**
     * Stored in JSON as the integer key "read": 1 means true, and any other value means false.
     */
    protected boolean mReaded;

    protected ArrayList<String> mPics = new ArrayList<String>();
    protected List<NewDislikeItem> mDislike = new ArrayList<NewDislikeItem>();
    protected List<TagItem> mTags = new ArrayList<TagItem>();
    /**
     * Filled lazily by getTagArray from mTags and null until that first call. It is never rebuilt
     * afterwards, so a setTags call made after that first call does not change what getTagArray
     * shows.
     */
    protected SparseArray<List<TagItem>> mTagArray;

    public FeedItem() {

    }

    /**
     * Null or empty input leaves every field at its default. A malformed string makes the
     * JSONObject constructor throw before any field is set, and the exception is logged rather
     * than propagated, leaving the item empty.
     */
    public FeedItem(String json) {
        if (json != null && json.length() > 0) {
            try {
                JSONObject jSONObject = new JSONObject(json);
                // The opt getters return 0 or "" for a missing key, so absent fields become 0 or
                // empty strings, not null.
                mType = jSONObject.optInt("type");
                mID = jSONObject.optString("id");
                mTitle = jSONObject.optString("title");
                mFromId = jSONObject.optString("fromId");
                mURL = jSONObject.optString("url");
                mDeeplinkUrl = jSONObject.optString("deeplinkUrl");
                mFeedDate = jSONObject.optLong("feedTime");
                mCommentsCount = jSONObject.optString("comment");
                mTemplate = jSONObject.optInt("template");
                mReaded = jSONObject.optInt("read") == 1;

                // Pictures must be read before tags, because the tag block below checks mPics.
                // Moving it above this loop would drop every tag.
                JSONArray jSONArray = jSONObject.optJSONArray("imgs");
                if (jSONArray != null && jSONArray.length() > 0) {
                    int len = jSONArray.length();
                    for (int i = 0; i < len; i++) {
                        mPics.add(jSONArray.optString(i));
                    }
                }

                jSONArray = jSONObject.optJSONArray("newDislike");
                if (jSONArray != null && jSONArray.length() > 0) {
                    NewDislikeItem item;
                    int len = jSONArray.length();
                    for (int i = 0; i < len; i++) {
                        // With a per-entry catch, an entry whose constructor throws is logged and
                        // skipped while the remaining entries are still added. optString on a
                        // nested object element yields its JSON text, which is what the item
                        // constructors parse.
                        try {
                            item = new NewDislikeItem(jSONArray.optString(i));
                            mDislike.add(item);
                        } catch (Exception e) {
                            BLLog.e(e);
                        }
                    }
                }

                // tags are only kept when the item has pictures
                jSONArray = jSONObject.optJSONArray("tags");
                if (jSONArray != null && jSONArray.length() > 0 && mPics != null && mPics.size() > 0) {
                    TagItem tagItem;
                    int len = jSONArray.length();
                    for (int i = 0; i < len; i++) {
                        // TagItem catches its own parse errors, so a bad element still adds a
                        // TagItem with default fields.
                        tagItem = new TagItem(jSONArray.optString(i));
                        mTags.add(tagItem);
                    }
                }
            } catch (JSONException e) {
                BLLog.e(e);
            }
        }
    }

    public void decode(String json) {

    }

    public String getFromId() {
        return mFromId;
    }

    public void setFromId(String fromId) {
        this.mFromId = fromId;
    }

    public void setTemplate(int temp) {
        mTemplate = temp;
    }

    public int getTemplate() {
        return this.mTemplate;
    }

    public void addPic(String photo) {
        mPics.add(photo);
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setCommentsCount(String count) {
        this.mCommentsCount = count;
    }

    public void setID(String id) {
        this.mID = id;
    }

    public void setURL(String url) {
        this.mURL = url;
    }

    public void setType(int t) {
        this.mType = t;
    }

    public void setFeedDate(long lo) {
        this.mFeedDate = lo;
    }

    public String getID() {
        return mID;
    }

    /**
     * Extracts the docId parameter from mURL through BLStringUtil.getParamFromUrl. It is computed
     * on every call, not stored.
     */
    public String getDocId() {
        return BLStringUtil.getParamFromUrl(mURL, "docId");
    }

    public String getURL() {
        return mURL;
    }

    public int getType() {
        return mType;
    }

    public int getPicCount() {
        return mPics.size();
    }

    /**
     * A negative or too-large index returns null instead of throwing. With 3 pictures, index 3
     * gives null.
     */
    public String getPicUrl(int index) {
        if (index >= 0 && index < mPics.size())
            return mPics.get(index);
        return null;
    }

    public String getTitle() {
        return mTitle;
    }

    public long getFeedDate() {
        return mFeedDate;
    }

    public String getCommentsCount() {
        return mCommentsCount;
    }

    public String getDeeplinkUrl() {
        return mDeeplinkUrl;
    }

    public void setDeeplinkUrl(String link) {
        mDeeplinkUrl = link;
    }
    
    public boolean isReaded() {
        return mReaded;
    }
    
    public void setReaded(boolean readed) {
        mReaded = readed;
    }

    public List<NewDislikeItem> getDislike() {
        return mDislike;
    }

    public void setDislike(List<NewDislikeItem> dislike) {
        this.mDislike = dislike;
    }

    public List<TagItem> getTags() {
        return mTags;
    }

    public void setTags(List<TagItem> tags) {
        this.mTags = tags;
    }

    /**
     * Drops tags whose text ends with 播放 or 评论, then keeps only those whose align is "l" and
     * stores them under TAG_LEFT; any other alignment is discarded. An empty list, or one with no
     * surviving left tag, yields an empty SparseArray.
     */
    protected SparseArray<List<TagItem>> parseTagsToArray(List<TagItem> list) {
        if (BLUtils.isEmpty(list)) {
            return new SparseArray<List<TagItem>>();
        }
        SparseArray<List<TagItem>> sparseArray = new SparseArray<List<TagItem>>();

        List<TagItem> leftTags = new ArrayList<TagItem>();

        for (TagItem item : list) {
            if (item.getText().endsWith("播放") || item.getText().endsWith("评论")) {
                continue;
            }
            if ("l".equals(item.getAlign())) {
                leftTags.add(item);
            }
        }
        if (leftTags.size() > 0) {
            sparseArray.put(TagItem.TAG_LEFT, leftTags);
        }

        return sparseArray;
    }

    /**
     * Returns a new SparseArray on each call, and its TAG_LEFT list always exists, even when
     * empty.
     */
    public SparseArray<List<TagItem>> getTagArray() {
        SparseArray<List<TagItem>> array = new SparseArray<List<TagItem>>();
        if (mTagArray == null) {
            mTagArray = parseTagsToArray(mTags);
        }

        List<TagItem> left = mTagArray.get(TagItem.TAG_LEFT);

        if (left == null) {
            left = new ArrayList<TagItem>();
            array.put(TagItem.TAG_LEFT, left);
        }
        // Because the list is copied here, the comment and time tags added below never reach
        // mTagArray. Calling this method twice therefore does not double them.
        left = new ArrayList<TagItem>(left);
        array.put(TagItem.TAG_LEFT, left);

        if (!TextUtils.isEmpty(mCommentsCount)) {
            String countStr = mCommentsCount;
            // A numeric count is reformatted by Utils.convertCommentCount, while other non-empty
            // text is used unchanged. For example, "15" becomes convertCommentCount(15) followed
            // by 评论, and a result of "0" adds no tag.
            if (BLStringUtil.isNumber(countStr)) {
                countStr = Utils.convertCommentCount(Integer.valueOf(countStr));
            }
            if (!"0".equals(countStr)) {
                TagItem tagItem = new TagItem();
                tagItem.setText(countStr + "评论");
                left.add(tagItem);
            }
        }

        // A zero or negative feed time adds no time tag. If DateUtil fails, the error is logged
        // and only the time tag is skipped.
        if (mFeedDate > 0) {
            try {
                TagItem tagItem = new TagItem();
                tagItem.setText(DateUtil.convertCommentTime(mFeedDate));
                left.add(tagItem);
            } catch (Exception e) {
                BLLog.e(e);
            }
        }
        return array;
    }

    /**
     * Writes the keys the String constructor reads. Lists are written only when non-empty, and
     * org.json's put removes a key whose value is null. After a round trip, such fields therefore
     * come back as empty strings or empty lists.
     */
    public JSONObject toJSON() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", mType);
            jo.put("id", mID);
            jo.put("title", mTitle);
            jo.put("fromId", mFromId);
            jo.put("url", mURL);
            jo.put("deeplinkUrl", mDeeplinkUrl);
            jo.put("feedTime", mFeedDate);
            jo.put("comment", mCommentsCount);
            jo.put("template", mTemplate);
            // Written as 1 or 0, which matches the constructor's == 1 test.
            jo.put("read", mReaded ? 1 : 0);

            if (!BLUtils.isEmpty(mPics)) {
                JSONArray array = new JSONArray();
                for (String pic : mPics) {
                    array.put(pic);
                }
                jo.put("imgs", array);
            }

            if (!BLUtils.isEmpty(mDislike)) {
                JSONArray array = new JSONArray();
                for (NewDislikeItem pic : mDislike) {
                    // Each dislike entry is written as a nested object, which the constructor
                    // later reads back as text through optString.
                    array.put(pic.toJSON());
                }
                jo.put("newDislike", array);
            }

            if (!BLUtils.isEmpty(mTags)) {
                JSONArray array = new JSONArray();
                for (TagItem pic : mTags) {
                    array.put(pic.toJSON());
                }
                jo.put("tags", array);
            }

        } catch (JSONException e) {
            BLLog.e(e);
        }

        return jo;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

}
