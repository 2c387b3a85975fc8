/*
 * Sends a like or unlike for a comment, or for a reply when the item is a CommentReplyItem, and
 * reports whether the server accepted it. run posts signed parameters to the "/cmt.sec" comment
 * URL and sends one Messager message. The first int of that message is 1 for retCd 0 and 0
 * otherwise, including on a network, encoding or JSON failure.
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
 * 评论点赞
 *
 */
public class CommentLikeTask implements Runnable {
    private String messageTag;
    private int messageType;
    private FeedItem feedItem;
    private CommentItem commentItem;

    public CommentLikeTask(String messageTag, int messageType, FeedItem feedItem, CommentItem commentItem) {
        BLLog.i("feedItem:%s, commentItem:%s", feedItem, commentItem);
        this.messageTag = messageTag;
        this.messageType = messageType;
        this.feedItem = feedItem;
        this.commentItem = commentItem;
    }


    /**
     * Unlike the count and list tasks, this also sends dhid whenever it is non-empty.
     */
    private static HashMap<String, String> buildParams(FeedItem feedItem, CommentItem commentItem) {
        HashMap<String, String> params = new HashMap<String, String>();

        String uhid = FeedApp.getSingleton().getUHID();
        String dhid = FeedApp.getSingleton().getDHID();
        if (!TextUtils.isEmpty(uhid)) {
            params.put("uhid", uhid);
        }
        if (!TextUtils.isEmpty(dhid)) {
            params.put("dhid", dhid);
        }
        params.put("newsId", feedItem.getID());
        params.put("docId", feedItem.getDocId());
        params.put("cmtId", commentItem.getCmtId());
        // The item's liked flag at the moment the parameters are built decides op: "1" when
        // isLiked() is true, otherwise "0".
        params.put("op", commentItem.isLiked() ? "1" : "0");

        // Plain comments use cmt001005. A CommentReplyItem switches to cmt002005 and adds its
        // replyId, while cmtId is still sent from the same item.
        String commandCode = "cmt001005";
        if (commentItem instanceof CommentReplyItem) {
            CommentReplyItem item = (CommentReplyItem) commentItem;
            params.put("replyId", item.getReplyId());

            commandCode = "cmt002005";
        }

        BLLog.d(BLHttp.convertParam(params));

        return FeedApp.getSingleton().signParams(commandCode, params);
    }

    private static byte[] buildBody(FeedItem feedItem, CommentItem commentItem) {
        String body = BLHttp.convertParam(buildParams(feedItem, commentItem));
        BLLog.d(body);

        return body.getBytes();
    }

    @Override
    public void run() {
        String url = FeedApp.getSingleton().getFeedCommentUrl("/cmt.sec");
        byte[] result = new BLHttp(url).post(buildBody(feedItem, commentItem));

        try {
            boolean isSuccess = parseSuccess(result);
            // The second int is always 0, so only the first carries the outcome. A caught failure
            // below sends the same 0 as a rejected request.
            Messager.sendRawObject(messageTag, messageType, isSuccess ? 1 : 0, 0, null);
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

    private boolean parseSuccess(byte[] result) throws NetworkErrorException, UnsupportedEncodingException,
        JSONException {
        if (result == null || result.length == 0) {
            BLLog.e("Network exception");
            throw new NetworkErrorException("data is null");
        }

        String jsonStr = new String(result, "UTF-8");
        BLLog.d(jsonStr);

        JSONObject json = new JSONObject(jsonStr);
        int retCd = json.getInt("retCd");
        // Success here means retCd 0, unlike CommentCountTask, where retCd 1 also yields a count.
        return retCd == 0;
    }
}
