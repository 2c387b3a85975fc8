/*
 * Extends ChannelItem with one optional DcItem, read from the "dc" key and written back under it.
 * ChannelItem parses the same text first, and this class parses it again only for "dc". Each of
 * the three getters builds a fresh list holding the DcItem's entries for one event. The list is
 * empty when the DcItem or its list is absent, so callers never get null.
 */
package com.raltarel.feed.model;

import com.raltarel.core.BLLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtChannelItem extends ChannelItem {
    private DcItem dcItem;

    public ExtChannelItem() {
        super();
    }

    public ExtChannelItem(String str) {
        super(str);

        if (str != null && str.length() > 0) {
            try {
                JSONObject jsonObj = new JSONObject(str);
                if (jsonObj.has("dc")) {
                    // optString turns an object value into its JSON text, which the DcItem string
                    // constructor parses again. A non-object value yields a DcItem with all lists
                    // null.
                    dcItem = new DcItem(jsonObj.optString("dc"));
                }
            } catch (JSONException e) {
                BLLog.e(e);
            }
        }
    }

    /**
     * A null argument is ignored, so once set the DcItem can be replaced but never cleared.
     */
    public void setDcItem(DcItem dcItem) {
        if (dcItem != null) {
            this.dcItem = dcItem;
        }
    }

    /**
     * Copies the references into a new list, so adding to or removing from the result leaves the
     * DcItem's own list unchanged.
     */
    public List<DcItemBean> getClickDc() {
        List<DcItemBean> clickDcs = new ArrayList<DcItemBean>();
        if (dcItem != null) {
            List<DcItemBean> list = dcItem.getClick();
            if (list != null && list.size() > 0) {
                clickDcs.addAll(list);
            }
        }
        return clickDcs;
    }

    public List<DcItemBean> getInviewDc() {
        List<DcItemBean> inviewDcs = new ArrayList<DcItemBean>();
        if (dcItem != null) {
            List<DcItemBean> list = dcItem.getInview();
            if (list != null && list.size() > 0) {
                inviewDcs.addAll(list);
            }
        }
        return inviewDcs;
    }

    public List<DcItemBean> getShowDc() {
        List<DcItemBean> showDcs = new ArrayList<DcItemBean>();
        if (dcItem != null) {
            List<DcItemBean> list = dcItem.getShow();
            if (list != null && list.size() > 0) {
                showDcs.addAll(list);
            }
        }
        return showDcs;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObj = super.toJSON();

        try {
            if (dcItem != null) {
                // Written as a nested object and left out when no DcItem is held, which matches
                // the has("dc") check in the constructor.
                jsonObj.put("dc", dcItem.toJSON());
            }
        } catch (JSONException e) {
            BLLog.e(e);
        }

        return jsonObj;
    }
}
