/*
 * Loads one page of the newest comments on a feed item and delivers them through Messager. run
 * posts signed parameters, including pageNo, to the "/cmt.sec" comment URL and then parses the
 * response twice. parseCommentList builds CommentItem objects with their nested quoted replies,
 * and parseEndFlag decides whether this was the last page. The message always carries pageNo as
 * its first int, so a receiver can match a response to its request. On failure the list is null
 * and the end flag is 0.
 */
package com.raltarel.feed.comment.task;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.raltarel.core.BLHttp;
import com.raltarel.core.BLLog;
import com.raltarel.core.msg.Messager;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.comment.model.CommentItem;
import com.raltarel.feed.model.FeedItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新评论列表
 *
 */
public class CommentListTask implements Runnable {

    /**
     * Command code handed to signParams for the list request.
     */
    private static final String commandCode = String.format("%s", "cmt001002");

    private String messageTag;
    private int messageType;
    private FeedItem feedItem;
    private int pageNo;
    private String extraFirst;
    private String extraSecond;

    public CommentListTask(String messageTag, int messageType, FeedItem feedItem, int pageNo) {
        BLLog.i("item:%s", feedItem);
        this.messageTag = messageTag;
        this.messageType = messageType;
        this.feedItem = feedItem;
        this.pageNo = pageNo;
    }

    public CommentListTask(String messageTag, int messageType, FeedItem feedItem, int pageNo, String extraFirst,
        String extraSecond) {
        this(messageTag, messageType, feedItem, pageNo);
        this.extraFirst = extraFirst;
        this.extraSecond = extraSecond;
    }


    /**
     * pageNo is sent as its decimal string, so 3 becomes "3". uhid is included only when it is
     * non-empty.
     */
    private static HashMap<String, String> buildParams(FeedItem feedItem, int pageNo) {
        HashMap<String, String> params = new HashMap<String, String>();

        String uhid = FeedApp.getSingleton().getUHID();
        if (!TextUtils.isEmpty(uhid)) {
            params.put("uhid", uhid);
        }
        params.put("newsId", feedItem.getID());
        params.put("docId", feedItem.getDocId());
        params.put("pageNo", "" + pageNo);

        BLLog.d(BLHttp.convertParam(params));

        return FeedApp.getSingleton().signParams(commandCode, params);
    }

    /**
     * Converts the signed map to a form string, then to bytes in the platform default charset.
     */
    private static byte[] buildBody(FeedItem feedItem, int pageNo) {
        String body = BLHttp.convertParam(buildParams(feedItem, pageNo));
        BLLog.d(body);

        return body.getBytes();
    }

    @Override
    public void run() {
        String url = FeedApp.getSingleton().getFeedCommentUrl("/cmt.sec");
        // post returns the response body directly, so run blocks until the request finishes.
        byte[] result = new BLHttp(url).post(buildBody(feedItem, pageNo));

        try {
            ArrayList<CommentItem> list = parseCommentList(result, commandCode);
            int endFlag = parseEndFlag(result);
            // parseCommentList runs first, so a bad body throws before parseEndFlag runs and the
            // failure message below is sent instead.
            Messager.sendRawObject(messageTag, messageType, pageNo, endFlag, list);
            return;
        } catch (NetworkErrorException e) {
            BLLog.e(e);
        } catch (UnsupportedEncodingException e) {
            BLLog.e(e);
        } catch (JSONException e) {
            BLLog.e(e);
        }

        // After a caught exception the receiver gets null with end flag 0. A non-zero retCd
        // produces the same pair on the normal path.
        Messager.sendRawObject(messageTag, messageType, pageNo, 0, null);
    }

    /**
     * Returns null for a non-zero retCd. Returns an empty list when "result" or "comments" is
     * missing or empty, so null separates a rejected request from a page with no comments. A
     * comments element that is not a JSON object makes getJSONObject throw JSONException, which
     * discards the whole page.
     */
    private ArrayList<CommentItem> parseCommentList(byte[] result, String commandId) throws NetworkErrorException, UnsupportedEncodingException, JSONException {
        if (result == null || result.length == 0) {
            BLLog.e("Network exception");
            throw new NetworkErrorException("data is null");
        }

        String jsonStr = new String(result, "UTF-8");
        BLLog.d(jsonStr);

        JSONObject json = new JSONObject(jsonStr);
        int retCd = json.getInt("retCd");
        ArrayList<CommentItem> list;
        if (retCd != 0) {
            list = null;
        } else {
            JSONObject object = json.optJSONObject("result");
            if (object == null) {
                list = new ArrayList<CommentItem>();
            } else {
                JSONArray commentsJsonArray = object.optJSONArray("comments");
                if (commentsJsonArray == null || commentsJsonArray.length() == 0) {
                    list = new ArrayList<CommentItem>();
                } else {
                    int count = commentsJsonArray.length();
                    BLLog.e("result count:" + count);
                    if (count == 0) {
                        list = new ArrayList<CommentItem>();
                    } else {
                        list = new ArrayList<CommentItem>();
                        for (int i = 0; i < count; i++) {
                            list.add(parseComment(commentsJsonArray.getJSONObject(i)));
                        }
                    }
                }
            }
        }

        return list;
    }

    /**
     * Maps one JSON comment onto a CommentItem. optString and optInt fill absent fields with ""
     * and 0, and isLike counts as liked only when it equals 1. Quoted replies are parsed by
     * calling this method again on each element, so the nesting depth follows the JSON.
     */
    private CommentItem parseComment(JSONObject object) {
        CommentItem commentItem = new CommentItem();
        commentItem.setCmtId(object.optString("cmtId"));
        commentItem.setUserId(object.optString("uhid"));
        commentItem.setContent(object.optString("content"));
        commentItem.setUserAvatar(object.optString("headImg"));
        commentItem.setUserName(object.optString("nickName"));
        commentItem.setLikeCount(object.optInt("likeCnt"));
        commentItem.setReplyCount(object.optInt("replyCnt"));
        commentItem.setLiked(object.optInt("isLike") == 1);
        commentItem.setDate(object.optLong("cmtTime"));

        JSONArray quoteReplysJsonArray = object.optJSONArray("quoteReplys");
        if (quoteReplysJsonArray != null && quoteReplysJsonArray.length() > 0) {
            List<CommentItem> quoteReplys = new ArrayList<CommentItem>();
            for (int i = 0; i < quoteReplysJsonArray.length(); i++) {
                quoteReplys.add(parseComment(quoteReplysJsonArray.optJSONObject(i)));
            }
            commentItem.setQuoteReplys(quoteReplys);
        }
        return commentItem;
    }

    /**
     * Returns 1 when no further page is expected and 0 otherwise. Example with pageSize 20: 20
     * comments give 0, 7 give 1, and none give 1. A non-zero retCd gives 0. A missing pageSize
     * reads as 0, so any non-empty page then gives 0.
     */
    private int parseEndFlag(byte[] result) throws NetworkErrorException, UnsupportedEncodingException, JSONException {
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
                if (commentsJsonArray == null || commentsJsonArray.length() == 0) {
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
