/*
 * Holds a service reference: its id and type as strings, plus score and isAtten as ints. toJSON
 * writes serviceId, type, score and isAtten, and the String constructor reads the same keys, so
 * JSON from one can be parsed by the other.
 */
package com.raltarel.feed.task.cds;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceBean {

	private String serviceId;
	private String type;
	private int score;
	private int isAtten;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String id) {
		this.serviceId = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getIsAtten() {
		return isAtten;
	}

	public void setIsAtten(int isAtten) {
		this.isAtten = isAtten;
	}

	@Override
	public String toString() {
		return toJSON().toString();
	}

	public JSONObject toJSON() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("serviceId", BLStringUtil.nonNull(serviceId));
			obj.put("type", BLStringUtil.nonNull(type));
			obj.put("score", score);
			obj.put("isAtten", isAtten);
		} catch (JSONException e) {
			BLLog.e(e);
		}
		return obj;
	}

	public ServiceBean() {
		super();
	}

	/**
	 * Missing keys give empty strings or 0. A parse failure is logged and leaves serviceId and
	 * type null and the ints at 0.
	 */
	public ServiceBean(String json) {
		super();
		try {
			JSONObject obj = new JSONObject(json);
			serviceId = obj.optString("serviceId");
			type = obj.optString("type");
			score = obj.optInt("score");
			isAtten = obj.optInt("isAtten");
		} catch (Exception e) {
			BLLog.e(e);
		}
	}
}
