package shaded.org.apache.commons.codec;

/**
 * Thrown when an encoder fails; the shaded copy of commons-codec's EncoderException used by the
 * language encoders in this package.
 */
public class EncoderException extends Exception {

    public EncoderException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so it shows in the stack trace.
     */
    public EncoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
