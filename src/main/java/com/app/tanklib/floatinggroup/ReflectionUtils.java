package com.app.tanklib.floatinggroup;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers that log failures as warnings instead of throwing.
 */
public class ReflectionUtils {
	
	private static final String TAG = ReflectionUtils.class.getName();

	/**
	 * Gets the field value.
	 *
	 * @param cls the cls
	 * @param fieldName the field name
	 * @param object the object
	 * @return the field value
	 */
	public static Object getFieldValue(Class<?> cls, String fieldName, Object object) {
		// Only fields declared directly on cls are found, not inherited ones. Pass null as object
		// for a static field.
		try {
			Field field = cls.getDeclaredField(fieldName);
			field.setAccessible(true);
			return field.get(object);
		} catch (Exception e) {
			Log.w(TAG, Log.getStackTraceString(e));
		}
		
		// Null here means either a failure or a field that actually holds null; callers cannot
		// tell them apart.
		return null;
	}
	
	/**
	 * Sets the field value.
	 *
	 * @param cls the cls
	 * @param fieldName the field name
	 * @param object the object
	 * @param value the value
	 */
	public static void setFieldValue(Class<?> cls, String fieldName, Object object, Object value) {
		try {
			Field field = cls.getDeclaredField(fieldName);
			field.setAccessible(true);
			// A failed set is only logged, so the caller gets no signal that the value was not
			// written.
			field.set(object, value);
		} catch (Exception e) {
			Log.w(TAG, Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Invoke method.
	 *
	 * @param cls the cls
	 * @param methodName the method name
	 * @param paramClasses the param classes
	 * @param object the object
	 * @param params the params
	 * @return the object
	 */
	public static Object invokeMethod(Class<?> cls, String methodName, Class<?>[] paramClasses, Object object, Object... params) {
		try {
			// paramClasses must match the declared parameter types exactly; supertypes will not
			// match.
			Method method = cls.getDeclaredMethod(methodName, paramClasses);
			method.setAccessible(true);
			return method.invoke(object, params);
		} catch (Exception e) {
			Log.w(TAG, Log.getStackTraceString(e));
		}
		
		// Null is returned on failure, and also for void methods or a null result.
		return null;
	}
	
}
