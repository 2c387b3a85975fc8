/*
 * Holds one video's fields and converts them to and from a JSONObject with the same six keys, so a
 * string from toString can be fed back to the JSON constructor. The JSON constructor reads with
 * opt calls and logs any exception through BLLog instead of throwing. toJSON writes every field
 * back and logs rather than throws on JSONException.
 */
package com.raltarel.feed.task.cds;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoBean {
    private String vid;
    private int dura;
    private String src;
    private String type;
    /**
     * Kept as text rather than a number, both when read from JSON and when written back.
     */
    private String playCnt;
    private double size;

    public VideoBean() {
    }

    /**
     * Missing keys fall back to the org.json opt defaults: an empty string for the text fields, 0
     * for dura and 0 for size. If the string cannot be parsed, every field keeps its Java default
     * of null or 0.
     */
    public VideoBean(String json) {
        try {
            JSONObject js = new JSONObject(json);
            vid = js.optString("vid");
            dura = js.optInt("dura");
            src = js.optString("src");
            type = js.optString("type");
            playCnt = js.optString("playCnt");
            size = js.optDouble("size", 0);
        } catch (Exception e) {
            BLLog.e(e);
        }
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getDura() {
        return dura;
    }

    public void setDura(int dura) {
        this.dura = dura;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlayCnt() {
        return playCnt;
    }

    public void setPlayCnt(String playCnt) {
        this.playCnt = playCnt;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

    public JSONObject toJSON() {
        JSONObject js = new JSONObject();
        try {
            js.put("vid", BLStringUtil.nonNull(vid));
            js.put("dura", dura);
            js.put("src", BLStringUtil.nonNull(src));
            js.put("type", BLStringUtil.nonNull(type));
            js.put("playCnt", BLStringUtil.nonNull(playCnt));
            js.put("size", size);
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return js;
    }

}
