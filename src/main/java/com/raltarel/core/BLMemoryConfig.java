/*
 * Implements BLConfig over a single JSONObject held in memory and never written anywhere, so
 * commit has nothing to do and the contents last only as long as the instance. A getter returns
 * the caller's default, or null for JSON values, when the key is missing or its value cannot be
 * converted, and logs the conversion error. A setter returns false when org.json throws. Most
 * accessors lock on the instance so that reads and writes of the shared object do not interleave.
 */
package com.raltarel.core;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BLMemoryConfig implements BLConfig {

	private JSONObject json;

	public BLMemoryConfig(String name) {
		json = new JSONObject();
	}

	@Override
	public boolean commit() {
		return true;
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		synchronized (this) {
			if (json != null && json.has(key)) {
				try {
					return json.getBoolean(key);
				} catch (JSONException e) {
					BLLog.e(e);
				}
			}
			return defaultValue;
		}
	}

	@Override
	public int getInt(String key, int defaultValue) {
		synchronized (this) {
			if (json != null && json.has(key)) {
				try {
					// org.json converts compatible values, so a stored string "12" reads as 12. A
					// string like "abc" throws, and defaultValue is returned.
					return json.getInt(key);
				} catch (JSONException e) {
					BLLog.e(e);
				}
			}
			return defaultValue;
		}
	}

	@Override
	public long getLong(String key, long defaultValue) {
		synchronized (this) {
			if (json != null && json.has(key)) {
				try {
					return json.getLong(key);
				} catch (JSONException e) {
					BLLog.e(e);
				}
			}
			return defaultValue;
		}
	}

	@Override
	public float getFloat(String key, float defaultValue) {
		synchronized (this) {
			if (json != null && json.has(key)) {
				try {
					// Reads a double and narrows it, so values finer than float precision are
					// rounded.
					return (float) json.getDouble(key);
				} catch (JSONException e) {
					BLLog.e(e);
				}
			}
			return defaultValue;
		}
	}

	@Override
	public String getString(String key, String defaultValue) {
		synchronized (this) {
			if (json != null && json.has(key)) {
				try {
					return json.getString(key);
				} catch (JSONException e) {
					BLLog.e(e);
				}
			}
			return defaultValue;
		}
	}

	@Override
	public JSONObject getJSONObject(String key) {
		synchronized (this) {
			if (json != null && json.has(key)) {
				try {
					return json.getJSONObject(key);
				} catch (JSONException e) {
					BLLog.e(e);
				}
			}
			return null;
		}
	}

	@Override
	public boolean setBoolean(String key, boolean value) {
		synchronized (this) {
			if (json == null) {
				json = new JSONObject();
			}
			try {
				json.put(key, value);
				return true;
			} catch (JSONException e) {
				BLLog.e(e);
				return false;
			}
		}
	}

	@Override
	public boolean setInt(String key, int value) {
		synchronized (this) {
			if (json == null) {
				json = new JSONObject();
			}
			try {
				json.put(key, value);
				return true;
			} catch (JSONException e) {
				BLLog.e(e);
				return false;
			}
		}
	}

	@Override
	public boolean setLong(String key, long value) {
		synchronized (this) {
			if (json == null) {
				json = new JSONObject();
			}
			try {
				json.put(key, value);
				return true;
			} catch (JSONException e) {
				BLLog.e(e);
				return false;
			}
		}
	}

	@Override
	public boolean setFloat(String key, float value) {
		synchronized (this) {
			if (json == null) {
				json = new JSONObject();
			}
			try {
				// The float widens to double. NaN or an infinite value makes org.json throw, so
				// this returns false and leaves the key unchanged.
				json.put(key, value);
				return true;
			} catch (JSONException e) {
				BLLog.e(e);
				return false;
			}
		}
	}

	@Override
	public boolean setString(String key, String value) {
		synchronized (this) {
			if (json == null) {
				json = new JSONObject();
			}
			try {
				// In org.json, putting a null value removes the key instead of storing null.
				json.put(key, value);
				return true;
			} catch (JSONException e) {
				BLLog.e(e);
				return false;
			}
		}
	}

	@Override
	public boolean setJSONObject(String key, JSONObject object) {
		synchronized (this) {
			if (json != null) {
				try {
					json.put(key, object);
					return true;
				} catch (JSONException e) {
					BLLog.e(e);
				}
			}
			return false;
		}
	}

	@Override
	public String toString() {
		return json != null ? json.toString() : "empty config";
	}

	@Override
	public boolean contains(String key) {
		return json != null ? json.has(key) : false;
	}

	@Override
	public synchronized Set<String> keySet() {
		if (json != null) {
			// Copies the key names into a new set, so later changes to the config do not change
			// the returned set.
			Iterator<?> iterator = json.keys();
			if (iterator != null) {
				Set<String> set = new HashSet<String>();
				while (iterator.hasNext()) {
					set.add((String) iterator.next());
				}
				return set;
			}
		}
		return null;
	}

	@Override
	public synchronized Object remove(String key) {
		// Returns the removed value, or null when the key was absent.
		return json != null ? json.remove(key) : null;
	}

	@Override
	public synchronized boolean clear() {
		if (json != null) {
			json = new JSONObject();
			return true;
		}
		return false;
	}

	@Override
	public synchronized JSONArray getJSONArray(String key) {
		if (json != null && json.has(key)) {
			try {
				return json.getJSONArray(key);
			} catch (JSONException e) {
				BLLog.e(e);
			}
		}
		return null;
	}

	@Override
	public synchronized boolean setJSONArray(String key, JSONArray value) {
		if (json != null) {
			try {
				json.put(key, value);
				return true;
			} catch (JSONException e) {
				BLLog.e(e);
			}
		}
		return false;
	}
}
