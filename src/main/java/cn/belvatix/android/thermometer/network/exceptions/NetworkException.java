/*
 * Checked exception for network request failures; each of the four constructors passes its message
 * and cause straight through to Exception.
 */
package cn.belvatix.android.thermometer.network.exceptions;

/**
 * 网络请求相关Exception
 * <br/>
 */
public class NetworkException extends Exception {

    public NetworkException() {
        super();
    }

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public NetworkException(Throwable cause) {
        super(cause);
    }
}
