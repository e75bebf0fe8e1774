/*
 * Wraps org.json access so that a null object or key yields a default (null, "", 0, false) instead
 * of an exception, and maps JSON to beans through one shared Gson instance. The write helpers log
 * any JSONException through LogCat and carry on, so callers need no try blocks; jsonToList is the
 * only method that still declares JSONException.
 */
package com.dalroro.android.common.utils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Null-safe reads and writes on org.json objects, and JSON to bean mapping through Gson.
 */
public class JSONOpUtils {

	private static final Gson GSON = new Gson();

	public static void addObjToJSONObject(JSONObject json, String key, Object value) {
		if (json == null || key == null) {
			return;
		}
		try {
			json.put(key, value);
		} catch (JSONException e) {
			LogCat.e("JSONOpUtils", "addObjToJSONObject " + key, e);
		}
	}

	public static void putObjectTOJsonArray(JSONArray array, Object value) {
		if (array != null) {
			array.put(value);
		}
	}

	public static Object getObject(JSONObject json, String key) {
		// isNull is true both for a missing key and for a JSON null, so both come back as null
		// rather than as JSONObject.NULL.
		if (json == null || key == null || json.isNull(key)) {
			return null;
		}
		return json.opt(key);
	}

	/** The value as text; "" when absent. */
	public static String getString(JSONObject json, String key) {
		Object value = getObject(json, key);
		return value == null ? "" : value.toString();
	}

	public static int getIntData(JSONObject json, String key) {
		// optInt also coerces a numeric string such as "12" to 12; a missing or non-numeric value
		// gives 0.
		return json == null ? 0 : json.optInt(key, 0);
	}

	public static boolean getBoleanData(JSONObject json, String key) {
		return json != null && json.optBoolean(key, false);
	}

	public static JSONObject getJSONObject(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	/** Parses text as a JSON object; null when it is not one. */
	public static JSONObject getJSONObject(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	public static JSONArray getJSONArray(JSONObject json, String key) {
		return json == null ? null : json.optJSONArray(key);
	}

	public static <T> T jsonToBean(JSONObject json, Class<T> pojo) {
		// json must be non-null here, because toString is called on it directly.
		return GSON.fromJson(json.toString(), pojo);
	}

	public static <T> List<T> jsonToList(JSONArray array, Class<T> pojo) throws JSONException {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			Object item = array.get(i);
			if (item instanceof JSONObject) {
				list.add(jsonToBean((JSONObject) item, pojo));
			} else {
				// Items that are not objects, such as strings or numbers, are serialized by Gson
				// and read back as pojo; for example, the item 5 with Integer.class becomes 5.
				list.add(GSON.fromJson(GSON.toJson(item), pojo));
			}
		}
		return list;
	}
}
