/*
 * Declares an empty public class with no fields or methods.
 */
package cn.belvatix.android.thermometer.device;

public class Constants {
}
