/*
 * One comment, as parsed from and written back to the same JSON keys, carrying an optional list of
 * quoted replies that are themselves comments. The JSON constructor and toJSON mirror each other,
 * so an item survives a round trip, and subclasses extend both ends with their own fields.
 */
package com.raltarel.feed.comment.model;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentItem {

    private String cmtId;
    private String userId;
    private String userName;
    private String userAvatar;
    private String content;
    private long date;
    private int likeCount;
    private int replyCount;
    private boolean liked;
    private List<CommentItem> quoteReplys; //引用回复列表

    public CommentItem() {
    }

    public CommentItem(String json) {

        try {
            // If this parse fails, the catch leaves every field at its Java default: null strings,
            // zero counts and not liked.
            JSONObject obj = new JSONObject(json);

            this.cmtId = obj.optString("cmtId");
            this.userId = obj.optString("uhid");
            this.userName = obj.optString("nickName");
            this.userAvatar = obj.optString("headImg");
            this.content = obj.optString("content");
            this.date = obj.optLong("cmtTime");
            this.likeCount = obj.optInt("likeCnt");
            this.replyCount = obj.optInt("replyCnt");
            // Liked is true only when isLike is exactly 1. Any other number, or a missing key,
            // counts as not liked.
            this.liked = obj.optInt("isLike") == 1;

            // quoteReplys stays null when the key is absent or the array is empty. Each element is
            // read back as JSON text and parsed recursively as a plain CommentItem.
            JSONArray array = obj.optJSONArray("quoteReplys");
            if (array != null && array.length() > 0) {
                final int len = array.length();
                this.quoteReplys = new ArrayList<CommentItem>();
                for (int i = 0; i < len; i++) {
                    this.quoteReplys.add(new CommentItem(array.optString(i)));
                }
            }
        } catch (Exception e) {
            BLLog.e(e);
        }
    }

    public void setCmtId(String cmtId) {
        this.cmtId = cmtId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getCmtId() {
        return cmtId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    /**
     * Besides null and empty, the literal text "null" also counts as having no avatar.
     */
    public boolean isEmptyAvatar() {
        return userAvatar == null || userAvatar.length() == 0 || userAvatar.equals("null");
    }

    public String getUserName() {
        // When the name is missing and the user id is longer than five characters, the last five
        // characters of the id form the fallback name. For example "u1234567" gives "34567".
        // Otherwise userName is returned unchanged, even if it is null or empty.
        if ((userName == null || userName.length() == 0) && (userId != null && userId.length() > 5)) {
            return "" + userId.substring(userId.length() - 5, userId.length());
        }
        return userName;
    }

    public String getContent() {
        return content;
    }

    public long getDate() {
        return date;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public List<CommentItem> getQuoteReplys() {
        return quoteReplys;
    }

    public void setQuoteReplys(List<CommentItem> quoteReplys) {
        this.quoteReplys = quoteReplys;
    }

    public JSONObject toJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmtId", cmtId);
            obj.put("uhid", userId);
            obj.put("headImg", userAvatar);
            obj.put("nickName", userName);
            obj.put("content", content);
            obj.put("cmtTime", date);
            obj.put("likeCnt", likeCount);
            obj.put("replyCnt", replyCount);
            obj.put("isLike", liked ? 1 : 0);

            // Quoted replies are written only when BLUtils.isEmpty reports the list non-empty,
            // matching how the constructor leaves an empty array unset.
            if (!BLUtils.isEmpty(quoteReplys)) {
                JSONArray array = new JSONArray();
                for (CommentItem item : quoteReplys) {
                    array.put(item.toJSON());
                }
                obj.put("quoteReplys", array);
            }
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return obj;
    }

    @Override
    public String toString() {
        // Calls toJSON through dynamic dispatch, so subclasses that override it also change this
        // text.
        return toJSON().toString();
    }
}
