/*
 * Maps org.json objects onto model classes by reflection and adds small null-tolerant JSON
 * accessors. jsonToBean creates the model with its no-argument constructor, then for each key
 * tries setBySetter and falls back to findField, converting values through convert. convert and
 * jsonToList call back into jsonToBean for nested objects and arrays, so whole trees are mapped
 * recursively. Values that don't convert become null or leave the member untouched instead of
 * failing. At the top level, a missing constructor or an inaccessible field throws
 * UnsupportedTypeException.
 */
package com.ralvomex.xlibs.utils;

import android.databinding.ObservableField;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers and the JSON-to-model mapping. A key is written through a one-argument setter
 * "set" + Key when one takes the JSON value (JSONArray, JSONObject or a simple type), otherwise
 * into the field of that name: simple types are converted, ObservableField holders are set,
 * lists and nested models are mapped the same way. Unknown keys are skipped.
 */
public class JSONOpUtils {

    public static <T> T jsonToBean(JSONObject object, Class<T> clazz) throws UnsupportedTypeException {
        // A null object maps to null, not to an empty model.
        if (object == null) {
            return null;
        }
        T bean;
        try {
            bean = clazz.newInstance();
        } catch (Exception e) {
            throw new UnsupportedTypeException("no default constructor: " + clazz.getName(), e);
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            // JSON null and absent values are skipped, so the member keeps whatever the
            // constructor set.
            if (value == null || value == JSONObject.NULL) {
                continue;
            }
            // A setter that accepts the value wins over the field; the field is used only when no
            // setter took it.
            if (setBySetter(bean, key, value)) {
                continue;
            }
            Field field = findField(clazz, key);
            // Static fields are never written, even when a key matches.
            if (field == null || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                if (ObservableField.class.isAssignableFrom(field.getType())) {
                    ObservableField holder = (ObservableField) field.get(bean);
                    // Existing holders are updated in place so bound views see the change; a null
                    // holder is replaced by a new one.
                    Object converted = convert(value, typeArgument(field.getGenericType()));
                    if (holder == null) {
                        field.set(bean, new ObservableField<>(converted));
                    } else {
                        holder.set(converted);
                    }
                } else if (Collection.class.isAssignableFrom(field.getType())) {
                    // A collection field is set only from a JSON array, and any other value leaves
                    // it untouched. Element types that aren't plain classes, such as wildcards or
                    // nested generics, fall back to Object, so those elements are not mapped to
                    // models.
                    if (value instanceof JSONArray) {
                        Type item = typeArgument(field.getGenericType());
                        Class<?> itemClass = Object.class;
                        if (item instanceof Class) {
                            itemClass = (Class<?>) item;
                        }
                        field.set(bean, jsonToList((JSONArray) value, itemClass));
                    }
                } else {
                    Object converted = convert(value, field.getType());
                    // A failed conversion yields null, and writing null to a primitive field would
                    // throw IllegalArgumentException, so a primitive keeps its default instead.
                    if (converted != null || !field.getType().isPrimitive()) {
                        field.set(bean, converted);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new UnsupportedTypeException(e);
            }
        }
        return bean;
    }

    public static <T> ArrayList<T> jsonToList(JSONArray array, Class<T> clazz) throws UnsupportedTypeException {
        // Never returns null: a null array gives an empty list.
        ArrayList<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            // Elements become models only for a model class; with String as the class, an object
            // element goes through convert and becomes its JSON text.
            if (item instanceof JSONObject && !TypeValidation.isString(clazz) && clazz != Object.class) {
                list.add(jsonToBean((JSONObject) item, clazz));
            } else {
                // Elements that don't convert are added as null, so the list keeps the array's
                // length and positions.
                list.add(clazz.cast(convert(item, clazz)));
            }
        }
        return list;
    }

    public static JSONArray getJSONArray(JSONObject object, String name) {
        return object == null ? null : object.optJSONArray(name);
    }

    public static JSONArray getJSONArray(String json) throws JSONException {
        return new JSONArray(json);
    }

    public static boolean getBoleanData(JSONObject object, String name) {
        // False for a null object and for a missing key.
        return object != null && object.optBoolean(name, false);
    }

    public static void addObjToJSONObject(JSONObject object, String name, Object value) {
        try {
            object.put(name, value);
        } catch (JSONException e) {
            // A failed put, such as one with a NaN number or a null name, is printed and dropped,
            // leaving the object unchanged.
            e.printStackTrace();
        }
    }

    public static void putObjectTOJsonArray(JSONArray array, Object value) {
        array.put(value);
    }

    private static boolean setBySetter(Object bean, String key, Object value) {
        // For example, key "nick" looks for setNick; only public methods, including inherited
        // ones, are searched.
        String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Method m : bean.getClass().getMethods()) {
            if (!m.getName().equals(name) || m.getParameterTypes().length != 1) {
                continue;
            }
            Class<?> type = m.getParameterTypes()[0];
            Object arg;
            // Overloads are tried in turn. A JSON array or object goes only to a setter that
            // accepts it as it is, simple types are converted, and a failed conversion moves on to
            // the next overload.
            if (type.isInstance(value)) {
                arg = value;
            } else if (value instanceof JSONArray || value instanceof JSONObject) {
                continue;
            } else if (TypeValidation.isString(type) || TypeValidation.isNumber(type) || TypeValidation.isBoolean(type)) {
                arg = convert(value, type);
                if (arg == null) {
                    continue;
                }
            } else {
                continue;
            }
            try {
                m.invoke(bean, arg);
                return true;
            } catch (Exception e) {
                // A throwing setter ends the search with false, so jsonToBean then tries the field
                // of the same name.
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    private static Field findField(Class<?> clazz, String name) {
        // Walks from the class up through its superclasses, stopping before Object, so a field
        // declared in a subclass hides one of the same name higher up.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static Type typeArgument(Type generic) {
        if (generic instanceof ParameterizedType) {
            // Only the first type argument is used, for example String for
            // ObservableField<String>; a raw type gives Object.
            return ((ParameterizedType) generic).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    private static Long parseLong(String s) {
        try {
            return Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            // Text that isn't a whole number is parsed as a double and truncated: "12.9" gives 12
            // and "1e3" gives 1000. Text that isn't a number throws, and convert turns that into
            // null.
            return (long) Double.parseDouble(s);
        }
    }

    /** Converts a JSON value to the given type; null when it does not convert. */
    private static Object convert(Object value, Type type) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (!(type instanceof Class)) {
            // Parameterized and other non-class types get the value as it is, unconverted.
            return value;
        }
        Class<?> c = (Class<?>) type;
        try {
            if (String.class == c) {
                // Any value converts to String; a JSON object or array becomes its JSON text.
                return value.toString();
            } else if (TypeValidation.isInteger(c)) {
                // Text is parsed as a double and truncated, so "3.7" gives 3.
                return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf((int) Double.parseDouble(value.toString()));
            } else if (TypeValidation.isLong(c)) {
                return value instanceof Number ? ((Number) value).longValue() : parseLong(value.toString());
            } else if (TypeValidation.isDouble(c)) {
                return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString());
            } else if (TypeValidation.isFloat(c)) {
                return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(value.toString());
            } else if (TypeValidation.isShort(c)) {
                return value instanceof Number ? ((Number) value).shortValue() : Short.valueOf(value.toString());
            } else if (TypeValidation.isBoolean(c)) {
                if (value instanceof Boolean) return value;
                if (value instanceof Number) return ((Number) value).intValue() != 0;
                // Non-zero numbers, and the text "true" in any case or "1", are true. Any other
                // text is false, so this branch never gives null.
                return "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString());
            } else if (c.isInstance(value)) {
                return value;
            } else if (value instanceof JSONObject) {
                // Nested objects map recursively; a failure in the nested mapping becomes null
                // instead of ending the outer mapping.
                return jsonToBean((JSONObject) value, c);
            } else if (value instanceof JSONArray && List.class.isAssignableFrom(c)) {
                // Array elements stay raw JSON values, since the item type passed is Object.
                return jsonToList((JSONArray) value, Object.class);
            }
        } catch (NumberFormatException e) {
            return null;
        } catch (UnsupportedTypeException e) {
            return null;
        }
        return null;
    }
}
