/*
 * An empty class with no fields or methods.
 */
package com.dallavan.checkappointment.moduleconfig;

public class ThemeConfig {
}
