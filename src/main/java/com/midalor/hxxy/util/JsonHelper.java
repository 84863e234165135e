/*
 * Each getter checks only the parent object for null and otherwise defers to org.json's opt
 * methods, so a present value of the wrong type also falls back: for example, getInt on "abc"
 * returns defValue.
 */
package com.midalor.hxxy.util;

import org.json.JSONObject;

// JSON取值工具类: 对象为null或没有该key时返回默认值
public final class JsonHelper {

	public static JSONObject getJsonObject(JSONObject json, String key) {
		// Both a null parent and a key whose value is not an object give null.
		return json == null ? null : json.optJSONObject(key);
	}

	/**
	 * 数字等非字符串的值以其文本返回
	 */
	public static String getString(JSONObject json, String key, String defValue) {
		return json == null ? defValue : json.optString(key, defValue);
	}

	public static int getInt(JSONObject json, String key, int defValue) {
		return json == null ? defValue : json.optInt(key, defValue);
	}

	public static boolean getBool(JSONObject json, String key, boolean defVal) {
		return json == null ? defVal : json.optBoolean(key, defVal);
	}
}
