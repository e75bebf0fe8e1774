package com.dalroro.android.common.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import java.net.URLDecoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * String, array and collection checks shared by the screens.
 */
public class StringUtils {

	public static boolean isEmpty(CharSequence str) {
		// Whitespace only and the literal text "null" also count as empty, so a serialized null is
		// treated as absent.
		return str == null || str.toString().trim().length() == 0 || "null".equals(str.toString());
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(byte[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	/** 11-digit mainland mobile number starting with 1. */
	public static boolean isMobile(String mobile) {
		// Exactly eleven digits with the second from 3 to 9; spaces or a leading country code
		// fail.
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	/** 6 to 16 letters or digits. */
	public static boolean validatePwd(String pwd) {
		return pwd != null && Pattern.matches("^[A-Za-z0-9]{6,16}$", pwd);
	}

	/** The value of key in a URL or a query string ("a=1&b=2"), or "" when absent. */
	public static String getValueByKey(String url, String key) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
			return "";
		}
		// Everything after the first "?" is the query; text without one is parsed as a query
		// string itself.
		String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : url;
		Object value = parseUrlParams(query).get(key);
		return value == null ? "" : value.toString();
	}

	/** Splits "a=1&b=2" into a map, decoding each value. */
	public static Map<String, String> parseUrlParams(String params) {
		Map<String, String> map = new HashMap<String, String>();
		if (TextUtils.isEmpty(params)) {
			return map;
		}
		for (String pair : params.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs without "=" or with an empty key are skipped.
			if (eq <= 0) {
				continue;
			}
			String value = pair.substring(eq + 1);
			try {
				// URLDecoder also turns "+" into a space; if decoding fails the raw value is kept.
				value = URLDecoder.decode(value, "UTF-8");
			} catch (Exception e) {
				LogCat.e("StringUtils", "parseUrlParams", e);
			}
			// A repeated key keeps its last value.
			map.put(pair.substring(0, eq), value);
		}
		return map;
	}

	/** Keeps special characters out of an input: only letters, digits and CJK text pass. */
	public static void setEditTextInhibitInputSpeChat(EditText editText) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = new StringBuilder();
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if (Character.isLetterOrDigit(c)) {
						sb.append(c);
					}
				}
				// null tells the framework to accept the typed text unchanged; otherwise the
				// filtered text replaces it.
				return sb.length() == end - start ? null : sb.toString();
			}
		};
		// Replaces any filters set before, such as a length limit.
		editText.setFilters(new InputFilter[] { filter });
	}
}
