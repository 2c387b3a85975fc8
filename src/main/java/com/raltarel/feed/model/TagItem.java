/*
 * Single text tag with an id and an alignment, parsed from and written to JSON. FeedItem reads
 * these from its tags array and groups the left-aligned ones under TAG_LEFT.
 */
package com.raltarel.feed.model;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TagItem {

    public static final int TAG_LEFT = 0;
    public static final int TAG_RIGHT = 1;

    private int id;
    private String text;
    /**
     * JSON parsing defaults the alignment to "l" when the key is absent, while the no-arg
     * constructor leaves it null. Only "l" passes FeedItem.parseTagsToArray.
     */
    private String align;

    public TagItem() {
        super();
    }

    public TagItem(String json) {
        super();
        try {
            JSONObject jSONObject = new JSONObject(json);
            id = jSONObject.optInt("id");
            text = jSONObject.optString("text");
            align = jSONObject.optString("align", "l");
        } catch (Exception e) {
            BLLog.e(e);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

    /**
     * text and align pass through BLStringUtil.nonNull before they are written.
     */
    public JSONObject toJSON() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", id);
            jo.put("text", BLStringUtil.nonNull(text));
            jo.put("align", BLStringUtil.nonNull(align));
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return jo;
    }
}
