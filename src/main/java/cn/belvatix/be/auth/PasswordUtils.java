package cn.belvatix.be.auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cn.belvatix.be.exception.BelvatixException;

/**
 * The password never leaves the phone in clear: the server gets (and the app signs requests with)
 * its SHA-256 digest as lower-case hex.
 */
public class PasswordUtils {

    /**
     * Throws for an empty password; the exception's cause says why.
     */
    public static String encryptPassword(String password) throws BelvatixException {
        // Null is rejected the same way as empty.
        if (password == null || password.isEmpty()) {
            throw new BelvatixException("encrypt password failed", new IllegalArgumentException("password is empty"));
        }
        try {
            // UTF-8 fixes the bytes, so one password gives one digest on any phone.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask turns the signed byte into 0 to 255, so %02x always prints two digits.
                // 32 bytes give 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new BelvatixException("encrypt password failed", e);
        }
    }
}
