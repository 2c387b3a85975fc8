/*
 * Attachment of an ad: a title, a button type and text, a URL and a phone number. It is read from
 * JSON text and written back under the same five keys, and toString returns that JSON text.
 */
package com.raltarel.feed.model;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachItem {

    /**
     * Known btnType values; btnType is kept as a string, so these compare as strings.
     */
    public static final String ATTACH_WEB = "1";
    public static final String ATTACH_FORM = "2";
    public static final String ATTACH_DOWNLOAD = "3";
    public static final String ATTACH_TEL = "4";

    private String title;
    private String btnType;
    private String btnTxt;
    private String url;
    private String tel;

    public AttachItem() {
    }

    /**
     * Any exception is caught and logged, leaving all fields null. optString gives "" for keys
     * that are missing.
     */
    public AttachItem(String json) {
        try {
            JSONObject jSon = new JSONObject(json);
            this.title = jSon.optString("title");
            this.btnType = jSon.optString("btnType");
            this.btnTxt = jSon.optString("btnTxt");
            this.url = jSon.optString("url");
            this.tel = jSon.optString("tel");
        } catch (Exception e) {
            BLLog.e(e);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBtnType() {
        return btnType;
    }

    public void setBtnType(String btnType) {
        this.btnType = btnType;
    }

    public String getBtnTxt() {
        return btnTxt;
    }

    public void setBtnTxt(String btnTxt) {
        this.btnTxt = btnTxt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

    /**
     * All five keys are always written, each value passed through BLStringUtil.nonNull.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", BLStringUtil.nonNull(title));
            json.put("btnType", BLStringUtil.nonNull(btnType));
            json.put("btnTxt", BLStringUtil.nonNull(btnTxt));
            json.put("url", BLStringUtil.nonNull(url));
            json.put("tel", BLStringUtil.nonNull(tel));
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return json;
    }
}
