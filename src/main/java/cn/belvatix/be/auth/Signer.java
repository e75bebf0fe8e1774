package cn.belvatix.be.auth;

import android.util.Base64;

import com.google.common.collect.LinkedListMultimap;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import cn.belvatix.be.exception.BelvatixException;

/**
 * Request signature of the Belvatix REST API: an HMAC, keyed with the hashed password, over
 * the method, the path (with its query) and the signed headers in the order given, each on its own
 * line as "name:value".
 */
public class Signer {

    /**
     * For example, "get" on /a/b?x=1 with one header Date: d gives "GET\n/a/b?x=1\ndate:d\n".
     * Every line ends in a newline, the last one too.
     */
    public static String stringToSign(String method, URI uri, LinkedListMultimap<String, String> headers) {
        StringBuilder sb = new StringBuilder();
        sb.append(method.toUpperCase()).append('\n');
        // Raw path and query, so escapes like %20 are signed as sent, not decoded.
        sb.append(uri.getRawPath());
        if (uri.getRawQuery() != null) {
            sb.append('?').append(uri.getRawQuery());
        }
        sb.append('\n');
        // LinkedListMultimap keeps insertion order and repeated names, so the order headers are
        // put in is the signed order.
        for (Map.Entry<String, String> header : headers.entries()) {
            // Names are lower-cased and values trimmed, so case and outer spaces don't change the
            // signature.
            sb.append(header.getKey().toLowerCase()).append(':').append(header.getValue().trim()).append('\n');
        }
        return sb.toString();
    }

    public static String signToBase64(String method, URI uri, LinkedListMultimap<String, String> headers,
                                      String key, SignAlgorithm algorithm) throws BelvatixException {
        try {
            // The enum constant's name is the JCA algorithm name, so renaming a constant breaks
            // the lookup.
            Mac mac = Mac.getInstance(algorithm.name());
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm.name()));
            byte[] signature = mac.doFinal(stringToSign(method, uri, headers).getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the value on one line, as a header needs.
            return Base64.encodeToString(signature, Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new BelvatixException("sign request failed", e);
        }
    }
}
