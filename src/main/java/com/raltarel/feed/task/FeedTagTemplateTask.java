/*
 * Loads tag templates for one tab and posts them to a named handler through Messager, with what
 * set to 1 for a cached load and 0 for a network one. A cached load reads the per-tab tags file,
 * or the bundled asset of the same name if the file does not exist. Otherwise run posts a signed
 * request to the feed URL. The parsed result is not written back to the tags file.
 */
package com.raltarel.feed.task;

import android.accounts.NetworkErrorException;

import com.raltarel.core.BLFile;
import com.raltarel.core.BLHttp;
import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.model.TagTemplateItem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedTagTemplateTask implements Runnable {
	/**
	 * Request code passed to signParamsWithJson when signing tag requests.
	 */
	private static final String tagCode = String.format("%s", "cds003001");
	private String				handlerName;
	private int					callbackId;
	private int					tabId;
	private boolean				fromCache;

	public FeedTagTemplateTask(String handlerName, int callbackId, int tabId, boolean fromCache) {
		this.handlerName = handlerName;
		this.callbackId = callbackId;
		this.tabId = tabId;
		this.fromCache = fromCache;
	}

	/**
	 * Request JSON for page 1 of the tab with a fresh dash-free UUID serialId and the current ms
	 * timestamp; a failed put is only logged and the rest is still signed.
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
		return FeedApp.getSingleton().signParamsWithJson(tagCode, json);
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
		if (fromCache) {
			// The file name is the tab id plus _tags.json, so tab 4 reads 4_tags.json.
			File file = new File(FeedApp.getFeedDir(), tabId + "_tags.json");
			if (file.exists()) {
				BLLog.d("read from file");
				data = BLFile.readFile(file.getAbsolutePath());
			} else {
				BLLog.d("read from asset");
				data = BLUtils.readAsset(MsgApplication.getAppContext(), tabId + "_tags.json");
			}
		} else {
			data = httpProcessor.post(buildRequestBody(tabId));
		}

		try {
			ArrayList<TagTemplateItem> items = parseTags(data, "cds003001");
			// items is null when retCd is nonzero or the result array is empty, so the receiver
			// gets null for those cases and for failures alike.
			Messager.sendRawObject(handlerName, callbackId, fromCache ? 1 : 0, 0, items);
			return;
		} catch (NetworkErrorException e) {
			BLLog.e(e);
		} catch (UnsupportedEncodingException e) {
			BLLog.e(e);
		} catch (JSONException e) {
			BLLog.e(e);

		}
		Messager.sendRawObject(handlerName, callbackId, fromCache ? 1 : 0, 0, null);
	}

	private static ArrayList<TagTemplateItem> parseTags(byte[] data, String action) throws NetworkErrorException,
			UnsupportedEncodingException, JSONException {
		// Null or empty input is raised as a network error, so run sends a null list.
		if (data == null || data.length == 0) {
			BLLog.e("Network exception");
			throw new NetworkErrorException("data is null");
		}

		ArrayList<TagTemplateItem> tags = null;
		String str = new String(data, "UTF-8");
		BLLog.d(str);
		JSONObject json = new JSONObject(str);
		if (json != null && json.getInt("retCd") == 0) { // 正常返回
			JSONArray array = json.getJSONArray("result");
			if (array != null && array.length() != 0) {
				tags = new ArrayList<TagTemplateItem>();

				for (int i = 0, length = array.length(); i < length; i++) {
					// Each entry is passed to TagTemplateItem as the JSON text that optString
					// returns.
					tags.add(new TagTemplateItem(array.optString(i)));
				}
			}
		}
		return tags;
	}
}
