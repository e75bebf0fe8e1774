/*
 * Converts a value to a target class by reflection, choosing a path from the source's runtime
 * type. The same class is returned as is. A boxed number, Boolean or Character becomes an enum
 * through the target's static fromValue, or passes through to a primitive target. An enum becomes
 * its getValue result, or another enum sharing that raw code. Any other object is copied property
 * by property into a fresh instance built by getObj, recursing into convert where field types
 * differ, so nested beans and int/enum pairs convert together.
 */
package cn.belvatix.be.model;

import cn.belvatix.be.exception.BelvatixException;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class Converter {

    /**
     * Every failure, including a null sourceValue, is rethrown as BelvatixException with the cause
     * attached.
     */
    public static <T, V> T convert(V sourceValue, Class<T> sourceClass) throws BelvatixException {
        try {
            // Exact class match only; an instance of a subclass does not take this shortcut.
            if(sourceValue.getClass().equals(sourceClass))
                return (T) sourceValue;
            else if (sourceValue.getClass().isPrimitive() || sourceValue instanceof Number
                    || sourceValue instanceof Boolean || sourceValue instanceof Character) {
                if (sourceClass.isEnum()) {
                    // getMethod needs fromValue's declared parameter to equal the boxed runtime
                    // class; for example, an Integer 2 finds PackageType.fromValue(Integer) and
                    // yields RELEASE.
                    Method method = sourceClass.getMethod("fromValue", sourceValue.getClass());
                    return (T) method.invoke(null, sourceValue);
                } else if (sourceClass.isPrimitive()) {
                    // The boxed value is returned unchanged with no widening, so a Long stays a
                    // Long; Method.invoke unboxes it when it is passed to a primitive setter.
                    return (T) sourceValue;
                } else {
                    throw new BelvatixException("Can't convert from primitive to neither enum nor primitive");
                }
            } else if (sourceValue.getClass().isEnum()) {
                if (sourceClass.isPrimitive()) {
                    Method getRawValue = sourceValue.getClass().getMethod("getValue");
                    return (T) getRawValue.invoke(sourceValue);
                } else if (sourceClass.isEnum()) {
                    // Enum-to-enum goes through the raw code: PackageType.RELEASE gives 2, which
                    // is then looked up in the target's fromValue(Integer).
                    Method getRawValue = sourceValue.getClass().getMethod("getValue");
                    Object rawValue = getRawValue.invoke(sourceValue);
                    Method method = sourceClass.getMethod("fromValue", rawValue.getClass());
                    return (T) method.invoke(null, rawValue);
                } else {
                    throw new BelvatixException("Can't convert from enum to neither enum nor primitive");
                }
            } else {
                if (sourceClass.isEnum()) {
                    // A source such as a String reaches an enum only if the target declares
                    // fromValue with exactly that parameter type.
                    Method method = sourceClass.getMethod("fromValue", sourceValue.getClass());
                    return (T) method.invoke(null, sourceValue);
                } else {
                    T newObj = getObj(sourceClass);
                    // Only fields declared directly on the target are copied, and inherited ones
                    // are skipped. Each copied field needs a same-named field declared on the
                    // source class itself, plus bean accessors on both classes; otherwise the
                    // lookup throws and the whole conversion fails.
                    for (Field field : sourceClass.getDeclaredFields()) {
                        if (!Modifier.isFinal(field.getModifiers()) && !Modifier.isStatic(field.getModifiers())) {
                            Class thisClass = field.getType();
                            Field parentField = sourceValue.getClass().getDeclaredField(field.getName());
                            Class parentClass = parentField.getType();
                            PropertyDescriptor thisProperty = new PropertyDescriptor(field.getName(), sourceClass);
                            PropertyDescriptor parentProperty = new PropertyDescriptor(field.getName(), sourceValue.getClass());
                            Method getRawValue = parentProperty.getReadMethod();
                            Object parentValue = getRawValue.invoke(sourceValue);
                            // Null source properties are skipped, leaving the new object's default
                            // value.
                            if (parentValue != null) {
                                if (parentClass.equals(thisClass)) {
                                    Method setValue = thisProperty.getWriteMethod();
                                    setValue.invoke(newObj, parentValue);
                                } else {
                                    Method setValue = thisProperty.getWriteMethod();
                                    // Differing types recurse: an Integer 2 on the source becomes
                                    // PlatformType.IPHONE_FEMOMETER on a target field of that enum
                                    // type.
                                    setValue.invoke(newObj, convert(parentValue, thisClass));
                                }
                            }
                        }
                    }
                    return newObj;
                }
            }
        } catch (Exception e) {
            throw new BelvatixException("Type convert error", e);
        }
    }

    /**
     * Needs a no-arg constructor for top-level or static nested classes. For an inner class it
     * needs a public constructor taking the enclosing instance, which is itself built recursively
     * the same way.
     */
    private static <T> T getObj(Class<T> sourceClass) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class<?> declaringClass = sourceClass.getDeclaringClass();
        if(declaringClass == null || Modifier.isStatic(sourceClass.getModifiers())) {
            return sourceClass.newInstance();
        } else {
            Object parentObj = getObj(declaringClass);
            Constructor<T> constructor = sourceClass.getConstructor(declaringClass);
            return constructor.newInstance(parentObj);
        }
    }
}
