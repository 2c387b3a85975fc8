/*
 * Holds one comment entry with uhid, user image, comment id and comment text, all kept as strings.
 * toJSON writes the four fields under their own names and the String constructor reads the same
 * keys, so JSON from one can be parsed by the other. Failures are logged and swallowed.
 */
package com.raltarel.feed.task.cds;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsComment {

	private String uhid;
	private String userImg;
	private String cmtId;
	private String comment;

	public String getUhid() {
		return uhid;
	}

	public void setUhid(String uhid) {
		this.uhid = uhid;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
	
	public String getCmtId() {
		return cmtId;
	}

	public void setCmtId(String cmtId) {
		this.cmtId = cmtId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public String toString() {
		return toJSON().toString();
	}

	public JSONObject toJSON() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uhid", BLStringUtil.nonNull(uhid));
			obj.put("userImg", BLStringUtil.nonNull(userImg));
			obj.put("cmtId", BLStringUtil.nonNull(cmtId));
			obj.put("comment", BLStringUtil.nonNull(comment));
		} catch (JSONException e) {
			BLLog.e(e);
		}
		return obj;
	}

	public NewsComment() {
		super();
	}

	/**
	 * Any exception, such as invalid JSON, is logged and leaves all four fields null, while a
	 * valid object with missing keys gives empty strings instead.
	 */
	public NewsComment(String json) {
		super();
		try {
			JSONObject obj = new JSONObject(json);
			uhid = obj.optString("uhid");
			userImg = obj.optString("userImg");
			cmtId = obj.optString("cmtId");
			comment = obj.optString("comment");
		} catch (Exception e) {
			BLLog.e(e);
		}
	}
}
