/*
 * Holds the app details of a downloadable ad: name, icon, package, size and version. The details
 * are read from a JSON string and written back as JSON, with the version stored under the key "v".
 */
package com.raltarel.feed.task.cds;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AdApk {
	private String name;
    private String icon;
    private String pkg;
    private String size;
    private String version;
	
	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public AdApk() {
    }
	
    /**
     * Missing keys become empty strings through optString. Malformed JSON is only logged and
     * leaves every field null.
     */
    public AdApk(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            name = json.optString("name");
            icon = json.optString("icon");
            pkg = json.optString("pkg");
            size = json.optString("size");
            version = json.optString("v");
        } catch (Exception e) {
            BLLog.e(e);
        }
    }

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
	
	/**
	 * getV and setV read and write the version that the JSON keeps under "v".
	 */
	public String getV() {
        return version;
    }

    public void setV(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

    /**
     * Each field passes through BLStringUtil.nonNull before it is put. A JSONException is only
     * logged, and the partly filled object is returned.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", BLStringUtil.nonNull(name));
            json.put("icon", BLStringUtil.nonNull(icon));
            json.put("pkg", BLStringUtil.nonNull(pkg));
            json.put("size", BLStringUtil.nonNull(size));
            json.put("v", BLStringUtil.nonNull(version));
        } catch (JSONException e) {
            BLLog.e(e);
        }
        return json;
    }
}
