/*
 * Stand-in for ActiveAndroid's com.activeandroid.annotation.Column (not served): marks a Model
 * field kept in a column of the given name.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * Only the name; ActiveAndroid's notNull, unique and length are absent.
     */
    String name() default "";
}
