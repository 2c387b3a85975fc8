/*
 * Reply comment that adds a replyId to the base fields. The JSON constructor lets the parent parse
 * the shared keys, then parses the same text a second time to read replyId. toJSON adds replyId to
 * the parent's object, so the reply also round-trips.
 */
package com.raltarel.feed.comment.model;

import com.raltarel.core.BLLog;

import org.json.JSONObject;

public class CommentReplyItem extends CommentItem {

    private String replyId;

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public CommentReplyItem() {
    }

    public CommentReplyItem(String json) {
        // Quoted replies inside this JSON are still built as plain CommentItem objects by the
        // parent constructor.
        super(json);

        try {
            JSONObject object = new JSONObject(json);
            this.replyId = object.optString("replyId");
        } catch (Exception e) {
            BLLog.e(e);
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject obj = super.toJSON();
        try {
            obj.put("replyId", replyId);
        } catch (Exception e) {
            BLLog.e(e);
        }

        return obj;
    }
}
