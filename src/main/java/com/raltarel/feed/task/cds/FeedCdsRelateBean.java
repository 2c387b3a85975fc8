/*
 * Holds one related-item entry parsed from JSON text, with its images, tags and an optional
 * DcItem. Unlike the other beans here it has no toJSON; the String constructor fills the fields,
 * and getImgSize reports how many images were parsed.
 */
package com.raltarel.feed.task.cds;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLUtils;
import com.raltarel.feed.model.DcItem;
import com.raltarel.feed.model.TagItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedCdsRelateBean {

	private String id;
	private String title;
	private String url;
	private int template;
	private String comment;

	private List<ImageBean> imgs;
	private List<TagItem> tags;

	private String token;
	private String recinfo;
	private DcItem dc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getTemplate() {
		return template;
	}

	public void setTemplate(int template) {
		this.template = template;
	}

	public List<ImageBean> getImgs() {
		return imgs;
	}

	public void setImgs(List<ImageBean> imgs) {
		this.imgs = imgs;
	}

	public List<TagItem> getTags() {
		return tags;
	}

	public void setTags(List<TagItem> tags) {
		this.tags = tags;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRecinfo() {
		return recinfo;
	}

	public void setRecinfo(String recinfo) {
		this.recinfo = recinfo;
	}

	public DcItem getDc() {
		return dc;
	}

	public void setDc(DcItem dc) {
		this.dc = dc;
	}

	/**
	 * Returns 0 when imgs is null or BLUtils.isEmpty reports it empty, and the list size
	 * otherwise; for example, two parsed images give 2.
	 */
	public int getImgSize() {
		int size = 0;
		if (!BLUtils.isEmpty(imgs)) {
			size = imgs.size();
		}
		return size;
	}

	public FeedCdsRelateBean() {
		super();
	}

	/**
	 * A null or empty string returns at once, leaving every field at its default: null, or 0 for
	 * template. Missing keys read as empty strings or 0, and imgs and tags stay null unless their
	 * arrays are non-empty.
	 */
	public FeedCdsRelateBean(String json) {
		super();
		if (json == null || json.length() <= 0) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(json);

			id = obj.optString("id");
			title = obj.optString("title");
			url = obj.optString("url");
			template = obj.optInt("template");
			comment = obj.optString("comment");

			JSONArray jary = null;
			int size = 0;

			jary = obj.optJSONArray("imgs");
			if (jary != null && jary.length() > 0) {
				size = jary.length();
				imgs = new ArrayList<ImageBean>();
				for (int i = 0; i < size; i++) {
					ImageBean img = new ImageBean(jary.optString(i));
					imgs.add(img);
				}
			}
			jary = obj.optJSONArray("tags");
			if (jary != null && jary.length() > 0) {
				size = jary.length();
				tags = new ArrayList<TagItem>();
				for (int i = 0; i < size; i++) {
					TagItem tag = new TagItem(jary.optString(i));
					tags.add(tag);
				}
			}

			token = obj.optString("token");
			recinfo = obj.optString("recinfo");
			// dc is built only when the key exists, from that value's JSON text.
			if (obj.has("dc")) {
				dc = new DcItem(obj.optString("dc"));
			}

		} catch (JSONException e) {
			// Only JSONException is caught here; it is logged, and the fields parsed before the
			// failure are kept.
			BLLog.e(e);
		}
	}
}
