/*
 * Each check compares the class by identity, so a subclass never matches. isNumber is the only
 * check that also accepts any Number subtype.
 */
package com.dalroro.android.common.utils;

/**
 * Tells which column type a field's class maps to, for both the primitive and the boxed form.
 */
public class TypeValidation {

	public static boolean isString(Class<?> type) {
		return type == String.class;
	}

	public static boolean isInteger(Class<?> type) {
		return type == int.class || type == Integer.class;
	}

	public static boolean isLong(Class<?> type) {
		return type == long.class || type == Long.class;
	}

	public static boolean isShort(Class<?> type) {
		return type == short.class || type == Short.class;
	}

	public static boolean isFloat(Class<?> type) {
		return type == float.class || type == Float.class;
	}

	public static boolean isDouble(Class<?> type) {
		return type == double.class || type == Double.class;
	}

	public static boolean isBlob(Class<?> type) {
		return type == byte[].class || type == Byte[].class;
	}

	public static boolean isNumber(Class<?> type) {
		// The primitive checks are needed because int.class is not assignable to Number; the
		// isAssignableFrom term adds the boxed types and other Number subclasses such as
		// BigDecimal.
		return isInteger(type) || isLong(type) || isShort(type) || isFloat(type) || isDouble(type)
				|| Number.class.isAssignableFrom(type);
	}
}
