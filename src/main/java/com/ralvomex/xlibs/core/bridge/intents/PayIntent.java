/*
 * Declares a pay-related class in the bridge intents package that holds no fields or methods.
 */
package com.ralvomex.xlibs.core.bridge.intents;

public class PayIntent {





}
