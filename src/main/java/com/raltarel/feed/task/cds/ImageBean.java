/*
 * Holds one image's URL, width and height, and converts it to and from JSON. toJSON and the String
 * constructor use the same keys url, w and h, so output of toJSON can be parsed back by the String
 * constructor.
 */
package com.raltarel.feed.task.cds;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageBean {

	private String url;
	private int h;
	private int w;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	@Override
	public String toString() {
		return toJSON().toString();
	}

	public JSONObject toJSON() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("url", BLStringUtil.nonNull(url));
			obj.put("w", w);
			obj.put("h", h);
		} catch (JSONException e) {
			BLLog.e(e);
		}
		return obj;
	}

	public ImageBean() {
		super();
	}

	/**
	 * A missing w or h reads as 0 and a missing url as an empty string; any parse error is logged
	 * and leaves the defaults.
	 */
	public ImageBean(String json) {
		super();
		try {
			JSONObject obj = new JSONObject(json);
			url = obj.optString("url");
			w = obj.optInt("w");
			h = obj.optInt("h");
		} catch (Exception e) {
			BLLog.e(e);
		}
	}
}
