/*
 * Marks types with one required string, kept in class files but unreadable via runtime reflection.
 */
package com.dallavan.pay_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS) @Target({ElementType.TYPE})
public @interface WxPay {
    String value();
}
