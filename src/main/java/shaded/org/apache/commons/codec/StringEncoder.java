package shaded.org.apache.commons.codec;

/**
 * An encoder from one string to another (commons-codec's StringEncoder, shaded).
 */
public interface StringEncoder {

    /**
     * Throws EncoderException when source cannot be encoded.
     */
    String encode(String source) throws EncoderException;
}
