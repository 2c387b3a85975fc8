/*
 * Publishes a reply to a comment and reports the new reply's id through Messager. run signs and
 * posts the reply's content, the feed and comment IDs, an optional quoteId and the syncCmt flag to
 * the "/cmt.sec" comment URL. Both ints of the message are always 0. The object is the replyId on
 * success. It is null when retCd is non-zero, when "result" is missing, or when a network,
 * encoding or JSON failure is caught.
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
import com.raltarel.feed.model.FeedItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复发布
 *
 */
public class CommentReplySubmitTask implements Runnable {

    /**
     * Command code handed to signParams for the reply-submit request.
     */
    private static final String commandCode = String.format("%s", "cmt002003");

    private String messageTag;
    private int messageType;
    private FeedItem feedItem;
    private CommentItem commentItem;
    private CommentReplyItem replyItem;
    private String quoteId;
    private boolean syncCmt;

    public CommentReplySubmitTask(String messageTag, int messageType, FeedItem feedItem, CommentItem commentItem,
        CommentReplyItem replyItem, String quoteId, boolean syncCmt) {
        BLLog.i("feedItem:%s, commentItem:%s, commentReplyItem:%s", feedItem, commentItem, replyItem);
        this.messageTag = messageTag;
        this.messageType = messageType;
        this.feedItem = feedItem;
        this.commentItem = commentItem;
        this.replyItem = replyItem;
        this.quoteId = quoteId;
        this.syncCmt = syncCmt;
    }


    /**
     * quoteId is sent only when non-empty, so null and "" both send no quote. syncCmt becomes "1"
     * or "0", and content is always put from replyItem.
     */
    private static HashMap<String, String> buildParams(FeedItem feedItem, CommentItem commentItem,
        CommentReplyItem replyItem, String quoteId, boolean syncCmt) {
        HashMap<String, String> params = new HashMap<String, String>();

        String uhid = FeedApp.getSingleton().getUHID();
        if (!TextUtils.isEmpty(uhid)) {
            params.put("uhid", uhid);
        }
        params.put("newsId", feedItem.getID());
        params.put("docId", feedItem.getDocId());
        params.put("cmtId", commentItem.getCmtId());
        params.put("content", replyItem.getContent());
        if (!TextUtils.isEmpty(quoteId)) {
            params.put("quoteId", quoteId);
        }
        params.put("syncCmt", String.valueOf(syncCmt ? 1 : 0));

        BLLog.d(BLHttp.convertParam(params));

        return FeedApp.getSingleton().signParams(commandCode, params);
    }

    private static byte[] buildBody(FeedItem feedItem, CommentItem commentItem, CommentReplyItem replyItem,
        String quoteId, boolean syncCmt) {
        String body = BLHttp.convertParam(buildParams(feedItem, commentItem, replyItem, quoteId, syncCmt));
        BLLog.d(body);

        return body.getBytes();
    }

    @Override
    public void run() {
        String url = FeedApp.getSingleton().getFeedCommentUrl("/cmt.sec");
        // post returns the body directly, so run blocks until the request completes.
        byte[] result = new BLHttp(url).post(buildBody(feedItem, commentItem, replyItem, quoteId, syncCmt));

        try {
            String replyId = parseReplyId(result);
            // With retCd 0 and a "result" object, optString yields "" when replyId is absent, so a
            // non-null empty string can still arrive here.
            Messager.sendRawObject(messageTag, messageType, 0, 0, replyId);
            return;
        } catch (NetworkErrorException e) {
            BLLog.e(e);
        } catch (UnsupportedEncodingException e) {
            BLLog.e(e);
        } catch (JSONException e) {
            BLLog.e(e);
        }

        Messager.sendRawObject(messageTag, messageType, 0, 0, null);
    }

    /**
     * Returns null unless retCd is 0 and a "result" object exists. A missing retCd throws
     * JSONException, which run turns into a null message.
     */
    private String parseReplyId(byte[] result) throws NetworkErrorException, UnsupportedEncodingException,
        JSONException {
        if (result == null || result.length == 0) {
            BLLog.e("Network exception");
            throw new NetworkErrorException("data is null");
        }

        String jsonStr = new String(result, "UTF-8");
        BLLog.d(jsonStr);

        String replyId = null;
        JSONObject json = new JSONObject(jsonStr);
        int retCd = json.getInt("retCd");
        if (retCd == 0) {
            JSONObject object = json.optJSONObject("result");
            if (object != null) {
                replyId = object.optString("replyId");
            }
        }

        return replyId;
    }

}
