/*
 * One dislike option of a feed item: a type code, a description and an optional nested
 * SubDislikeItem, read from and written to JSON on top of what BaseDataBean handles. FeedItem
 * builds a list of these from its newDislike array and writes each back with toJSON.
 */
package com.raltarel.feed.model;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NewDislikeItem extends BaseDataBean {

    private int type;
    private String desc;
    private SubDislikeItem sub;

    /**
     * The transient modifier keeps this out of Java serialization. toJSON does not write it
     * either, so a JSON round trip resets it to 0.
     */
    public transient int index;

    public NewDislikeItem() {
        super();
    }

    public NewDislikeItem(String json) {
        super(json);
        // Any parse failure, including one in the nested sub, is logged and leaves the later
        // fields at their defaults. sub stays null when the key is absent.
        try {
            JSONObject jSONObject = new JSONObject(json);
            type = jSONObject.optInt("type");
            desc = jSONObject.optString("desc");
            if (jSONObject.has("sub")) {
                SubDislikeItem item = new SubDislikeItem(jSONObject.optString("sub"));
                sub = item;
            }
        } catch (Exception e) {
            BLLog.e(e);
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public SubDislikeItem getSub() {
        return sub;
    }

    public void setSub(SubDislikeItem sub) {
        this.sub = sub;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = super.toJSON();
        try {
            jsonObject.put("type", type);
            // desc goes through BLStringUtil.nonNull before it is written.
            jsonObject.put("desc", BLStringUtil.nonNull(desc));

            if (sub != null) {
                jsonObject.put("sub", sub.toJSON());
            }

        } catch (JSONException e) {
            BLLog.e(e);
        }
        return jsonObject;
    }

}
