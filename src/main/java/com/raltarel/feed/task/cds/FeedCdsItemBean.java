/*
 * Holds one feed item as a mutable bean, filled either through setters or by the String
 * constructor, which parses a JSON object and hands each nested object or array element, as JSON
 * text, to the matching bean's own String constructor. toJSON writes the fields back out, adding
 * nested beans and lists only when present, and toString returns that JSON text. getTagArray
 * builds display tags for the item: it copies the cached bottom tags and appends tags for play
 * count, comment count and feed time. Parse and write errors are logged and swallowed, so bad
 * input yields a partly filled bean rather than an exception.
 */
package com.raltarel.feed.task.cds;

import android.text.TextUtils;
import android.util.SparseArray;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;
import com.raltarel.core.android.BLUtils;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.AttachItem;
import com.raltarel.feed.model.AuthorItem;
import com.raltarel.feed.model.DcItem;
import com.raltarel.feed.model.TagItem;
import com.raltarel.feed.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedCdsItemBean {

	private String itemId;
	private String title;
	private String keywords;
	/**
	 * Stays null unless set or parsed from a non-empty imgs array; an empty JSON array leaves it
	 * null rather than empty, and the same holds for tags, detailLink, upTags and buttons.
	 */
	private List<ImageBean> imgs;
	private VideoBean video;
	private List<TagItem> tags;
	private String read;
	/**
	 * Kept as text, not a number: getTagArray and updateCommentCnt treat it as a count only when
	 * BLStringUtil.isNumber accepts it, and otherwise show or keep the text as it is.
	 */
	private String comment;
	private String pubTime;
	/**
	 * Read by getTagArray as a long and passed to DateUtil.convertCommentTime; text that
	 * Long.valueOf cannot parse just drops the time tag.
	 */
	private String feedTime;
	private String feedType;
	private String nt;
	/**
	 * Filled with optInt, so a missing or non-numeric action or subTemp value reads as 0.
	 */
	private int action;
	private int subTemp;
	private String digest;
	private String desc;
	private String dist;
	private String url;
	private String deeplinkUrl;
	private int likeCnt;
	private String btnTxt;
	private String dlUrl;
	private String dlText;
	private String closeUrl;
	private String address;
	private String tel;
	private DcItem subDc;
	private String headImg;
	private String headLandUrl;
	private ServiceBean service;
	private List<ButtonBean> buttons;
	private List<TagItem> detailLink;
	private List<TagItem> upTags;
	private String downloadMd5;
	private String tmastDownloadUrl;
	private MpBean mp;
	private String uiTrackUrl;
	private AdApk app;
	private AuthorItem author;

	/**
	 * Per-item tag store keyed by slot: slot 0 holds the base bottom tags and slot 1 an optional
	 * second list, both read by getTagArray. It is marked transient, so Java serialization leaves
	 * it out. It is neither written by toJSON nor read by the JSON constructor, so it starts null
	 * and getTagArray creates it on first use.
	 */
	private transient SparseArray<List<TagItem>> tagCache;

	private String token;
	/**
	 * Written by toJSON under the key recomInfo but read by the JSON constructor from recinfo
	 * first, with recomInfo as the fallback, so JSON produced by toJSON still restores it.
	 */
	private String recinfo;

	/**
	 * 附件对象
	 */
	private AttachItem attach;

	public AuthorItem getAuthor() {
		return author;
	}

	public void setAuthor(AuthorItem author) {
		this.author = author;
	}

	/**
	 * get ID
	 * 
	 * @return
	 */
	public String getItemId() {
		return itemId;
	}

	/**
	 * set ID
	 * 
	 * @param id
	 */
	public void setItemId(String id) {
		this.itemId = id;
	}

	/**
	 * get title
	 * 
	 * @return
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * set title
	 * 
	 * @param title
	 *            title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public ServiceBean getService() {
		return service;
	}

	public void setService(ServiceBean serviceBean) {
		this.service = serviceBean;
	}

	/**
	 * get keywords
	 * 
	 * @return
	 */
	public String getKeywords() {
		return keywords;
	}

	/**
	 * set keywords
	 * 
	 * @param keywords
	 *            keywords
	 */
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	/**
	 * get images
	 * 
	 * @return
	 */
	public List<ImageBean> getImgs() {
		// Returns the held list itself, not a copy, so changes the caller makes show up in this
		// bean and in toJSON.
		return imgs;
	}

	/**
	 * set images
	 * 
	 * @param images
	 */
	public void setImgs(List<ImageBean> images) {
		this.imgs = images;
	}

	/**
	 * get video
	 * 
	 * @return
	 */
	public VideoBean getVideo() {
		return video;
	}

	/**
	 * set video
	 * 
	 * @param video
	 */
	public void setVideo(VideoBean video) {
		this.video = video;
	}

	/**
	 * get tags
	 * 
	 * @return
	 */
	public List<TagItem> getTags() {
		return tags;
	}

	/**
	 * set tags
	 * 
	 * @param tags
	 */
	public void setTags(List<TagItem> tags) {
		this.tags = tags;
	}

	/**
	 * get read count
	 * 
	 * @return
	 */
	public String getRead() {
		return read;
	}

	/**
	 * set read count
	 * 
	 * @param read
	 */
	public void setRead(String read) {
		this.read = read;
	}

	/**
	 * get comment count
	 * 
	 * @return
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * set comment
	 * 
	 * @param comment
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * get time of publish
	 * 
	 * @return
	 */
	public String getPubTime() {
		return pubTime;
	}

	/**
	 * set time of publish
	 * 
	 * @param pt
	 */
	public void setPubTime(String pt) {
		this.pubTime = pt;
	}

	/**
	 * get time of feed
	 * 
	 * @return
	 */
	public String getFeedTime() {
		return feedTime;
	}

	/**
	 * set time of feed
	 * 
	 * @param ft
	 */
	public void setFeedTime(String ft) {
		this.feedTime = ft;
	}

	/**
	 * get type of feed
	 * 
	 * @return
	 */
	public String getFeedType() {
		return feedType;
	}

	/**
	 * set type of feed
	 * 
	 * @param ft
	 */
	public void setFeedType(String ft) {
		this.feedType = ft;
	}

	/**
	 * get type of network
	 * 
	 * @return
	 */
	public String getNt() {
		return nt;
	}

	/**
	 * set type of network
	 * 
	 * @param networkType
	 */
	public void setNt(String networkType) {
		this.nt = networkType;
	}

	/**
	 * get action data
	 * 
	 * @return
	 */
	public int getAction() {
		return action;
	}

	/**
	 * set action
	 * 
	 * @param action
	 */
	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * get subTemp
	 * 
	 * @return
	 */
	public int getSubTemp() {
		return subTemp;
	}

	/**
	 * set SubTemp
	 * 
	 * @param subTemp
	 */
	public void setSubTemp(int subTemp) {
		this.subTemp = subTemp;
	}

	/**
	 * get digest
	 * 
	 * @return
	 */
	public String getDigest() {
		return digest;
	}

	/**
	 * set digest
	 * 
	 * @param digest
	 */
	public void setDigest(String digest) {
		this.digest = digest;
	}

	/**
	 * get description
	 * 
	 * @return
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * set description
	 * 
	 * @param header
	 */
	public void setDesc(String header) {
		this.desc = header;
	}

	/**
	 * get ad tel
	 * 
	 * @return
	 */
	public String getTel() {
		return tel;
	}

	/**
	 * set tel
	 * 
	 * @param tel
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * get distance
	 * 
	 * @return
	 */
	public String getDist() {
		return dist;
	}

	/**
	 * set distance
	 * 
	 * @param distance
	 */
	public void setDist(String distance) {
		this.dist = distance;
	}

	/**
	 * get ad apk info
	 * 
	 * @return
	 */
	public AdApk getApp() {
		return app;
	}

	/**
	 * set ad apk info
	 * 
	 * @param app
	 */
	public void setApp(AdApk app) {
		this.app = app;
	}

	/**
	 * get url
	 * 
	 * @return
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * set url
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * get deeplink url
	 * 
	 * @return
	 */
	public String getDeeplinkUrl() {
		return deeplinkUrl;
	}

	/**
	 * set deeplink url
	 * 
	 * @param url
	 */
	public void setDeeplinkUrl(String url) {
		this.deeplinkUrl = url;
	}

	/**
	 * get the count of likes
	 * 
	 * @return
	 */
	public int getLikeCnt() {
		return likeCnt;
	}

	/**
	 * set the count of likes
	 * 
	 * @param count
	 */
	public void setLikeCnt(int count) {
		this.likeCnt = count;
	}

	/**
	 * get text of button
	 * 
	 * @return
	 */
	public String getBtnTxt() {
		return btnTxt;
	}

	/**
	 * set text of button
	 * 
	 * @param text
	 */
	public void setBtnTxt(String text) {
		this.btnTxt = text;
	}

	/**
	 * get url of download
	 * 
	 * @return
	 */
	public String getDlUrl() {
		return dlUrl;
	}

	/**
	 * set url of download
	 * 
	 * @param url
	 */
	public void setDlUrl(String url) {
		this.dlUrl = url;
	}

	/**
	 * get text of download
	 * 
	 * @return
	 */
	public String getDlText() {
		return dlText;
	}

	/**
	 * set text of download
	 * 
	 * @param text
	 */
	public void setDlText(String text) {
		this.dlText = text;
	}

	/**
	 * get url of close
	 * 
	 * @return
	 */
	public String getCloseUrl() {
		return closeUrl;
	}

	/**
	 * set url of close
	 * 
	 * @param url
	 */
	public void setCloseUrl(String url) {
		this.closeUrl = url;
	}

	/**
	 * get sub info
	 * 
	 * @return
	 */
	public DcItem getSubDc() {
		return subDc;
	}

	/**
	 * set sub info
	 * 
	 * @param subDc
	 */
	public void setSubDc(DcItem subDc) {
		this.subDc = subDc;
	}

	/**
	 * get head image
	 * 
	 * @return
	 */
	public String getHeadImg() {
		return headImg;
	}

	/**
	 * set head image
	 * 
	 * @param headImg
	 */
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	/**
	 * get url of head image
	 * 
	 * @return
	 */
	public String getHeadLandUrl() {
		return headLandUrl;
	}

	/**
	 * set url of head image
	 * 
	 * @param headLandUrl
	 */
	public void setHeadLandUrl(String headLandUrl) {
		this.headLandUrl = headLandUrl;
	}

	/**
	 * get address
	 * 
	 * @return
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * set address
	 * 
	 * @param address
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * get detail link
	 * 
	 * @return
	 */
	public List<TagItem> getDetailLink() {
		return detailLink;
	}

	/**
	 * set detail link
	 * 
	 * @param detailLinks
	 */
	public void setDetailLink(List<TagItem> detailLinks) {
		this.detailLink = detailLinks;
	}

	/**
	 * get up tags
	 * 
	 * @return
	 */
	public List<TagItem> getUpTags() {
		return upTags;
	}

	/**
	 * set up tags
	 * 
	 * @param upTags
	 */
	public void setUpTags(List<TagItem> upTags) {
		this.upTags = upTags;
	}

	/**
	 * get buttons
	 * 
	 * @return
	 */
	public List<ButtonBean> getButtons() {
		return buttons;
	}

	/**
	 * set buttons
	 * 
	 * @param buttons
	 */
	public void setButtons(List<ButtonBean> buttons) {
		this.buttons = buttons;
	}

	/**
	 * get attach
	 * 
	 * @return
	 */
	public AttachItem getAttach() {
		return attach;
	}

	/**
	 * set attach
	 * 
	 * @param ai
	 */
	public void setAttach(AttachItem ai) {
		this.attach = ai;
	}

	public String getDownloadMd5() {
		return downloadMd5;
	}

	public void setDownloadMd5(String downloadMd5) {
		this.downloadMd5 = downloadMd5;
	}

	public String getTmastDownloadUrl() {
		return tmastDownloadUrl;
	}

	public void setTmastDownloadUrl(String tmastDownloadUrl) {
		this.tmastDownloadUrl = tmastDownloadUrl;
	}

	public MpBean getMp() {
		return mp;
	}

	public void setMp(MpBean mpBean) {
		this.mp = mpBean;
	}

	public String getUiTrackUrl() {
		return uiTrackUrl;
	}

	public void setUiTrackUrl(String uiTrackUrl) {
		this.uiTrackUrl = uiTrackUrl;
	}

	/**
	 * 更新评论数（仅当当前值为空或为数字时）
	 * 
	 * @param count
	 */
	public void updateCommentCnt(int count) {
		// With comment "12", updateCommentCnt(13) stores "13", and a null or empty comment also
		// takes the count; text that isNumber rejects is left untouched.
		if (TextUtils.isEmpty(comment) || BLStringUtil.isNumber(comment)) {
			this.comment = String.valueOf(count);
		}
	}

	/**
	 * get privte token
	 * 
	 * @return
	 */
	public String getToken() {
		return token;
	}

	/**
	 * set privte token
	 * 
	 * @param token
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public String getRecinfo() {
		return recinfo;
	}

	public void setRecinfo(String recinfo) {
		this.recinfo = recinfo;
	}

	/**
	 * 合并缓存的底部标签与播放数、评论数、发布时间标签
	 * 
	 * @return
	 */
	public SparseArray<List<TagItem>> getTagArray() {
		// A new result array is built on each call. tagCache is created here on first use, and
		// slot 0 is seeded with an empty list so later calls find it.
		SparseArray<List<TagItem>> array = new SparseArray<List<TagItem>>();
		if (tagCache == null) {
			tagCache = new SparseArray<List<TagItem>>();
		}
		final List<TagItem> bottomTags = tagCache.get(0);
		final List<TagItem> bottomAds = tagCache.get(1);
		List<TagItem> localBottomTags = bottomTags;
		if (localBottomTags == null) {
			localBottomTags = new ArrayList<TagItem>();
			tagCache.put(0, localBottomTags);
		}
		// Copying the cached bottom tags keeps the counter and time tags added below out of
		// tagCache; appending to the cached list itself would stack a new set of them on every
		// call.
		List<TagItem> tempTags = new ArrayList<TagItem>(localBottomTags);
		// 放置每次新增的底下标签
		array.put(0, tempTags);
		if (bottomAds != null) {
			// Slot 1 is passed through only when present, and as the cached list itself rather
			// than a copy, so changes the caller makes to it reach tagCache.
			array.put(1, bottomAds);
		}

		// Play count tag: numeric text goes through Utils.convertCommentCount, other text is used
		// as is, and a fixed text suffix is appended. The "0" test runs on the converted text, so
		// a zero count, or a conversion that yields "0", adds no tag. A null or empty play count
		// adds none either.
		if (video != null) {
			if (!TextUtils.isEmpty(video.getPlayCnt())) {
				String count = video.getPlayCnt();
				if (BLStringUtil.isNumber(video.getPlayCnt())) {
					count = Utils.convertCommentCount(Integer
							.valueOf(count));
				}
				if (!"0".equals(count)) {
					TagItem tagItem = new TagItem();
					tagItem.setText(count + "\u6b21\u64ad\u653e");
					tempTags.add(tagItem);
				}
			}
		}
		// The comment count tag follows the same rules as the play count, with its own fixed
		// suffix. It is appended after the play count tag, so when both exist the play count comes
		// first in slot 0.
		if (comment != null && !TextUtils.isEmpty(comment)) {
			String count = comment;
			if (BLStringUtil.isNumber(comment)) {
				count = Utils.convertCommentCount(Integer.valueOf(comment));
			}
			if (!"0".equals(count)) {
				TagItem tagItem = new TagItem();
				tagItem.setText(count + "\u8bc4\u8bba");
				tempTags.add(tagItem);
			}
		}
		// The time tag is appended last. feedTime must hold a whole number that Long.valueOf
		// accepts; any exception from parsing or converting is logged and leaves only the earlier
		// tags.
		if (!TextUtils.isEmpty(feedTime)) {
			try {
				TagItem tagItem = new TagItem();
				tagItem.setText(DateUtil.convertCommentTime(Long
						.valueOf(feedTime)));
				tempTags.add(tagItem);
			} catch (Exception e) {
				BLLog.e(e);
			}
		}
		// Example: with cached bottom tags [A], a numeric play count, comment "0" and a valid
		// feedTime, slot 0 of the result is [A, play tag, time tag] while tagCache slot 0 is still
		// [A].
		return array;
	}

	@Override
	public String toString() {
		return toJSON().toString();
	}

	/**
	 * Builds a new JSONObject from the current field values on each call. Every scalar field
	 * listed here is written on every call, while nested beans and lists are added only when
	 * present.
	 */
	public JSONObject toJSON() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("itemId", BLStringUtil.nonNull(itemId));
			obj.put("title", BLStringUtil.nonNull(title));
			obj.put("keywords", BLStringUtil.nonNull(keywords));
			obj.put("read", BLStringUtil.nonNull(read));
			obj.put("comment", BLStringUtil.nonNull(comment));
			obj.put("pubTime", BLStringUtil.nonNull(pubTime));
			obj.put("feedTime", BLStringUtil.nonNull(feedTime));
			obj.put("feedType", BLStringUtil.nonNull(feedType));
			obj.put("nt", BLStringUtil.nonNull(nt));
			obj.put("action", action);
			obj.put("subTemp", subTemp);
			obj.put("digest", BLStringUtil.nonNull(digest));
			obj.put("desc", BLStringUtil.nonNull(desc));
			obj.put("dist", BLStringUtil.nonNull(dist));
			obj.put("url", BLStringUtil.nonNull(url));
			obj.put("deeplinkUrl", BLStringUtil.nonNull(deeplinkUrl));
			obj.put("likeCnt", likeCnt);
			obj.put("btnTxt", BLStringUtil.nonNull(btnTxt));
			obj.put("dlUrl", BLStringUtil.nonNull(dlUrl));
			obj.put("dlText", BLStringUtil.nonNull(dlText));
			obj.put("closeUrl", BLStringUtil.nonNull(closeUrl));
			obj.put("headImg", BLStringUtil.nonNull(headImg));
			obj.put("headLandUrl", BLStringUtil.nonNull(headLandUrl));
			obj.put("address", BLStringUtil.nonNull(address));
			obj.put("downloadMd5", BLStringUtil.nonNull(downloadMd5));
			obj.put("tmastDownloadUrl", BLStringUtil.nonNull(tmastDownloadUrl));
			obj.put("uiTrackUrl", BLStringUtil.nonNull(uiTrackUrl));
			obj.put("recomInfo", BLStringUtil.nonNull(recinfo));
			obj.put("token", BLStringUtil.nonNull(token));

			// Each nested bean is written through its own toJSON, and the key is left out entirely
			// when the field is null.
			if (video != null) {
				obj.put("video", video.toJSON());
			}
			if (app != null) {
				obj.put("app", app.toJSON());
			}
			if (subDc != null) {
				obj.put("subDc", subDc.toJSON());
			}
			if (service != null) {
				obj.put("service", service.toJSON());
			}
			if (attach != null) {
				obj.put("attach", attach.toJSON());
			}
			if (mp != null) {
				obj.put("mp", mp.toJSON());
			}
			if (author != null) {
				obj.put("author", author.toJSON());
			}

			// Lists are written only when BLUtils.isEmpty is false, so an empty list and a null
			// list both leave the key out. Each element is serialized by its own toJSON, in list
			// order.
			if (!BLUtils.isEmpty(imgs)) {
				JSONArray jary = new JSONArray();
				for (ImageBean img : imgs) {
					jary.put(img.toJSON());
				}
				obj.put("imgs", jary);
			}
			if (!BLUtils.isEmpty(tags)) {
				JSONArray jary = new JSONArray();
				for (TagItem img : tags) {
					jary.put(img.toJSON());
				}
				obj.put("tags", jary);
			}
			if (!BLUtils.isEmpty(detailLink)) {
				JSONArray jary = new JSONArray();
				for (TagItem img : detailLink) {
					jary.put(img.toJSON());
				}
				obj.put("detailLink", jary);
			}
			if (!BLUtils.isEmpty(upTags)) {
				JSONArray jary = new JSONArray();
				for (TagItem img : upTags) {
					jary.put(img.toJSON());
				}
				obj.put("upTags", jary);
			}
			if (!BLUtils.isEmpty(buttons)) {
				JSONArray jary = new JSONArray();
				for (ButtonBean img : buttons) {
					jary.put(img.toJSON());
				}
				obj.put("buttons", jary);
			}

		} catch (JSONException e) {
			// A JSONException stops the remaining puts, but the object is still returned with the
			// keys written so far.
			BLLog.e(e);
		}
		return obj;
	}

	public FeedCdsItemBean() {
		super();
	}

	/**
	 * Parses JSON object text. Missing string keys read as empty strings through optString and
	 * missing numeric keys as 0. Nested objects are passed on as their JSON text through
	 * optString, and each bean's String constructor parses that text again.
	 */
	public FeedCdsItemBean(String json) {
		super();
		try {
			JSONObject obj = new JSONObject(json);
			itemId = obj.optString("itemId");
			title = obj.optString("title");
			keywords = obj.optString("keywords");
			read = obj.optString("read");
			comment = obj.optString("comment");
			pubTime = obj.optString("pubTime");
			feedTime = obj.optString("feedTime");
			feedType = obj.optString("feedType");
			nt = obj.optString("nt");
			action = obj.optInt("action");
			subTemp = obj.optInt("subTemp");
			digest = obj.optString("digest");
			desc = obj.optString("desc");
			tel = obj.optString("dist");
			url = obj.optString("url");
			deeplinkUrl = obj.optString("deeplinkUrl");
			likeCnt = obj.optInt("likeCnt");
			btnTxt = obj.optString("btnTxt");
			dlUrl = obj.optString("dlUrl");
			dlText = obj.optString("dlText");
			closeUrl = obj.optString("closeUrl");
			headImg = obj.optString("headImg");
			headLandUrl = obj.optString("headLandUrl");
			address = obj.optString("address");
			downloadMd5 = obj.optString("downloadMd5");
			tmastDownloadUrl = obj.optString("tmastDownloadUrl");
			uiTrackUrl = obj.optString("uiTrackUrl");
			token = obj.optString("token");
			recinfo = obj.optString("recinfo", obj.optString("recomInfo"));

			// obj.has decides presence, so a key that is present with any value still produces a
			// nested bean, which receives that value's text.
			if (obj.has("video")) {
				video = new VideoBean(obj.optString("video"));
			}
			if (obj.has("app")) {
				app = new AdApk(obj.optString("app"));
			}
			if (obj.has("subDc")) {
				subDc = new DcItem(obj.optString("subDc"));
			}
			if (obj.has("service")) {
				service = new ServiceBean(obj.optString("service"));
			}
			if (obj.has("attach")) {
				attach = new AttachItem(obj.optString("attach"));
			}
			if (obj.has("mp")) {
				mp = new MpBean(obj.optString("mp"));
			}
			if (obj.has("author")) {
				author = new AuthorItem(obj.optString("author"));
			}

			// One array variable and one size counter are reused for each list below. Each list is
			// created only for a non-empty array, and every element's text is handed to the
			// element type's String constructor.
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
					TagItem img = new TagItem(jary.optString(i));
					tags.add(img);
				}
			}
			jary = obj.optJSONArray("detailLink");
			if (jary != null && jary.length() > 0) {
				size = jary.length();
				detailLink = new ArrayList<TagItem>();
				for (int i = 0; i < size; i++) {
					TagItem img = new TagItem(jary.optString(i));
					detailLink.add(img);
				}
			}
			jary = obj.optJSONArray("upTags");
			if (jary != null && jary.length() > 0) {
				size = jary.length();
				upTags = new ArrayList<TagItem>();
				for (int i = 0; i < size; i++) {
					TagItem img = new TagItem(jary.optString(i));
					upTags.add(img);
				}
			}
			jary = obj.optJSONArray("buttons");
			if (jary != null && jary.length() > 0) {
				size = jary.length();
				buttons = new ArrayList<ButtonBean>();
				for (int i = 0; i < size; i++) {
					ButtonBean img = new ButtonBean(jary.optString(i));
					buttons.add(img);
				}
			}

		} catch (Exception e) {
			// Any exception, including invalid JSON text, is logged and swallowed. Fields set
			// before the failure keep their values, and the rest stay at their defaults.
			BLLog.e(e);
		}
	}
}
