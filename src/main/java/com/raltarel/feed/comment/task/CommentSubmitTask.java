/*
 * Posts one comment on a feed item to the comment service on whatever thread runs it, then reports
 * the outcome through Messager. run() builds a URL-encoded body through buildPostBody, which wraps
 * buildParams, whose map FeedApp signs with the fixed command id. The response bytes go to
 * parseCommentId. On success the server's comment id is stored on the CommentItem and sent as the
 * message object. On an empty response or a parse failure the same tag and what are sent with a
 * null object, so the receiver reads a null payload as no id.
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

public class CommentSubmitTask implements Runnable {
    private FeedItem feedItem;
    private CommentItem commentItem;

    private String callbackTag;
    private int callbackWhat;

    /**
     * Command id handed to signParams when the parameter map is signed.
     */
    private static final String cmdId = String.format("%s", "cmt001003");

    public CommentSubmitTask(String callbackTag, int callbackWhat, FeedItem feedItem, CommentItem commentItem) {
        BLLog.i("feedItem:%s, commentItem:%s", feedItem, commentItem);
        this.callbackTag = callbackTag;
        this.callbackWhat = callbackWhat;
        this.feedItem = feedItem;
        this.commentItem = commentItem;
    }

    private static HashMap<String, String> buildParams(FeedItem feedItem, CommentItem commentItem) {
        HashMap<String, String> hashMap = new HashMap<>();
        // uhid is added only when FeedApp returns a non-empty value; newsId, docId and content are
        // put in every case, even when null.
        String uhid = FeedApp.getSingleton().getUHID();
        if (!TextUtils.isEmpty(uhid)) {
            hashMap.put("uhid", uhid);
        }
        hashMap.put("newsId", feedItem.getID());
        hashMap.put("docId", feedItem.getDocId());
        hashMap.put("content", commentItem.getContent());
        BLLog.d(BLHttp.convertParam(hashMap));
        // The map returned by signParams, not the local one, is what gets encoded and posted.
        return FeedApp.getSingleton().signParams(cmdId, hashMap);
    }

    private static byte[] buildPostBody(FeedItem feedItem, CommentItem commentItem) {
        String postParams = BLHttp.convertParam(buildParams(feedItem, commentItem));
        BLLog.d(postParams);
        return postParams.getBytes();
    }

    @Override
    public void run() {
        String requestUrl = FeedApp.getSingleton().getFeedCommentUrl("/cmt.sec");
        BLHttp blHttp = new BLHttp(requestUrl);
        byte[] data = blHttp.post(buildPostBody(feedItem, commentItem));

        try {
            // A null id from parseCommentId (retCd not 0, or no result object) still takes this
            // path, so setCmtId and the message both get null.
            String commentId = parseCommentId(data);
            this.commentItem.setCmtId(commentId);
            Messager.sendRawObject(callbackTag, callbackWhat, 0, 0, commentId);
            return;
        } catch (NetworkErrorException e) {
            BLLog.e(e);
        } catch (UnsupportedEncodingException e) {
            BLLog.e(e);
        } catch (JSONException e) {
            BLLog.e(e);
        }

        // Reached only when one of the three caught exceptions was thrown; any other exception
        // escapes run().
        Messager.sendRawObject(callbackTag, callbackWhat, 0, 0, null);
    }

    private String parseCommentId(byte[] data) throws NetworkErrorException, UnsupportedEncodingException, JSONException {
        // A null or empty response becomes a NetworkErrorException, so run() falls through to the
        // null message instead of parsing.
        if (data == null || data.length == 0) {
            BLLog.e("Network exception");
            throw new NetworkErrorException("data is null");
        }

        String dataString = new String(data, "UTF-8");
        BLLog.d(dataString);

        JSONObject jsonObject = new JSONObject(dataString);
        // getInt throws JSONException when retCd is missing, but a missing result only leaves the
        // id null; optString returns an empty string for a missing cmtId, so retCd 0 without an id
        // gives "" rather than null.
        int retCd = jsonObject.getInt("retCd");
        String cmtId = null;
        if (retCd == 0) {
            JSONObject result = jsonObject.optJSONObject("result");
            if (result != null) {
                cmtId = result.optString("cmtId");
            }
        }
        return cmtId;
    }
}
