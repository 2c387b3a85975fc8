/*
 * Video ad item. To the ad fields it adds a video URL, duration, play count, size and an optional
 * author, all parsed from the same JSON text and written back by toJSON. getTagArray builds the
 * tag row to display. For template 114 it starts from an empty tag list with the author name
 * first; otherwise it starts from the parsed tags. It then appends play count, comment count and
 * feed time tags when each has a value.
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

public class AdVideoItem extends AdItem {

    //视频地址
    protected String mVideoUrl;
    //总时间
    protected long mTotalTime;

    /**
     * Kept as text: a numeric value is reformatted for display, and any other text is shown as is.
     */
    protected String mPlayCount;//视频播放次数
    /**
     * Defaults to 0 when "size" is absent.
     */
    protected double mSize;//视频大小
    /*作者信息，ctype=114时展示 */
    private AuthorItem author;

    public AdVideoItem(String json) {
        super(json);
        if (json != null && json.length() > 0) {
            try {
                JSONObject jSon = new JSONObject(json);
                mVideoUrl = jSon.optString("src");
                mTotalTime = jSon.optLong("dura");
                mPlayCount = jSon.optString("playCnt");
                mSize = jSon.optDouble("size", 0);
                // Parsed only when the key exists, so author stays null otherwise.
                if (jSon.has("author")) {
                    author = new AuthorItem(jSon.optString("author")); // author
                }
            } catch (JSONException e) {
                BLLog.e(e);
            }
        }
    }

    public AdVideoItem() {
        super();
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.mVideoUrl = videoUrl;
    }

    public long getTotalTime() {
        return mTotalTime;
    }

    public void setTotalTime(long totalTime) {
        this.mTotalTime = totalTime;
    }

    public String getPlayCount() {
        return mPlayCount;
    }

    public void setPlayCount(String playCount) {
        this.mPlayCount = playCount;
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

    public void setAuther(AuthorItem auther) {
        this.author = auther;
    }

    /**
     * 覆盖父类，解析标签
     */
    @Override
    public SparseArray<List<TagItem>> getTagArray() {
        // A new array is returned on every call. The list at key 0 is copied, so tags added below
        // never change the cached mTagArray.
        SparseArray<List<TagItem>> sparseArray = new SparseArray<List<TagItem>>();
        // The cached array is built once. Template 114 ignores mTags and starts empty.
        if (mTagArray == null) {
            if (mTemplate == 114) {
                mTagArray = new SparseArray<List<TagItem>>();
            } else {
                mTagArray = parseTagsToArray(mTags);
            }
        }
        List<TagItem> list = mTagArray.get(0);
        // With no list at key 0, an empty one is used; the put here is then overwritten by the
        // copy below.
        if (list == null) {
            list = new ArrayList<TagItem>();
            sparseArray.put(0, list);
        }
        List<TagItem> array = new ArrayList<TagItem>(list);
        sparseArray.put(0, array);

        //作者
        if (mTemplate == 114 && author != null) {
            TagItem source = new TagItem();
            String name = author.getName().trim();// 去除两侧空白
            source.setText(name);
            array.add(0, source);
        }

        //播放次数
        if (!TextUtils.isEmpty(mPlayCount)) {
            String count = mPlayCount;
            // Numeric counts are passed through Utils.convertCommentCount. A result of exactly "0"
            // adds no tag.
            if (BLStringUtil.isNumber(mPlayCount)) {
                count = Utils.convertCommentCount(Integer.valueOf(mPlayCount));
            }
            if (!"0".equals(count)) {
                TagItem playCount = new TagItem();
                playCount.setText(count + "次播放");
                array.add(playCount);
            }

        }
        //feed文章评论数
        if (!TextUtils.isEmpty(mCommentsCount)) {
            String count = mCommentsCount;
            if (BLStringUtil.isNumber(count)) {
                count = Utils.convertCommentCount(Integer.valueOf(mCommentsCount));
            }
            if (!"0".equals(count)) {
                TagItem cmtCount = new TagItem();
                cmtCount.setText(count + "评论");
                array.add(cmtCount);
            }
        }
        // 时间
        if (mFeedDate > 0) {
            try {
                TagItem feedDate = new TagItem();
                feedDate.setText(DateUtil.convertCommentTime(mFeedDate));
                array.add(feedDate);
            } catch (Exception e) {
                BLLog.e(e);
            }
        }

        return sparseArray;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = super.toJSON();
        try {
            json.put("src", mVideoUrl);
            json.put("dura", mTotalTime);
            // playCnt is written only when non-empty; the other video keys are always written.
            if (mPlayCount != null && mPlayCount.length() > 0) {
                json.put("playCnt", mPlayCount);
            }
            json.put("size", mSize);
            if (author != null) {
                json.put("author", author.toJSON());
            }
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return json;
    }

}
