/*
 * Turns spaced or unspaced hex text into bytes, and bytes back into upper-case hex text joined by
 * a chosen separator.
 */
package com.selverio.midefen.utils;

/**
 * 字节与十六进制文本的转换，如 "7B 01 20" 与 {0x7B, 0x01, 0x20}
 */
public class Convert {

    /**
     * 十六进制文本不合法
     */
    public static class ConvertException extends Exception {
        public ConvertException(String message) {
            super(message);
        }
    }

    /**
     * Reads hex digit pairs; spaces between bytes are allowed.
     */
    public static byte[] toByteArray(String hex) throws ConvertException {
        // Null is read as no digits and yields an empty array. Only plain spaces are removed, so a
        // tab or newline is rejected as a non-hex digit.
        String s = hex == null ? "" : hex.replace(" ", "");
        if (s.length() % 2 != 0) {
            throw new ConvertException("odd number of hex digits: " + hex);
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new ConvertException("not a hex digit in: " + hex);
            }
            // Example: "7B" gives hi 7 and lo 11, so (7 << 4) | 11 = 0x7B. Pairs of 0x80 or above
            // become negative bytes.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public static String toHexString(byte[] data, String separator) {
        return data == null ? "" : toHexString(data, 0, data.length, separator);
    }

    /**
     * length bytes from offset as upper-case hex pairs joined by separator.
     */
    public static String toHexString(byte[] data, int offset, int length, String separator) {
        StringBuilder sb = new StringBuilder();
        // A length that runs past the end is cut at the end of the array, so fewer pairs come back
        // instead of an error.
        int end = Math.min(data.length, offset + length);
        for (int i = offset; i < end; i++) {
            if (i > offset) {
                sb.append(separator);
            }
            // The mask prints 0xFE as "FE" rather than a sign-extended value; {0x7B, 0x01} with "
            // " gives "7B 01".
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
