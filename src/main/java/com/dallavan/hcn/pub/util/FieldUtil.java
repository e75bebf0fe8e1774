/*
 * Copies an object's instance fields into a map keyed by field name, walking up from its own class
 * through each superclass but stopping before Object. Static and synthetic fields are skipped. A
 * null object gives an empty map.
 */
package com.dallavan.hcn.pub.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * 对象的字段转成 Map（字段名 -> 值），包括父类的字段，不含静态字段。
 */
public class FieldUtil {

    public static HashMap<String, Object> getHashmap(Object object) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (object == null) return map;
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Subclass fields are read first, so a same-named superclass field is skipped and
                // the subclass value is the one kept.
                if (Modifier.isStatic(mod) || field.isSynthetic() || map.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    map.put(field.getName(), field.get(object));
                } catch (IllegalAccessException | RuntimeException e) {
                    // A field that can't be read is logged and left out of the map instead of
                    // failing the whole call.
                    LogUtil.e("FieldUtil", field.getName() + ": " + e.getMessage());
                }
            }
        }
        return map;
    }
}
