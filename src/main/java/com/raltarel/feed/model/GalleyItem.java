/*
 * Gallery feed entry that adds an image count, an optional author, an originality flag, a photo
 * list, related galleries and ad data to its superclass. The String constructor lets the
 * superclass handle the JSON first, then reads imgCnt, author and fromId from the same text.
 * toJSON extends the superclass output with those keys. Photos are added only through addPhoto and
 * are not part of the JSON.
 */
package com.raltarel.feed.model;

import com.raltarel.core.BLLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleyItem extends ExtFeedItem {

	private AuthorItem author;
	private int original;//1--原创，其它-非原创
	private int galleryCount;
	private ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
	private ArrayList<GalleyItem>  photoRelate;
	private AdItem photoAdInfo;
	
    public GalleyItem() {
        super();
    }

    public GalleyItem(String json) {
        super(json);
        // The same string is parsed again here. A JSONException is logged and leaves the gallery
        // fields at their defaults, while whatever the superclass set is kept.
        if (json != null && json.length() > 0) {
            try {
                JSONObject jSONObject = new JSONObject(json);
                galleryCount = jSONObject.optInt("imgCnt");
                // author stays null when the key is absent, so getAuther can return null.
                if (jSONObject.has("author")) {
                    AuthorItem item = new AuthorItem(jSONObject.optString("author"));
                    author = item;
                }
                mFromId = jSONObject.optString("fromId");
            } catch (JSONException e) {
                BLLog.e(e);
            }
        }
    }
    
    /**
     * Returns the 原创 label only when original is exactly 1; any other value gives an empty string.
     */
    public String getTag() {
    	return original == 1 ? "原创" : "";
    }
    
    public AdItem getPhotoAdInfo() {
		return photoAdInfo;
	}

	public void setPhotoAdInfo(AdItem photoAdInfo) {
		this.photoAdInfo = photoAdInfo;
	}

	public ArrayList<GalleyItem> getPhotoRelate() {
		return photoRelate;
	}

	public void setPhotoRelate(ArrayList<GalleyItem> photoRelate) {
		this.photoRelate = photoRelate;
	}

	public int getOriginal() {
		return original;
	}

	public void setOriginal(int original) {
		this.original = original;
	}

    public AuthorItem getAuther() {
        return author;
    }

    public void setAuther(AuthorItem author) {
        this.author = author;
    }

    public void setGalleryCount(int count) {
        galleryCount = count;
    }

    public int getGalleryCount() {
        return galleryCount;
    }

    public void addPhoto(String photo, String des) {
        PhotoItem item = new PhotoItem();
        item.mUrl = photo;
        item.mDes = des;
        photos.add(item);
    }

    /**
     * Returns null, not an empty list, when there are no photos, so callers must check for null.
     * Otherwise the URLs come back in addPhoto order.
     */
    public ArrayList<String> getUrls() {
        ArrayList<String> urls = null;
        if (photos != null && photos.size() > 0) {
            urls = new ArrayList<String>();
            for (PhotoItem item : photos) {
                urls.add(item.mUrl);
            }
        }
        return urls;
    }

    public ArrayList<PhotoItem> getPhotos() {
        return photos;
    }

    @Override
    public JSONObject toJSON() {
        // imgCnt and fromId are always put on top of the superclass keys, replacing any existing
        // values. author is written only when set.
        JSONObject jSONObject = super.toJSON();

        try {
            jSONObject.put("imgCnt", galleryCount);
            jSONObject.put("fromId", mFromId);
            if (author != null) {
                jSONObject.put("author", author.toJSON());
            }
        } catch (JSONException e) {
            BLLog.e(e);
        }

        return jSONObject;
    }

    public static class PhotoItem {
        public String mUrl;

        public String mDes;
    }

}
