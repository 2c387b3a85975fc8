/*
 * Fetches the number of replies under one comment of a feed item and reports it through Messager.
 * run posts signed parameters, including the comment's cmtId, to the "/cmt.sec" comment URL and
 * parses the count from the response. The count is sent as the first int, with 0 as the second.
 * Any network, encoding or JSON failure sends -1 instead, the same value a non-zero retCd
 * produces.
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
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复总数
 *
 */
public class CommentReplyCountTask implements Runnable {

    /**
     * Command code handed to signParams for the reply-count request.
     */
    private static final String commandCode = String.format("%s", "cmt002001");

    private String messageTag;
    private int messageType;
    private FeedItem feedItem;
    private CommentItem commentItem;
    private String extraFirst;
    private String extraSecond;

    public CommentReplyCountTask(String messageTag, int messageType, FeedItem feedItem, CommentItem commentItem) {
        BLLog.i("feedItem:%s, commentItem:%s", feedItem, commentItem);
        this.messageTag = messageTag;
        this.messageType = messageType;
        this.feedItem = feedItem;
        this.commentItem = commentItem;
    }

    public CommentReplyCountTask(String messageTag, int messageType, FeedItem feedItem, CommentItem commentItem,
        String extraFirst, String extraSecond) {
        this(messageTag, messageType, feedItem, commentItem);
        this.extraFirst = extraFirst;
        this.extraSecond = extraSecond;
    }


    /**
     * Sends the same fields as the comment count request plus the comment's cmtId. uhid is omitted
     * when it is empty.
     */
    private static HashMap<String, String> buildParams(FeedItem feedItem, CommentItem commentItem) {
        HashMap<String, String> params = new HashMap<String, String>();

        String uhid = FeedApp.getSingleton().getUHID();
        if (!TextUtils.isEmpty(uhid)) {
            params.put("uhid", uhid);
        }
        params.put("newsId", feedItem.getID());
        params.put("docId", feedItem.getDocId());
        params.put("cmtId", commentItem.getCmtId());

        BLLog.d(BLHttp.convertParam(params));

        return FeedApp.getSingleton().signParams(commandCode, params);
    }

    /**
     * Encodes the signed map as a form string, then as bytes in the platform default charset.
     */
    private static byte[] buildBody(FeedItem feedItem, CommentItem commentItem) {
        String body = BLHttp.convertParam(buildParams(feedItem, commentItem));
        BLLog.d(body);

        return body.getBytes();
    }

    @Override
    public void run() {
        String url = FeedApp.getSingleton().getFeedCommentUrl("/cmt.sec");
        // post returns the body directly, so run blocks until the request completes.
        byte[] result = new BLHttp(url).post(buildBody(feedItem, commentItem));

        try {
            int count = parseCount(result, commandCode);
            Messager.sendRawObject(messageTag, messageType, count, 0, null);
            return;
        } catch (NetworkErrorException e) {
            BLLog.e(e);
        } catch (UnsupportedEncodingException e) {
            BLLog.e(e);
        } catch (JSONException e) {
            BLLog.e(e);
        }

        Messager.sendRawObject(messageTag, messageType, -1, 0, null);
    }

    /**
     * Only retCd 0 counts as success here, unlike CommentCountTask, which also accepts 1. Example:
     * {"retCd":0,"result":{"count":5}} gives 5, retCd 0 without "result" gives 0, and retCd 2
     * gives -1. A missing retCd throws JSONException, and run then sends -1.
     */
    private int parseCount(byte[] result, String commandId) throws NetworkErrorException, UnsupportedEncodingException, JSONException {

        if (result == null || result.length == 0) {
            BLLog.e("Network exception");
            throw new NetworkErrorException("data is null");
        }

        String jsonStr = new String(result, "UTF-8");
        BLLog.d(jsonStr);
        JSONObject json = new JSONObject(jsonStr);

        int retCd = json.getInt("retCd");
        int count;
        if (retCd != 0) {
            count = -1;
        } else {
            JSONObject object = json.optJSONObject("result");
            if (object == null) {
                count = 0;
            } else {
                count = object.optInt("count");
            }
        }

        return count;
    }

}
