package com.prilador.sdk;

import com.prilador.sdk.net.ParseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parser of the server's JSON replies into T. The two-argument getters throw when the key is
 * missing or of another type; the ones with a default return it instead.
 */
public abstract class JsonParser<T> implements ParseInfo {

	protected int getIntegerValue(JSONObject json, String key) throws JSONException {
		return json.getInt(key);
	}

	/**
	 * For optional keys: a missing key, or a value org.json can't turn into an int, gives def.
	 */
	protected int getIntegerValue(JSONObject json, String key, int def) {
		try {
			return json.getInt(key);
		} catch (JSONException e) {
			return def;
		}
	}

	protected long getLongValue(JSONObject json, String key, long def) {
		try {
			return json.getLong(key);
		} catch (JSONException e) {
			return def;
		}
	}

	/**
	 * Numbers and booleans come back as their text; a missing key throws.
	 */
	protected String getStringValue(JSONObject json, String key) throws JSONException {
		return json.getString(key);
	}
}
