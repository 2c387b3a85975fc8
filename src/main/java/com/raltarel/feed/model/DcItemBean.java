/*
 * Holds one url taken from the "url" key of a JSON object and writes it back under that key.
 */
package com.raltarel.feed.model;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DcItemBean {
    private String url;

    public DcItemBean() {

    }

    public DcItemBean(String str) {
        try {
            JSONObject jsonObj = new JSONObject(str);
            // If the text is not a JSON object, the failure is logged and url stays null.
            url = jsonObj.optString("url");
        } catch (Exception e) {
            BLLog.e(e);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String u) {
        url = u;
    }

    @Override
    public String toString() {
        JSONObject jsonObj = toJSON();
        return jsonObj.toString();
    }

    public JSONObject toJSON() {
        JSONObject jsonObj = new JSONObject();

        try {
            // A null url, as after a failed parse or the no-arg constructor, reaches
            // BLStringUtil.nonNull here before being put.
            jsonObj.put("url", BLStringUtil.nonNull(url));
        } catch (JSONException e) {
            BLLog.e(e);
        }

        return jsonObj;
    }
}
