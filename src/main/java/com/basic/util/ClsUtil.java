package com.basic.util;

/**
 * Byte helpers for logs.
 */
public class ClsUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex, two digits per byte, no separator; null gives "".
     */
    public static String Bytes2HexString(byte[] b) {
        if (b == null) return "";
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            // The high nibble comes first. Masking keeps the index in 0..15 for negative bytes, so
            // -1 gives "FF".
            sb.append(HEX[(x >> 4) & 0x0f]).append(HEX[x & 0x0f]);
        }
        return sb.toString();
    }
}
