/*
 * Maps a numeric error code to its message string.
 */
package cn.belvatix.android.thermometer.network.basic;

public interface IErrorCode {
    String getMessage(int code);
}
