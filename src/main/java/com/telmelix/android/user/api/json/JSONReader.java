/*
 * Helpers for reading org.json values that never throw from the getters. Each getter returns a
 * default when the container is null, the key is absent, the index is out of range, the value has
 * the wrong type, or any exception occurs. The default is caller-supplied, or "", false, 0 or null
 * in the short overloads. isValidJSON builds on getJSONObject(String) and falls back to array
 * parsing.
 */
package com.telmelix.android.user.api.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
*   JSONReader
*    class will perform various operation on JSON
* 
**/
public class JSONReader {

	/**
	 * Tries an object first, then an array, and returns true if either parses. For example,
	 * "[1,2]" fails as an object but parses as an array, giving true, while "abc" gives false.
	 */
	public static boolean isValidJSON(String result) {
		JSONObject jResult = JSONReader.getJSONObject(result);
		
		if (jResult == null) {
			JSONArray jsonArray = null;
			try {
				jsonArray =  new JSONArray(result);
			} catch (JSONException e) {
			}

			return (jsonArray != null);
		} else return (jResult != null);
	}
	
	public static String getString(JSONObject json, String key) {
		return getString(json, key, "");
	}
	
	public static String getString(JSONObject json, String key, String valueDefault) {
		String value = valueDefault;
		
		try {
			// A null json makes has() throw, and the catch turns that into the default.
			if (json.has(key)) {
				value = json.getString(key);
			} else {
				value = valueDefault;
			}
		} catch (Exception e) {
			value = valueDefault;
		}
		
		// A value whose text is "null" in any case is treated as missing, so "NULL" yields
		// valueDefault.
		if ("null".equalsIgnoreCase(value)) value = valueDefault;
		
		return value;
	}

	public static String getString(JSONArray json, int index) {
		return getString(json, index, "");
	}
	
	/**
	 * Unlike the JSONObject overload, this one makes no "null" text check.
	 */
	public static String getString(JSONArray json, int index, String valueDefault) {
		String value = valueDefault;
		
		try {
			// Out-of-range indexes, including negative ones, give the default without touching the
			// array.
			if ((index < 0) || (index >= json.length())) {
				value = valueDefault;
			} else {
				value = json.getString(index);
			}
		} catch (Exception e) {
			value = valueDefault;
		}
		
		return value;
	}

	public static boolean getBoolean(JSONObject json, String key) {
		return getBoolean(json, key, false);
	}

	public static boolean getBoolean(JSONObject json, String key, boolean valueDefault) {
		boolean value = valueDefault;
		
		try {
			if (json.has(key)) {
				value = json.getBoolean(key);
			} else {
				value = valueDefault;
			}
		} catch (Exception e) {
			value = valueDefault;
		}
		
		return value;
	}

	public static long getLong(JSONObject json, String key) {
		return getLong(json, key, 0);
	}
	
	/**
	 * The short overload uses 0 as the default, so a missing key and a stored 0 look the same to
	 * the caller.
	 */
	public static long getLong(JSONObject json, String key, long valueDefault) {
		long value = valueDefault;
		
		try {
			if (json.has(key)) {
				value = json.getLong(key);
			} else {
				value = valueDefault;
			}
		} catch (Exception e) {
			value = valueDefault;
		}
		
		return value;
	}

	public static int getInt(JSONObject json, String key) {
		return getInt(json, key, 0);
	}
	
	public static int getInt(JSONObject json, String key, int valueDefault) {
		int value = valueDefault;
		
		try {
			if (json.has(key)) {
				value = json.getInt(key);
			} else {
				value = valueDefault;
			}
		} catch (Exception e) {
			value = valueDefault;
		}
		
		return value;
	}

	public static double getDouble(JSONObject json, String key) {
		return getDouble(json, key, 0);
	}
	
	public static double getDouble(JSONObject json, String key, double valueDefault) {
		double value = valueDefault;
		
		try {
			if (json.has(key)) {
				value = json.getDouble(key);
			} else {
				value = valueDefault;
			}
		} catch (Exception e) {
			value = valueDefault;
		}
		
		return value;
	}
	
	public static JSONObject getJSONObject(String json) {
		return getJSONObject(json, null);
	}
	
	/**
	 * Any parse failure of the whole string, such as malformed text or an array literal, yields
	 * valueDefault.
	 */
	public static JSONObject getJSONObject(String json, JSONObject valueDefault) {
		JSONObject value = valueDefault;
		
		try {
			value = new JSONObject(json);
		} catch (Exception e) {
			value = valueDefault;
		}
		
		return value;
	}
	
	public static JSONObject getJSONObject(JSONObject json, String key) {
		return getJSONObject(json, key, null);
	}

	/**
	 * A key holding something other than an object, such as a string or array, gives the default
	 * through the catch.
	 */
	public static JSONObject getJSONObject(JSONObject json, String key, JSONObject valueDefault) {
		JSONObject value = valueDefault;
		
		try {
			if (json.has(key)) {
				value = json.getJSONObject(key);
			} else {
				value = valueDefault;
			}
		} catch (Exception e) {
			value = valueDefault;
		}
		
		return value;
	}

	public static JSONObject getJSONObject(JSONArray json, int i) {
		return getJSONObject(json, i, null);
	}
	
	/**
	 * Applies the same bounds rule as getString on arrays, then falls back to the default if the
	 * element is not an object.
	 */
	public static JSONObject getJSONObject(JSONArray json, int i, JSONObject valueDefault) {
		JSONObject value = valueDefault;
		
		try {
			if ((i < 0) || (i >= json.length())) {
				value = valueDefault;
			} else {
				value = json.getJSONObject(i);
			}
		} catch (Exception e) {
			value = valueDefault;
		}
		
		return value;
	}

	public static JSONArray getJSONArray(JSONObject json, String key) {
		return getJSONArray(json, key, null);
	}
	
	/**
	 * A key holding a non-array value gives the default, so callers must check for null when using
	 * the short overload.
	 */
	public static JSONArray getJSONArray(JSONObject json, String key, JSONArray valueDefault) {
		JSONArray value = valueDefault;
		
		try {
			if (json.has(key)) {
				value = json.getJSONArray(key);
			} else {
				value = valueDefault;
			}
		} catch (Exception e) {
			value = valueDefault;
		}
		
		return value;
	}
}
