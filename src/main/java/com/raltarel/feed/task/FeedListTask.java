/*
 * Fetches one page of feed items for a tab and channel and posts the parsed list through Messager,
 * with pageNo as the message's what and a refresh-type code as arg1. Page 0 reads the channel's
 * cache file, and any other page posts a signed request to the feed URL. parseFeeds reads each raw
 * entry through FeedCdsBean, picks a model class from its native flag, category and template,
 * fills the shared fields, and tags each item with tab, channel, page and position. Page 1 and
 * negative pages that parse to a non-empty list are saved as the cache that page 0 reads.
 */
package com.raltarel.feed.task;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.raltarel.core.BLFile;
import com.raltarel.core.BLHttp;
import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLPackageManager;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.AdVideoItem;
import com.raltarel.feed.model.AttachItem;
import com.raltarel.feed.model.ExtFeedItem;
import com.raltarel.feed.model.FeedHotSmallVideoItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.model.GalleyItem;
import com.raltarel.feed.model.NewsItem;
import com.raltarel.feed.model.SmallVideoItem;
import com.raltarel.feed.model.VideoItem;
import com.raltarel.feed.task.cds.AdApk;
import com.raltarel.feed.task.cds.FeedCdsBean;
import com.raltarel.feed.task.cds.FeedCdsItemBean;
import com.raltarel.feed.task.cds.ImageBean;
import com.raltarel.feed.task.cds.VideoBean;
import com.raltarel.feed.util.FeedDownloadHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedListTask implements Runnable {
	/**
	 * Request code passed to signParamsWithJson when signing list requests.
	 */
	private static final String listCode = String.format("%s", "cds001001");
	private String				handlerName;

	private int					callbackId;

	private int					tabId;

	private String				channelId;

	private int					pageNo;
	
	/**
	 * Raw refresh type: run maps auto, pull and loadmore to 0, 1 and 2, and anything else, null
	 * included, to 100.
	 */
	private String refreshType;
	
	private String scene;

	/**
	 * Leaves handlerName, scene and refreshType null, so results are sent by handler-less callback
	 * id and carry type code 100.
	 */
	public FeedListTask(int callbackId, int tabId, String channelId, int pageNo) {
		BLLog.i("channelId:%s pageNo:%s", channelId, pageNo);
		this.callbackId = callbackId;
		this.tabId = tabId;
		this.channelId = channelId;
		this.pageNo = pageNo;
	}
	
	public FeedListTask(String handlerName, int callbackId, int tabId, String channelId, int pageNo) {
		BLLog.i("channelId:%s pageNo:%s", channelId, pageNo);
		this.handlerName = handlerName;
		this.callbackId = callbackId;
		this.tabId = tabId;
		this.channelId = channelId;
		this.pageNo = pageNo;
	}
	
	/**
	 * Adds scene and refreshType, which choose the type code and are copied onto every parsed
	 * item.
	 */
	public FeedListTask(String handlerName, int callbackId, int tabId, String channelId, int pageNo, String scene, String refreshType) {
		this(handlerName, callbackId, tabId, channelId, pageNo);	
		this.scene=scene;
		this.refreshType=refreshType;
	}

	/**
	 * Request JSON with tab, channel, requested page, a fresh dash-free UUID serialId and the
	 * current ms timestamp; a failed put is only logged and the partial object is still signed.
	 */
	private HashMap<String, String> buildParams() {
		JSONObject json = new JSONObject();
		try {
			json.put("appInfo", FeedApp.getSingleton().getAppInfo());
			json.put("extInfo", FeedApp.getSingleton().getExtInfo());
			json.put("bTabId", tabId + "");
			json.put("channelId", channelId);
			json.put("serialId", UUID.randomUUID().toString().replace("-", ""));
			json.put("pageNo", String.valueOf(pageNo));
			json.put("ts", String.valueOf(System.currentTimeMillis()));
			json.put("loadType", "1");
		} catch (Exception e) {
			BLLog.e(e);
		}
		return FeedApp.getSingleton().signParamsWithJson(listCode, json);
	}

	private byte[] buildRequestBody() {
		String data = BLHttp.convertParam(buildParams());
		BLLog.d(data);
		return data.getBytes();
	}

	@Override
	public void run() {
		byte[] data = null;

		// Page 0 never calls the network; it reads the file saved by an earlier page 1 or
		// negative-page load.
		if (pageNo == 0) {
			data = BLFile.readFile(cacheFile(tabId, channelId).getAbsolutePath());
		} else {
			String url = FeedApp.getSingleton().getFeedUrl();
			BLHttp httpProcessor = new BLHttp(url);
			data = httpProcessor.post(buildRequestBody());
		}
		
		// For example, refreshType pull gives type 1, while an unknown value keeps 100.
		int type=100;
		if("auto".equals(refreshType)){
			type=0;
		}
		else if("pull".equals(refreshType)){
			type=1;
		}
		else if("loadmore".equals(refreshType)){
			type=2;
		}
		
		try {
			ArrayList<FeedItem> reslist = parseFeeds(data, "cds001001");
			// Only page 1 and negative pages refresh the cache, so later pages never replace
			// first-page data and page 0 reads are not rewritten.
			if (reslist != null && reslist.size() > 0 && (pageNo == 1 || pageNo < 0)) {
				BLFile.writeFile(cacheFile(tabId, channelId), data);
			}
			Messager.sendRawObject(handlerName, callbackId, pageNo, type, reslist);
		} catch (NetworkErrorException e) {
			BLLog.e(e);
			// A network error sends a null list, while decoding and JSON errors send an empty
			// list, so the receiver can tell the two apart.
			Messager.sendRawObject(handlerName, callbackId, pageNo, type, null);
		} catch (UnsupportedEncodingException e) {
			BLLog.e(e);
			Messager.sendRawObject(handlerName, callbackId, pageNo, type, new ArrayList<FeedItem>());
		} catch (JSONException e) {
			BLLog.e(e);
			Messager.sendRawObject(handlerName, callbackId, pageNo, type, new ArrayList<FeedItem>());
		}
	}

	/**
	 * 解析列表json
	 */
	private ArrayList<FeedItem> parseFeeds(byte[] data, String action) throws NetworkErrorException,
			UnsupportedEncodingException, JSONException {
		// Null or empty bytes are raised as a network error instead of being parsed.
		if (data == null || data.length == 0) {
			BLLog.e("Network exception");
			throw new NetworkErrorException("data is null");
		}

		ArrayList<FeedItem> results = null;
		String str = new String(data, "UTF-8");
		BLLog.d(str);
		JSONObject json = new JSONObject(str);
		// A nonzero retCd skips parsing and returns null, which run forwards as a null list
		// without writing the cache.
		if (json.getInt("retCd") == 0) { // 正常返回
			JSONArray array = json.getJSONArray("result");
			if (array == null) {
				results = new ArrayList<FeedItem>();
				return results;
			}
			int length = array.length();
			BLLog.i("result count:" + length);
			if (length == 0) {

				results = new ArrayList<FeedItem>();
				return results;
			}
			results = new ArrayList<FeedItem>();
			for (int i = 0; i < length; i++) {
				// Each entry is read as raw JSON text, so FeedCdsBean, or the model manager for
				// category 50 and up, can parse it.
				FeedCdsBean cdsBean = new FeedCdsBean(array.optString(i));
				ExtFeedItem item;
				// Branch order decides the model: native category 3 and 11 first, then template
				// 123, category 2 ads, template 129, category 50 and up, and news for the rest.
				// For example, a non-native category 3 entry with template 123 becomes a small
				// video.
				if (cdsBean.isNative() && cdsBean.getCategory() == 3) { // 视频类型
					item = new VideoItem();
					item.setType(1);
					((VideoItem) item).setPlayCount(cdsBean.getPlayCnt());
					((VideoItem) item).setVideoUrl(cdsBean.getVideoUrl());
					((VideoItem) item).setTotalTime(cdsBean.getVideoDura());
					((VideoItem) item).setSize(cdsBean.getVideoSize());
					((VideoItem) item).setAuther(cdsBean.getAuthor());
				} else if (cdsBean.isNative() && cdsBean.getCategory() == 11) { // 图集
					item = new GalleyItem();
					item.setType(2);
					item.setFromId(cdsBean.getFromId());
					((GalleyItem) item).setGalleryCount(cdsBean.getImgCnt());
				} else if (cdsBean.getTemplate() == 123) { // 小视频
					item = new SmallVideoItem();
					item.setType(3);
					((SmallVideoItem) item).setPlayCount(cdsBean.getPlayCnt());
					((SmallVideoItem) item).setVideoUrl(cdsBean.getVideoUrl());
					((SmallVideoItem) item).setTotalTime(cdsBean.getVideoDura());
					((SmallVideoItem) item).setSize(cdsBean.getVideoSize());
					((SmallVideoItem) item).setAuther(cdsBean.getAuthor());
				} else if (cdsBean.getCategory() == 2) { // 广告
					// Ad templates 108 and 122 become video ads carrying play data, and other ad
					// templates become plain AdItem; both get type 4.
					if (cdsBean.getTemplate() == 108 || cdsBean.getTemplate() == 122) {
						item = new AdVideoItem();
						((AdVideoItem) item).setPlayCount(cdsBean.getPlayCnt());
						((AdVideoItem) item).setVideoUrl(cdsBean.getVideoUrl());
						((AdVideoItem) item).setTotalTime(cdsBean.getVideoDura());
						((AdVideoItem) item).setSize(cdsBean.getVideoSize());
						((AdVideoItem) item).setAuther(cdsBean.getAuthor());
					} else {
						item = new AdItem();
					}
					item.setType(4);
					// Template 119 always gets a new attach item whose button type is 3 for action
					// 202 and 1 otherwise; other templates reuse the bean's own attach item, if
					// any, with its phone number filled in.
					if (cdsBean.getTemplate() == 119) {
						AttachItem attachItem = new AttachItem();
						if (cdsBean.getAction() == 202) {
							attachItem.setBtnType("3");
						} else {
							attachItem.setBtnType("1");
						}
						((AdItem) item).setAttachItem(attachItem);
					} else if (cdsBean.getAttachItem() != null) {
						AttachItem attachItem = cdsBean.getAttachItem();
						attachItem.setTel(cdsBean.getTel());
						((AdItem) item).setAttachItem(attachItem);
					}

					((AdItem) item).setActionType(cdsBean.getAction());
					((AdItem) item).setDownloadUrl(cdsBean.getDownloadUrl());
					((AdItem) item).setDownloadText(cdsBean.getDownloadText());
					((AdItem) item).setDownloadBtnTxt(cdsBean.getBtnText());
					((AdItem) item).setAppMd5(cdsBean.getDownloadMd5());
					AdApk apk = cdsBean.getAdApk();
					// Icon, name, package and installed state are set only when the entry carries
					// an AdApk; installed is checked against the device at parse time.
					if (apk != null) {
						((AdItem) item).setAppIcon(apk.getIcon());
						((AdItem) item).setAppName(apk.getName());
						((AdItem) item).setPackageName(apk.getPkg());
						((AdItem) item).setInstalled(BLPackageManager.isAppInstalled(
								MsgApplication.getAppContext(), ((AdItem) item).getPackageName()));
					}

					// Each ad item is passed with the channel id to the download helper's
					// initDownloadItem.
					FeedDownloadHelper.getSingleton().initDownloadItem(channelId, (AdItem) item);
				} else if(cdsBean.getTemplate() == 129){
					// Template 129 groups several small videos; an entry with no sub-items is
					// dropped and takes no position.
					item = new FeedHotSmallVideoItem();
					List<FeedCdsItemBean> itemBeanList = cdsBean.getItem();
					if(itemBeanList == null || itemBeanList.size()<=0) {
						continue;
					}
					ArrayList<SmallVideoItem> itemList = new ArrayList<SmallVideoItem>();
					for (int index = 0; index < itemBeanList.size(); index++) {
						FeedCdsItemBean itemBean = itemBeanList.get(index);
						SmallVideoItem smallItem = new SmallVideoItem();
						smallItem.setType(3);
						VideoBean videoBean = itemBean.getVideo();
						// 只有视频地址不为空时才填充内容
						if(videoBean != null && !TextUtils.isEmpty(videoBean.getSrc())) {
							smallItem.setPlayCount(videoBean.getPlayCnt());
							smallItem.setVideoUrl(videoBean.getSrc());
							smallItem.setTotalTime(videoBean.getDura());
							smallItem.setSize(videoBean.getSize());
							smallItem.setAuther(itemBean.getAuthor());
							
							smallItem.setID(itemBean.getItemId());
							smallItem.setTitle(itemBean.getTitle());
							smallItem.setURL(itemBean.getUrl());
							smallItem.setDeeplinkUrl(itemBean.getDeeplinkUrl());
							if (itemBean.getImgs() != null) {
								for (ImageBean bean : itemBean.getImgs()) {
									smallItem.addPic(bean.getUrl());
								}
							}
							smallItem.setTemplate(cdsBean.getTemplate());
							smallItem.setCommentsCount(itemBean.getComment());
							smallItem.setFeedDate(parseFeedDate(itemBean.getFeedTime()));
							smallItem.setTags(itemBean.getTags());
							smallItem.addDcBean(itemBean.getSubDc());
							smallItem.mRecInfo = itemBean.getRecinfo();
							smallItem.mToken = itemBean.getToken();
							
							smallItem.mTabId = tabId;
							smallItem.mChannelId = channelId;
							smallItem.mPos = index;
							smallItem.mPageNo = -1;
							if(scene!=null || refreshType!=null){
								smallItem.mScene=scene;
								smallItem.mAction=refreshType;
							}
						}
						// A sub-item without a video source is still added, with only its type
						// set, so list indexes match sub-item indexes; filled ones get their group
						// index as mPos and a fixed mPageNo of -1.
						itemList.add(smallItem);
					}
					if (itemList.size() > 0) {
						((FeedHotSmallVideoItem)item).setFeedHotSmallVideos(itemList);
					}
				} else if (cdsBean.getCategory() >= 50) {
					// Categories 50 and up are built by the model manager from the raw JSON; a
					// null result drops the entry without using a position.
					item = FeedApp.getSingleton().getModelManager().createItem(cdsBean.getCategory(),
							array.optString(i));
					if (item == null) {
						continue;
					}
				} else {
					// Remaining entries become type 0 news, switched to type 5 when the URL starts
					// with one fixed site prefix.
					item = new NewsItem();
					item.setType(0);
					if (cdsBean.getUrl() != null && cdsBean.getUrl().startsWith("https://www.zhimawenda.com")) {
						item.setType(5);
					}
				}

				// These shared fields are filled from the top-level bean for every kept entry,
				// template 129 groups included.
				item.setID(cdsBean.getId());
				item.setTitle(cdsBean.getTitle());
				item.setURL(cdsBean.getUrl());
				item.setDeeplinkUrl(cdsBean.getDeeplinkUrl());

				if (cdsBean.getImgSize() > 0) {
					for (ImageBean bean : cdsBean.getImgs()) {
						item.addPic(bean.getUrl());
					}
				}

				item.setTemplate(cdsBean.getTemplate());
				item.setCommentsCount(cdsBean.getComment());
				item.setDislike(cdsBean.getNewDislike());
				item.setFeedDate(parseFeedDate(cdsBean.getFeedTime()));
				item.setTags(cdsBean.getTags());
				item.mRecInfo = cdsBean.getRecinfo();
				item.mToken = cdsBean.getToken();
				
				// Template 129 groups skip dc beans here because each filled sub-video already
				// took its own sub-dc; other items take the top-level dc plus every sub-item's
				// sub-dc.
				if(cdsBean.getTemplate() != 129){
					
					item.addDcBean(cdsBean.getDc());
					
					if(!BLUtils.isEmpty(cdsBean.getItem())){
						for(FeedCdsItemBean itemBean : cdsBean.getItem()){
							item.addDcBean(itemBean.getSubDc());
						}
					}
				}
				

				item.mTabId = tabId;
				item.mChannelId = channelId;
				item.mPageNo = pageNo;
				// mPos is the current size of results, so dropped entries leave no gaps: if entry
				// 2 of 5 is skipped, entry 3 gets position 2.
				item.mPos = results.size();
				if(scene!=null || refreshType!=null){
					item.mScene=scene;
					item.mAction=refreshType;
				}
				results.add(item);
			}
			BLLog.i("reslist count:" + results.size());
		}
		return results;
	}

	/**
	 * Parses yyyy-MM-dd HH:mm:ss in the default time zone into epoch ms; null, empty or unparsable
	 * text gives 0, so a date-only string logs the error and returns 0.
	 */
	private static long parseFeedDate(String data) {
		if (data == null || data.length() == 0)
			return 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en"));
		long result = 0;
		try {
			result = sdf.parse(data).getTime();
		} catch (ParseException e) {
			BLLog.e(e);
		}
		return result;
	}

	/**
	 * Per-channel cache path in the feed directory, so tab 2 with channel abc uses 2_abc.json.
	 */
	private static File cacheFile(int tabId, String channelId) {
		return new File(FeedApp.getFeedDir(), tabId + "_" + channelId + ".json");
	}
}
