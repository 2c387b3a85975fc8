/*
 * Second-level dislike menu nested under a NewDislikeItem: a title, a showReport value and a list
 * of BaseDataBean entries. It is parsed from JSON and written back with toJSON using the same
 * keys.
 */
package com.raltarel.feed.model;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;
import com.raltarel.core.android.BLUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubDislikeItem {

    private String title;

    private int showReport;

    /**
     * Stays null unless the JSON has a non-empty items array or setItems is called, so getItems
     * may return null.
     */
    private List<BaseDataBean> items;

    public SubDislikeItem() {
        super();
    }

    public SubDislikeItem(String json) {
        super();
        // Failures are logged, not thrown. With a malformed string every field keeps its default
        // and items stays null.
        try {
            JSONObject jSONObject = new JSONObject(json);
            title = jSONObject.optString("title");
            showReport = jSONObject.optInt("showReport");

            JSONArray jSONArray = jSONObject.optJSONArray("items");

            if (jSONArray != null && jSONArray.length() > 0) {
                int len = jSONArray.length();
                items = new ArrayList<BaseDataBean>();
                BaseDataBean dataBean;
                // Each element's text is passed to BaseDataBean. If an entry throws, the loop
                // ends, and the catch below leaves the entries already added in items.
                for (int i = 0; i < len; i++) {
                    dataBean = new BaseDataBean(jSONArray.optString(i));
                    items.add(dataBean);
                }
            }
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

    public int getShowReport() {
        return showReport;
    }

    public void setShowReport(int showReport) {
        this.showReport = showReport;
    }

    public List<BaseDataBean> getItems() {
        return items;
    }

    public void setItems(List<BaseDataBean> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

    public JSONObject toJSON() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("title", BLStringUtil.nonNull(title));
            jSONObject.put("showReport", showReport);
            // An empty or absent list writes no items key, which the constructor reads back as
            // null items.
            if (!BLUtils.isEmpty(items)) {
                JSONArray array = new JSONArray();
                for (BaseDataBean item : items) {
                    array.put(item.toJSON());
                }
                jSONObject.put("items", array);
            }
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return jSONObject;
    }
}
