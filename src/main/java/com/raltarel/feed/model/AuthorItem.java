/*
 * Author of a video ad, holding a name and a head field, read from and written to JSON text under
 * those same keys.
 */
package com.raltarel.feed.model;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorItem {

    private String name;
    private String head;

    public AuthorItem() {
    }

    /**
     * Parse errors are logged and leave both fields null; missing keys become "".
     */
    public AuthorItem(String json) {
        try {
            JSONObject jSon = new JSONObject(json);
            this.name = jSon.optString("name");
            this.head = jSon.optString("head");
        } catch (Exception e) {
            BLLog.e(e);
        }
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

    /**
     * toString uses this output, so it can be fed back to the JSON constructor.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", BLStringUtil.nonNull(name));
            json.put("head", BLStringUtil.nonNull(head));
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return json;
    }
}
