/*
 * Checked exception whose four constructors pass the message and cause straight to Exception;
 * Converter wraps every conversion failure in it.
 */
package cn.belvatix.be.exception;

public class BelvatixException extends Exception {

    public BelvatixException() {
    }

    public BelvatixException(String message) {
        super(message);
    }

    public BelvatixException(String message, Throwable cause) {
        super(message, cause);
    }

    public BelvatixException(Throwable cause) {
        super(cause);
    }
}
