/*
 * Stand-in for com.example.annotation.PermissionGranted of the permission library (zzj.library),
 * which is not served: marks the method run when the permission request with this code is granted.
 */
package com.example.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface PermissionGranted {
    int value();
}
