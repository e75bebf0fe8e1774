package com.selverio.android.common.utils;

/** The Java type checks of the mall library's TypeValidation. */
public class TypeValidation extends com.ralvomex.xlibs.utils.TypeValidation {
}
