package com.selverio.android.common.utils;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;

/**
 * Answers whether a Class belongs to a type family. Every check returns false for null and accepts
 * both the primitive and its boxed form.
 */
public class TypeValidation {

	public static boolean isByte(final Class javaClass) {
		if (javaClass == null) {
			return false;
		}
		// byte.class is assignable only from itself, so this catches the primitive; the boxed Byte
		// is checked next.
		if (byte.class.isAssignableFrom(javaClass)) {
			return true;
		}
		return Byte.class.isAssignableFrom(javaClass);
	}

	public static boolean isShort(final Class javaClass) {
		if (javaClass == null) {
			return false;
		}
		if (short.class.isAssignableFrom(javaClass)) {
			return true;
		}
		return Short.class.isAssignableFrom(javaClass);
	}

	public static boolean isInteger(final Class javaClass) {
		if (javaClass == null) {
			return false;
		}
		if (int.class.isAssignableFrom(javaClass)) {
			return true;
		}
		return Integer.class.isAssignableFrom(javaClass);
	}

	public static boolean isLong(final Class javaClass) {
		if (javaClass == null) {
			return false;
		}
		if (long.class.isAssignableFrom(javaClass)) {
			return true;
		}
		return Long.class.isAssignableFrom(javaClass);
	}

	public static boolean isFloat(final Class javaClass) {
		if (javaClass == null) {
			return false;
		}
		if (float.class.isAssignableFrom(javaClass)) {
			return true;
		}
		return Float.class.isAssignableFrom(javaClass);
	}

	public static boolean isDouble(final Class javaClass) {
		if (javaClass == null) {
			return false;
		}
		if (double.class.isAssignableFrom(javaClass)) {
			return true;
		}
		return Double.class.isAssignableFrom(javaClass);
	}

	/**
	 * True only for byte[]; Byte[] has component type Byte, which byte.class does not accept.
	 */
	public static boolean isBlob(final Class javaClass) {
		return javaClass != null && javaClass.isArray()
				&& byte.class.isAssignableFrom(javaClass.getComponentType());
	}

	/**
	 * Any Number subclass counts, for example BigDecimal or AtomicInteger, and so does boxed Byte.
	 * Primitive byte is not accepted.
	 */
	public static boolean isNumber(final Class javaClass) {
		return javaClass != null
				&& (short.class.isAssignableFrom(javaClass) || int.class.isAssignableFrom(javaClass)
				|| long.class.isAssignableFrom(javaClass)
				|| float.class.isAssignableFrom(javaClass)
				|| double.class.isAssignableFrom(javaClass) || Number.class
				.isAssignableFrom(javaClass));
	}

	/**
	 * A single char or Character also counts as a string.
	 */
	public static boolean isString(final Class javaClass) {
		return javaClass != null
				&& (String.class.isAssignableFrom(javaClass)
				|| char.class.isAssignableFrom(javaClass) || Character.class
				.isAssignableFrom(javaClass));
	}

	public static boolean isBoolean(final Class javaClass) {
		return javaClass != null
				&& (boolean.class.isAssignableFrom(javaClass) || Boolean.class
				.isAssignableFrom(javaClass));
	}

	/**
	 * Java arrays, any Collection and JSONArray all count as arrays.
	 */
	public static boolean isArray(final Class javaClass) {
		return javaClass != null
				&& (javaClass.isArray()
				|| Collection.class.isAssignableFrom(javaClass) || JSONArray.class
				.isAssignableFrom(javaClass));
	}

	public static boolean isJSONArray(final Class javaClass) {
		return javaClass != null && JSONArray.class.isAssignableFrom(javaClass);
	}

	/**
	 * Any Java array also counts as a map here, so isMap and isArray are both true for arrays.
	 */
	public static boolean isMap(final Class javaClass) {
		return javaClass != null
				&& (javaClass.isArray() || Map.class
				.isAssignableFrom(javaClass));
	}
}
