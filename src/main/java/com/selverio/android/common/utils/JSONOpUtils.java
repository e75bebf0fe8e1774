/*
 * Static helpers for org.json objects. The getters return null, 0 or false when a key is missing,
 * JSON null or of the wrong type, instead of throwing. jsonToBean and jsonToList fill public
 * fields of a class by reflection, converting each value according to the field's type. Keys that
 * match no field go into the bean's public Map field, when it has one.
 */
package com.selverio.android.common.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON 读写工具：取值时缺失或类型不符返回默认值，不抛异常
 */
public class JSONOpUtils {

    /**
     * Puts value under key; a null value is left out.
     */
    public static void addObjToJSONObject(JSONObject obj, String key, Object value) {
        // A null object, key or value is ignored without any message. Only a JSONException from
        // put is logged.
        if (obj == null || key == null || value == null) {
            return;
        }
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            LogCat.e("JSONOpUtils", "addObjToJSONObject " + key, e);
        }
    }

    public static Object getObject(JSONObject obj, String key) {
        // isNull is true both for a missing key and for an explicit JSON null, so the two cases
        // give the same null result.
        if (obj == null || key == null || obj.isNull(key)) {
            return null;
        }
        return obj.opt(key);
    }

    /**
     * The value as a string, or null when missing.
     */
    public static String getString(JSONObject obj, String key) {
        Object o = getObject(obj, key);
        return o == null ? null : o.toString();
    }

    /**
     * Numbers are truncated: 12.7 gives 12. A numeric string is parsed the same way, so "12.7"
     * gives 12. Any other string, a missing key or another type gives 0.
     */
    public static int getIntData(JSONObject obj, String key) {
        Object o = getObject(obj, key);
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        if (o instanceof String) {
            try {
                return (int) Double.parseDouble((String) o);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Booleans are returned as they are. A number is true when its int value is non-zero, so 0.4
     * gives false. Any other value is true only if its text is "true" in any case, so the string
     * "1" gives false.
     */
    public static boolean getBoleanData(JSONObject obj, String key) {
        Object o = getObject(obj, key);
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        if (o instanceof Number) {
            return ((Number) o).intValue() != 0;
        }
        return o != null && "true".equalsIgnoreCase(o.toString());
    }

    public static JSONObject getJSONObject(JSONObject obj, String key) {
        Object o = getObject(obj, key);
        return o instanceof JSONObject ? (JSONObject) o : null;
    }

    /**
     * Parses a JSON object text; null when it is not one.
     */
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

    public static JSONArray getJSONArray(JSONObject obj, String key) {
        Object o = getObject(obj, key);
        return o instanceof JSONArray ? (JSONArray) o : null;
    }

    /**
     * Elements that are not JSON objects are skipped, so the list can be shorter than the array.
     * The array must not be null.
     */
    public static <T> ArrayList<T> jsonToList(JSONArray array, Class<T> cls) throws Exception {
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object o = array.get(i);
            if (o instanceof JSONObject) {
                list.add(jsonToBean((JSONObject) o, cls));
            }
        }
        return list;
    }

    /**
     * Fills the public fields named like the object's keys. Keys with no field go into the bean's
     * Map field (e.g. a record's dataMap of item codes to values), when it has one.
     */
    @SuppressWarnings("unchecked")
    public static <T> T jsonToBean(JSONObject obj, Class<T> cls) throws Exception {
        // cls needs an accessible no-argument constructor. Only public fields, including inherited
        // ones, can be filled.
        T bean = cls.newInstance();
        Field extra = null;
        for (Field f : cls.getFields()) {
            // If the class has several non-static public Map fields, the last one returned by
            // getFields becomes the catch-all.
            if (Map.class.isAssignableFrom(f.getType()) && !Modifier.isStatic(f.getModifiers())) {
                extra = f;
            }
        }
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = obj.isNull(key) ? null : obj.get(key);
            Field f;
            try {
                f = cls.getField(key);
            } catch (NoSuchFieldException e) {
                f = null;
            }
            if (f != null && !Modifier.isStatic(f.getModifiers()) && f != extra) {
                setField(bean, f, value);
            } else if (extra != null && value != null) {
                Map<String, String> map = (Map<String, String>) extra.get(bean);
                if (map != null) {
                    map.put(key, value.toString());
                }
            }
        }
        return bean;
    }

    private static void setField(Object bean, Field f, Object value) throws IllegalAccessException {
        Class<?> t = f.getType();
        // A JSON null clears a reference field but leaves a primitive field at its default value.
        if (value == null) {
            if (!t.isPrimitive()) {
                f.set(bean, null);
            }
            return;
        }
        String s = value.toString();
        try {
            if (t == String.class) {
                f.set(bean, s);
            } else if (t == int.class || t == Integer.class) {
                // Parsed as a double, then truncated: "3.9" gives 3.
                f.set(bean, (int) Double.parseDouble(s));
            } else if (t == long.class || t == Long.class) {
                // BigDecimal parses the exact text, so long ids too large for a double keep every
                // digit. "12.5" gives 12.
                f.set(bean, new java.math.BigDecimal(s.trim()).longValue());
            } else if (t == double.class || t == Double.class) {
                f.set(bean, Double.parseDouble(s));
            } else if (t == float.class || t == Float.class) {
                f.set(bean, Float.parseFloat(s));
            } else if (t == boolean.class || t == Boolean.class) {
                // True for "true" in any case or exactly "1". The number 1.0 has the text "1.0"
                // and so gives false.
                f.set(bean, "true".equalsIgnoreCase(s) || "1".equals(s));
            } else if (t.isInstance(value)) {
                f.set(bean, value);
            }
        } catch (NumberFormatException e) {
            // A value that does not parse as a number is logged, and the field keeps its previous
            // value.
            LogCat.e("JSONOpUtils", "field " + f.getName() + " not a number: " + s);
        }
    }
}
