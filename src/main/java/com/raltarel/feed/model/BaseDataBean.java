/*
 * Holds an id and a display text, read from and written to JSON text under the keys "id" and
 * "text".
 */
package com.raltarel.feed.model;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础数据类
 * 备注：仅仅 id 和 text
 */
public class BaseDataBean {

    private String id;//标记ID
    private String text;//展示文本

    public BaseDataBean() {
    }

    /**
     * Any exception is logged and leaves both fields null; missing keys give "".
     */
    public BaseDataBean(String json) {
        try {
            JSONObject jSon = new JSONObject(json);
            this.id = jSon.optString("id");
            this.text = jSon.optString("text");
        } catch (Exception e) {
            BLLog.e(e);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

    /**
     * Both keys are always written, each value passed through BLStringUtil.nonNull.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", BLStringUtil.nonNull(id));
            json.put("text", BLStringUtil.nonNull(text));
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return json;
    }
}
