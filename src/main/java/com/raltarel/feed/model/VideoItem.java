/*
 * Models a video feed entry on top of ExtFeedItem. The JSON constructor reads the video source,
 * duration, play count, size and an optional nested author. toJSON writes the same keys back, so
 * an item can be stored and rebuilt. getTagArray builds the item's tag row from the parent's
 * cached tag array: it puts the author name first for template 114, then appends a comment-count
 * tag and a time tag. Inherited fields (mTemplate, mTags, mCommentsCount, mFeedDate, mTagArray)
 * drive that method.
 */
package com.raltarel.feed.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;
import com.raltarel.feed.Utils;
import com.raltarel.feed.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoItem extends ExtFeedItem {
    protected String mVideoUrl;
    protected long mTotalTime;
    protected String mPlayCount;
    protected double mSize;
    private AuthorItem author;

    public VideoItem(String json) {
        super(json);
        if (json != null && json.length() > 0) {
            try {
                // A parse failure is logged and leaves these fields at their defaults, so a bad
                // string yields an item with no URL and zero duration and size rather than an
                // exception.
                JSONObject obj = new JSONObject(json);
                mVideoUrl = obj.optString("src");
                mTotalTime = obj.optLong("dura");
                mPlayCount = obj.optString("playCnt");
                mSize = obj.optDouble("size", 0);
                if (obj.has("author")) {
                    // When author holds an object, optString returns that object's JSON text. This
                    // matches what toJSON writes under the key, so AuthorItem parses it again.
                    author = new AuthorItem(obj.optString("author"));
                }
            } catch (JSONException e) {
                BLLog.e(e);
            }
        }
    }

    public VideoItem() {
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String mVideoUrl) {
        this.mVideoUrl = mVideoUrl;
    }

    public long getTotalTime() {
        return mTotalTime;
    }

    public void setTotalTime(long mTotalTime) {
        this.mTotalTime = mTotalTime;
    }

    public String getPlayCount() {
        return mPlayCount;
    }

    public void setPlayCount(String mPlayCount) {
        this.mPlayCount = mPlayCount;
    }

    public double getSize() {
        return mSize;
    }

    public void setSize(double mSize) {
        this.mSize = mSize;
    }

    public AuthorItem getAuther() {
        return author;
    }

    public void setAuther(AuthorItem author) {
        this.author = author;
    }

    @Override
    public SparseArray<List<TagItem>> getTagArray() {
        // A fresh array is returned on each call, so the tags added below never land in the cached
        // mTagArray.
        SparseArray<List<TagItem>> tmpTagArray = new SparseArray<>();
        // The cache is filled only once; template 114 starts from an empty array instead of
        // parsing mTags.
        if (mTagArray == null) {
            if (mTemplate == 114) {
                mTagArray = new SparseArray<>();
            } else {
                mTagArray = parseTagsToArray(mTags);
            }
        }
        List<TagItem> tags = mTagArray.get(0);
        if (tags == null) {
            tags = new ArrayList<>();
            tmpTagArray.put(0, tags);
        }
        // Copying key 0's list leaves the cached list unchanged, so repeated calls don't pile up
        // duplicate comment and time tags. Only key 0 is carried into the result.
        List<TagItem> tempTags = new ArrayList<TagItem>(tags);
        tmpTagArray.put(0, tempTags);

        if (mTemplate == 114 && author != null) {
            TagItem tagItem = new TagItem();
            tagItem.setText(author.getName().trim());
            tempTags.add(0, tagItem);
        }

        if (!TextUtils.isEmpty(mCommentsCount)) { //评论信息
            String tempCount = mCommentsCount;
            // A numeric count goes through Utils.convertCommentCount and any other text is used as
            // is. A result of exactly "0" adds no tag.
            if (BLStringUtil.isNumber(tempCount)) {
                tempCount = Utils.convertCommentCount(Integer.valueOf(tempCount));
            }
            if (!"0".equals(tempCount)) {
                TagItem commentTagItem = new TagItem();
                commentTagItem.setText(tempCount + "评论");
                tempTags.add(commentTagItem);
            }
        }

        if (mFeedDate > 0) { //时间信息
            // Any exception from the date conversion is logged, and only the time tag is skipped.
            try {
                TagItem timeTagItem = new TagItem();
                timeTagItem.setText(DateUtil.convertCommentTime(mFeedDate));
                tempTags.add(timeTagItem);
            } catch (Exception e) {
                BLLog.e(e);
            }
        }

        return tmpTagArray;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject obj = super.toJSON();
        try {
            obj.put("src", mVideoUrl);
            obj.put("dura", mTotalTime);
            // An empty play count is left out, while src, dura and size are always written. A
            // JSONException is logged and the partly filled object is still returned.
            if (mPlayCount != null && mPlayCount.length() > 0) {
                obj.put("playCnt", mPlayCount);
            }
            obj.put("size", mSize);
            if (author != null) {
                obj.put("author", author.toJSON());
            }
        } catch (JSONException e) {
            BLLog.e(e);
        }

        return obj;
    }
}
