/*
 * Loads one page of replies to a comment, together with any hot replies, and delivers them through
 * Messager. run posts signed parameters with cmtId and pageNo to the "/cmt.sec" comment URL and
 * then reads the same response twice. parseReplyList builds a CommentReplyListItem, and
 * parseEndFlag decides whether the page was the last one. The message always carries pageNo as its
 * first int. On failure the object is null and the end flag is 0.
 */
package com.raltarel.feed.comment.task;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.raltarel.core.BLHttp;
import com.raltarel.core.BLLog;
import com.raltarel.core.msg.Messager;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.comment.model.CommentItem;
import com.raltarel.feed.comment.model.CommentReplyItem;
import com.raltarel.feed.comment.model.CommentReplyListItem;
import com.raltarel.feed.model.FeedItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复列表
 *
 */
public class CommentReplyListTask implements Runnable {

	/**
	 * Command code handed to signParams for the reply-list request.
	 */
	private static final String commandCode = String.format("%s", "cmt002002");

	private String messageTag;
	private int messageType;
	private FeedItem feedItem;
	private CommentItem commentItem;
	private int pageNo;
	private String extraFirst;
	private String extraSecond;

	public CommentReplyListTask(String messageTag, int messageType,
			FeedItem feedItem, CommentItem commentItem, int pageNo) {
		BLLog.i("feedItem:%s, commentItem:%s", feedItem, commentItem);
		this.messageTag = messageTag;
		this.messageType = messageType;
		this.feedItem = feedItem;
		this.commentItem = commentItem;
		this.pageNo = pageNo;
	}

	public CommentReplyListTask(String messageTag, int messageType,
			FeedItem feedItem, CommentItem commentItem, int pageNo,
			String extraFirst, String extraSecond) {
		this(messageTag, messageType, feedItem, commentItem, pageNo);
		this.extraFirst = extraFirst;
		this.extraSecond = extraSecond;
	}

	/**
	 * pageNo goes out as its decimal string. uhid is sent only when it is non-empty, while newsId,
	 * docId and cmtId are always put.
	 */
	private static HashMap<String, String> buildParams(FeedItem feedItem,
			CommentItem commentItem, int pageNo) {
		HashMap<String, String> params = new HashMap<String, String>();

		String uhid = FeedApp.getSingleton().getUHID();
		if (!TextUtils.isEmpty(uhid)) {
			params.put("uhid", uhid);
		}
		params.put("newsId", feedItem.getID());
		params.put("docId", feedItem.getDocId());
		params.put("cmtId", commentItem.getCmtId());
		params.put("pageNo", "" + pageNo);

		BLLog.d(BLHttp.convertParam(params));

		return FeedApp.getSingleton().signParams(commandCode, params);
	}

	private static byte[] buildBody(FeedItem feedItem, CommentItem commentItem,
			int pageNo) {
		String body = BLHttp.convertParam(buildParams(feedItem, commentItem,
				pageNo));
		BLLog.d(body);

		return body.getBytes();
	}

	@Override
	public void run() {
		String url = FeedApp.getSingleton().getFeedCommentUrl("/cmt.sec");
		// post returns the body directly, so run blocks until the request completes.
		byte[] result = new BLHttp(url).post(buildBody(feedItem, commentItem,
				pageNo));

		try {
			// parseReplyList runs first, so an unreadable body throws before parseEndFlag runs and
			// the failure message below is sent.
			CommentReplyListItem list = parseReplyList(result, commandCode);
			int endFlag = parseEndFlag(result);
			Messager.sendRawObject(messageTag, messageType, pageNo, endFlag,
					list);
			return;
		} catch (NetworkErrorException e) {
			BLLog.e(e);
		} catch (UnsupportedEncodingException e) {
			BLLog.e(e);
		} catch (JSONException e) {
			BLLog.e(e);
		}

		Messager.sendRawObject(messageTag, messageType, pageNo, 0, null);
	}

	/**
	 * Returns null for a non-zero retCd or a missing "result" object. Otherwise it returns a
	 * CommentReplyListItem whose reply and hot lists are set only when the matching "comments" or
	 * "hots" array is non-empty. An array element that is not a JSON object makes getJSONObject
	 * throw JSONException, which discards the whole page.
	 */
	private CommentReplyListItem parseReplyList(byte[] result, String commandId)
			throws NetworkErrorException, UnsupportedEncodingException,
			JSONException {
		if (result == null || result.length == 0) {
			BLLog.e("Network exception");
			throw new NetworkErrorException("data is null");
		}

		String jsonStr = new String(result, "UTF-8");
		BLLog.d(jsonStr);
		JSONObject json = new JSONObject(jsonStr);

		int retCd = json.getInt("retCd");
		CommentReplyListItem list = null;
		if (retCd == 0) {
			JSONObject object = json.optJSONObject("result");
			if (object != null) {
				list = new CommentReplyListItem();

				JSONArray commentsJsonArray = object.optJSONArray("comments");
				if (commentsJsonArray != null && commentsJsonArray.length() > 0) {
					List<CommentReplyItem> replys = new ArrayList<CommentReplyItem>();
					for (int i = 0; i < commentsJsonArray.length(); i++) {
						replys.add(parseReply(commentsJsonArray
								.getJSONObject(i)));
					}
					list.setReplys(replys);
				}

				JSONArray hotJsonArray = object.optJSONArray("hots");
				if (hotJsonArray != null && hotJsonArray.length() > 0) {
					List<CommentReplyItem> hots = new ArrayList<CommentReplyItem>();
					for (int i = 0; i < hotJsonArray.length(); i++) {
						hots.add(parseReply(hotJsonArray.getJSONObject(i)));
					}
					list.setHotReplys(hots);
				}
			}
		}

		return list;
	}

	/**
	 * Maps one JSON reply onto a CommentReplyItem, adding replyId to the comment fields. The opt
	 * getters turn absent strings into "" and absent numbers into 0. Quoted replies are parsed
	 * recursively and stored as CommentItem entries.
	 */
	private CommentReplyItem parseReply(JSONObject object) {
		CommentReplyItem replyItem = new CommentReplyItem();
		replyItem.setCmtId(object.optString("cmtId"));
		replyItem.setReplyId(object.optString("replyId"));
		replyItem.setUserId(object.optString("uhid"));
		replyItem.setContent(object.optString("content"));
		replyItem.setUserAvatar(object.optString("headImg"));
		replyItem.setUserName(object.optString("nickName"));
		replyItem.setLikeCount(object.optInt("likeCnt"));
		replyItem.setReplyCount(object.optInt("replyCnt"));
		replyItem.setLiked(object.optInt("isLike") == 1);
		replyItem.setDate(object.optLong("cmtTime"));

		JSONArray quoteReplysJsonArray = object.optJSONArray("quoteReplys");
		if (quoteReplysJsonArray != null && quoteReplysJsonArray.length() > 0) {
			List<CommentItem> quoteReplys = new ArrayList<CommentItem>();
			for (int i = 0; i < quoteReplysJsonArray.length(); i++) {
				quoteReplys.add(parseReply(quoteReplysJsonArray
						.optJSONObject(i)));
			}
			replyItem.setQuoteReplys(quoteReplys);
		}
		return replyItem;
	}

	/**
	 * Looks only at "comments", so hot replies never affect the result. Returns 1 for the last
	 * page and 0 otherwise: with pageSize 10, ten replies give 0 and four give 1. A non-zero retCd
	 * gives 0. A missing pageSize reads as 0, which makes any non-empty page give 0.
	 */
	private int parseEndFlag(byte[] result)
			throws NetworkErrorException, UnsupportedEncodingException,
			JSONException {
		if (result == null || result.length == 0) {
			BLLog.e("Network exception");
			throw new NetworkErrorException("data is null");
		}

		String jsonStr = new String(result, "UTF-8");
		BLLog.d(jsonStr);
		JSONObject json = new JSONObject(jsonStr);

		int retCd = json.getInt("retCd");
		int flag;
		if (retCd != 0) {
			flag = 0;
		} else {
			int pageSize = json.optInt("pageSize");
			JSONObject object = json.optJSONObject("result");
			if (object == null) {
				flag = 1;
			} else {
				JSONArray commentsJsonArray = object.optJSONArray("comments");
				if (commentsJsonArray == null
						|| commentsJsonArray.length() == 0) {
					flag = 1;
				} else {
					int count = commentsJsonArray.length();
					BLLog.e("result count:" + count);
					flag = count >= pageSize ? 0 : 1;
				}
			}
		}

		return flag;
	}

}
