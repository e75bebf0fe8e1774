/*
 * Checked exception for BLE failures; each of its four constructors passes its arguments straight
 * to the matching Exception constructor.
 */
package cn.belvatix.android.thermometer.ble.exceptions;

/**
 * ble异常
 */

public class BleException extends Exception {
    /**
     * Preset message text that callers may pass to a constructor; nothing here applies it
     * automatically.
     */
    public static final String LENGTH_ERROR = "alarm time length error";

    public BleException() {
        super();
    }

    public BleException(String message) {
        super(message);
    }

    public BleException(String message, Throwable cause) {
        super(message, cause);
    }

    public BleException(Throwable cause) {
        super(cause);
    }
}
