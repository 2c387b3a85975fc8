/*
 * Describes a feed channel: type, id, title, URL and tab id. It can be built from a JSONObject,
 * from JSON text, or with defaults, and toJSON writes the keys the constructors read. equals and
 * hashCode both use id, type, title and URL and leave out the tab id, so two channels differing
 * only in tab id count as equal.
 */
package com.raltarel.feed.model;

import com.raltarel.core.BLLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelItem {
    protected int mType;//频道类型
    protected String mID;//频道ID
    protected String mTitle;//标题
    //网址栏目的时候需要，网址
    protected String mURL;
    /**
     * Defaults to 1 when "tabId" is missing.
     */
    protected int mTabId; //频道标签

    /** 频道类型 */
    // 普通频道
    public static final int TYPE_FEED = 0;
    // 网址频道
    public static final int TYPE_WEB = 1;
    // 小视频频道
    public static final int TYPE_SMALL_VIDEO = 2;

    /**
     * No null check here, unlike the String constructor.
     */
    public ChannelItem(JSONObject joItem) {

        mType = joItem.optInt("type");
        mID = joItem.optString("id");
        mTitle = joItem.optString("title");
        mURL = joItem.optString("url");
        mTabId = joItem.optInt("tabId", 1);
    }

    /**
     * A successful parse returns early. Null, empty or malformed text falls through to the
     * defaults below: type 0, empty strings and tab 1.
     */
    public ChannelItem(String strItem) {
        if (strItem != null && strItem.length()>0)
        {

            try {

                JSONObject joItem = new JSONObject(strItem);
                mType = joItem.optInt("type");
                mID = joItem.optString("id");
                mTitle = joItem.optString("title");
                mURL = joItem.optString("url");
                mTabId = joItem.optInt("tabId", 1);
                return;
            } catch (JSONException e) {
                BLLog.e(e);
            }
        }

        mType = 0;
        mID = "";
        mTitle = "";
        mURL = "";
        mTabId = 1;

    }

    public ChannelItem()
    {
        mType = 0;
        mID = "";
        mTitle = "";
        mURL = "";
        mTabId = 1;
    }

    public int getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }
    public String getID() {
        return mID;
    }

    public String getUrl() {
        return mURL;
    }

    public void setID(String ID) {
        this.mID = ID;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setUrl(String url) {
        this.mURL = url;
    }

    public int getTabId() {
        return mTabId;
    }

    public void setTabId(int mTabId) {
        this.mTabId = mTabId;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", mID);
            json.put("title", mTitle);
            json.put("type", mType);
            json.put("url", mURL);
            json.put("tabId", mTabId);
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return json;
    }

    @Override
    public String toString() {
        JSONObject jobj = toJSON();
        return jobj.toString();
    }

    @Override
    public boolean equals(Object o)
    {
        // Matching id, type, title and URL make two channels equal; otherwise it falls back to
        // identity.
        if(o instanceof ChannelItem) {
            ChannelItem cItem = (ChannelItem)o;
            if(mID.equals(cItem.mID) && mType == cItem.mType && mTitle.equals(cItem.mTitle) && mURL.equals(cItem.mURL)){
                return true;
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode()
    {
        // Combines the same four fields as equals in the usual 31-multiplier way, treating null as
        // 0, so equal channels get equal hashes.
        int h = mID != null ? mID.hashCode() : 0;
        h = 31 * h + mType;
        h = 31 * h + (mTitle != null ? mTitle.hashCode() : 0);
        h = 31 * h + (mURL != null ? mURL.hashCode() : 0);
        return h;
    }
}
