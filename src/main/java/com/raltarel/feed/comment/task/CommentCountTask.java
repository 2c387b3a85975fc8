/*
 * Fetches the latest comment count for a feed item and reports it through Messager under the
 * caller's tag and type. run builds signed form parameters from the current UHID and the item's
 * IDs and posts them to the "/cmt.sec" comment URL. It then parses the same response twice: once
 * for the count and once for the retCd-1 switch. Every run sends exactly one message, and any
 * network, encoding or JSON failure sends a count of -1 with switch 0.
 */
package com.raltarel.feed.comment.task;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.raltarel.core.BLHttp;
import com.raltarel.core.BLLog;
import com.raltarel.core.msg.Messager;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.model.FeedItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新评论数
 *
 */
public class CommentCountTask implements Runnable {

    private static final String commandCode = String.format("%s", "cmt001001");

    private String messageTag;
    private int messageType;
    private FeedItem feedItem;
    private String extraFirst;
    private String extraSecond;

    public CommentCountTask(String messageTag, int messageType, FeedItem feedItem) {
        BLLog.i("item:%s", feedItem);
        this.messageTag = messageTag;
        this.messageType = messageType;
        this.feedItem = feedItem;
    }

    public CommentCountTask(String messageTag, int messageType, FeedItem feedItem, String extraFirst, String extraSecond) {
        this(messageTag, messageType, feedItem);
        this.extraFirst = extraFirst;
        this.extraSecond = extraSecond;
    }


    /**
     * Returns the map produced by signParams. uhid is left out when empty, so an anonymous request
     * carries only newsId and docId before signing.
     */
    private static HashMap<String, String> buildParams(FeedItem feedItem) {
        HashMap<String, String> params = new HashMap<String, String>();

        String uhid = FeedApp.getSingleton().getUHID();
        if (!TextUtils.isEmpty(uhid)) {
            params.put("uhid", uhid);
        }
        params.put("newsId", feedItem.getID());
        params.put("docId", feedItem.getDocId());

        BLLog.d(BLHttp.convertParam(params));

        return FeedApp.getSingleton().signParams(commandCode, params);
    }

    private static byte[] buildBody(FeedItem feedItem) {
        String body = BLHttp.convertParam(buildParams(feedItem));
        BLLog.d(body);

        return body.getBytes();
    }

    @Override
    public void run() {
        String url = FeedApp.getSingleton().getFeedCommentUrl("/cmt.sec");
        // post hands back the response bytes directly, so run blocks until the request finishes.
        byte[] result = new BLHttp(url).post(buildBody(feedItem));

        try {
            int count = parseCount(result, commandCode);
            boolean cmtSwitch = parseSuccess(result);
            // Example: {"retCd":1,"result":{"count":12}} sends 12 and 1. retCd 0 with the same
            // result sends 12 and 0, and any other retCd sends -1 and 0.
            Messager.sendRawObject(messageTag, messageType, count, cmtSwitch ? 1 : 0, null);
            return;
        } catch (NetworkErrorException e) {
            BLLog.e(e);
        } catch (UnsupportedEncodingException e) {
            BLLog.e(e);
        } catch (JSONException e) {
            BLLog.e(e);
        }

        // Reached only after a caught exception; the receiver sees the same -1 and 0 as for an
        // unknown retCd.
        Messager.sendRawObject(messageTag, messageType, -1, 0, null);
    }

    /**
     * A count is read only for retCd 0 or 1. A missing "result" object yields 0, and a missing
     * "count" field also yields 0 through optInt. A missing retCd throws JSONException, because
     * getInt is strict.
     */
    private int parseCount(byte[] result, String commandId) throws NetworkErrorException, UnsupportedEncodingException,
        JSONException {

        if (result == null || result.length == 0) {
            BLLog.e("Network exception");
            throw new NetworkErrorException("data is null");
        }

        String jsonStr = new String(result, "UTF-8");
        BLLog.d(jsonStr);
        JSONObject json = new JSONObject(jsonStr);

        int retCd = json.getInt("retCd");
        int count;
        if (retCd == 0 || retCd == 1) {
            JSONObject object = json.optJSONObject("result");
            if (object == null) {
                count = 0;
            } else {
                count = object.optInt("count");
            }
        } else {
            count = -1;
        }

        return count;
    }

    /**
     * Decodes the body again and returns true only for retCd 1, so a retCd 0 response gives false
     * here.
     */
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
        return retCd == 1;
    }
}
