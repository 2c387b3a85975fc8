/*
 * Loads the channel list for one tab and posts it to a named handler through Messager. When
 * fromCache is set, run reads the saved per-tab file, or the bundled asset of the same name if the
 * file does not exist. Otherwise run posts a signed request, built by buildParams and
 * buildRequestBody, to the feed URL. parseChannels turns the bytes into ChannelItem objects, and a
 * non-empty result is written back to the per-tab file for the next cached load. The message's
 * what field is 1 for a cached load and 0 for a network one, and the list is null on failure.
 */
package com.raltarel.feed.task;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.raltarel.core.BLFile;
import com.raltarel.core.BLHttp;
import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.model.ChannelItem;
import com.raltarel.feed.model.DcItem;
import com.raltarel.feed.model.ExtChannelItem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedChannelTask implements Runnable {
	/**
	 * Request code passed to signParamsWithJson when signing channel requests.
	 */
	private static final String channelCode = String.format("%s", "cds001002");
	private String				handlerName;
	private int					callbackId;
	private int					tabId;
	private boolean				fromCache;

	public FeedChannelTask(String handlerName, int callbackId, int tabId, boolean fromCache) {
		this.handlerName = handlerName;
		this.callbackId = callbackId;
		this.tabId = tabId;
		this.fromCache = fromCache;
	}

	/**
	 * Builds the request JSON for page 1 of the tab, with a fresh dash-free UUID as serialId and
	 * the current time in ms as ts; a failed put is only logged, and the partly filled object is
	 * still signed.
	 */
	private static HashMap<String, String> buildParams(int tabId) {
		JSONObject json = new JSONObject();
		try {
			json.put("appInfo", FeedApp.getSingleton().getAppInfo());
			json.put("extInfo", FeedApp.getSingleton().getExtInfo());
			json.put("bTabId", tabId + "");
			json.put("serialId", UUID.randomUUID().toString().replace("-", ""));
			json.put("pageNo", String.valueOf(1));
			json.put("ts", String.valueOf(System.currentTimeMillis()));
			json.put("loadType", "1");
		} catch (Exception e) {
			BLLog.e(e);
		}
		return FeedApp.getSingleton().signParamsWithJson(channelCode, json);
	}

	private static byte[] buildRequestBody(int tabId) {
		HashMap<String, String> params = buildParams(tabId);
		BLLog.d(BLHttp.convertParam(params));
		return BLHttp.convertParam(params).getBytes();
	}

	@Override
	public void run() {
		String url = FeedApp.getSingleton().getFeedUrl();
		BLHttp httpProcessor = new BLHttp(url);

		byte[] data = null;
		// The cache name is the tab id plus _channels.json, so tab 3 uses 3_channels.json; the
		// asset fallback uses the same name.
		File file = new File(FeedApp.getFeedDir(), tabId + "_channels.json");
		if (fromCache) {
			if (file.exists()) {
				BLLog.d("read from file");
				data = BLFile.readFile(file.getAbsolutePath());
			} else {
				BLLog.d("read from asset");
				data = BLUtils.readAsset(MsgApplication.getAppContext(), tabId + "_channels.json");
			}
		} else {
			data = httpProcessor.post(buildRequestBody(tabId));
		}

		try {
			ArrayList<ChannelItem> channels = parseChannels(data, "cds001002");
			if (channels != null && channels.size() > 0) {
				// Only a non-empty result overwrites the file, so an empty or failed response
				// keeps the previous copy; a cached or asset read writes the same bytes back to
				// the file.
				BLFile.writeFile(file, data);
			}
			Messager.sendRawObject(handlerName, callbackId, fromCache ? 1 : 0, 0, channels);
			return;
		} catch (NetworkErrorException e) {
			BLLog.e(e);
		} catch (UnsupportedEncodingException e) {
			BLLog.e(e);
		} catch (JSONException e) {
			BLLog.e(e);
		}
		// Every caught parse failure, including null or empty data, ends here and delivers a null
		// list.
		Messager.sendRawObject(handlerName, callbackId, fromCache ? 1 : 0, 0, null);
	}

	private ArrayList<ChannelItem> parseChannels(byte[] data, String action) throws NetworkErrorException,
			UnsupportedEncodingException, JSONException {
		// Null or empty input is raised as NetworkErrorException, which run turns into a null
		// list.
		if (data == null || data.length == 0) {
			BLLog.e("Network exception");
			throw new NetworkErrorException("data is null");
		}

		ArrayList<ChannelItem> results = null;
		String str = new String(data, "UTF-8");
		BLLog.d(str);
		JSONObject json = new JSONObject(str);
		// A nonzero retCd or an empty result array leaves results null, and run then sends null
		// without touching the file.
		if (json.getInt("retCd") == 0) { // 正常返回
			JSONArray array = json.getJSONArray("result");
			if (array != null) {
				int length = array.length();
				if (length != 0) {
					results = new ArrayList<ChannelItem>();
					for (int i = 0; i < length; i++) {
						JSONObject subJson = array.getJSONObject(i);
						ExtChannelItem item = new ExtChannelItem();
						item.setType(subJson.getInt("type"));
						// A link channel with a non-empty channelUrl keeps that URL and is forced
						// to type 1, replacing the type read just before.
						if (subJson.getInt("isLink") == 1 && !TextUtils.isEmpty(subJson.optString("channelUrl"))) {
							item.setUrl(subJson.optString("channelUrl"));
							item.setType(1);
						}
						item.setID(subJson.getString("id"));
						item.setTitle(subJson.getString("channelTitle"));
						item.setTabId(tabId);
						if (subJson.has("dc")) {
							item.setDcItem(new DcItem(subJson.getJSONObject("dc")));
						}
						BLLog.d(item.toString());
						results.add(item);
					}

					if (FeedConfig.isDebugChannelsEnable()) {
						// Debug channels are inserted from position 3, after the first three
						// server channels, or at the end when there are fewer.
						results.addAll(Math.min(3, results.size()), readDebugChannels());
					}
				}
			}
		}
		return results;
	}

	/**
	 * Reads debug_channels.json from assets into plain ChannelItem objects; a null or empty asset
	 * gives an empty list, and an entry missing a required field throws JSONException, which fails
	 * the whole channel parse.
	 */
	private static ArrayList<ChannelItem> readDebugChannels() throws JSONException {
		ArrayList<ChannelItem> results = new ArrayList<ChannelItem>();
		String str = BLUtils.readAssetAsString(MsgApplication.getAppContext(), "debug_channels.json");
		if (str != null && str.length() > 0) {
			JSONArray array = new JSONArray(str);
			for (int i = 0, size = array.length(); i < size; i++) {
				JSONObject json = array.getJSONObject(i);
				ChannelItem item = new ChannelItem();
				item.setID(json.getString("id"));
				item.setType(json.getInt("type"));
				item.setTitle(json.getString("title"));
				item.setUrl(json.getString("url"));
				results.add(item);
			}
		}
		return results;
	}
}
