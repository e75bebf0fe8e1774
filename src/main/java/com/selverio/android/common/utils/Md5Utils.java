/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as hex; md5 simply calls md5ToHex.
 */
package com.selverio.android.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class Md5Utils {

    /**
     * MD5 of the UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String md5ToHex(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(input.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff puts each byte in the range 0..255, so it prints as exactly
                // two digits: -1 gives ff and 10 gives 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String input) {
        return md5ToHex(input);
    }
}
