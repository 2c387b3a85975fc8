/*
 * Holds one author entry: a numeric id, uid, name, portrait, the follows count and the isFollowed
 * value. toJSON and the String constructor use the same keys, so JSON written by one can be parsed
 * by the other. Errors on either side are logged, not thrown.
 */
package com.raltarel.feed.task.cds;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

// 作者信息
public class MpBean {
	/**
	 * Read with optLong, so ids beyond the int range are kept; a missing id reads as 0.
	 */
	private long id;
	private String uid;
	private String name;
	private String portrait;
	
	private int follows;
	/**
	 * An int rather than a boolean, written and read as a number; it is 0 when the key is missing.
	 */
	private int isFollowed;

	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public int getFollows() {
		return follows;
	}

	public void setFollows(int follows) {
		this.follows = follows;
	}

	public int getIsFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(int isFollowed) {
		this.isFollowed = isFollowed;
	}

	@Override
	public String toString() {
		return toJSON().toString();
	}

	public JSONObject toJSON() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("uid", BLStringUtil.nonNull(uid));
			obj.put("name", BLStringUtil.nonNull(name));
			obj.put("portrait", BLStringUtil.nonNull(portrait));
			obj.put("follows", follows);
			obj.put("isFollowed", isFollowed);
		} catch (JSONException e) {
			BLLog.e(e);
		}
		return obj;
	}

	public MpBean() {
		super();
	}

	public MpBean(String json) {
		super();
		try {
			JSONObject obj = new JSONObject(json);
			id = obj.optLong("id");
			uid = obj.optString("uid");
			name = obj.optString("name");
			portrait = obj.optString("portrait");
			follows = obj.optInt("follows");
			isFollowed = obj.optInt("isFollowed");
		} catch (Exception e) {
			BLLog.e(e);
		}
	}
}
