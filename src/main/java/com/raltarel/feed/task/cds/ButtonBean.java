/*
 * Adds a uri and a list of tags to the fields of BaseDataBean. Both are read from the same JSON
 * string the base constructor receives. toJSON writes them back on top of the base class's JSON.
 */
package com.raltarel.feed.task.cds;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;
import com.raltarel.core.android.BLUtils;
import com.raltarel.feed.model.BaseDataBean;
import com.raltarel.feed.model.TagItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ButtonBean extends BaseDataBean {
    private String uri;
    private List<TagItem> tags;
    
    public ButtonBean() {
        super();
    }
    
    /**
     * The string is parsed twice, once by the base constructor and again here for uri and tags.
     */
    public ButtonBean(String jsonStr) {
        super(jsonStr);
        try {
            JSONObject json = new JSONObject(jsonStr);
            uri = json.optString("uri");
            JSONArray tagsArr = json.optJSONArray("tags");
            // tags stays null, not an empty list, when the array is missing or empty.
            if (tagsArr != null && tagsArr.length() > 0) {
                int cnt = tagsArr.length();
                tags = new ArrayList<TagItem>();
                TagItem tagItem;
                for (int i = 0; i < cnt; i++) {
                    // Each element is passed to TagItem as its JSON text.
                    tagItem = new TagItem(tagsArr.optString(i));
                    tags.add(tagItem);
                }
            }
        } catch (Exception e) {
            // A failure is only logged. Tags added before it stay in the list.
            BLLog.e(e);
        }
    }

    /**
     * @return the uri
     */
    public String getUri() {
        return uri;
    }

    /**
     * @param uri the uri to set
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * @return the tags
     */
    public List<TagItem> getTags() {
        return tags;
    }

    /**
     * @param tags the tags to set
     */
    public void setTags(List<TagItem> tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

    @Override
    public JSONObject toJSON() {
        // Starts from the base class's JSON, so the output holds the base keys plus uri and tags.
        JSONObject json = super.toJSON();
        try {
            json.put("uri", BLStringUtil.nonNull(uri));
            // The "tags" key is left out when tags is null or empty, so either case comes back as
            // a missing key.
            if (!BLUtils.isEmpty(tags)) {
                JSONArray tagsArr = new JSONArray();
                for (TagItem item : tags) {
                    tagsArr.put(item.toJSON());
                }
                json.put("tags", tagsArr);
            }
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return json;
    }
}
