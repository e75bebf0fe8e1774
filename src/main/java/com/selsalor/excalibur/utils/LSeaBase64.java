/*
 * Encodes bytes to Base64 text and decodes it back, using one fixed alphabet and a reverse lookup
 * table built once when the class loads.
 */
package com.selsalor.excalibur.utils;

import java.io.ByteArrayOutputStream;

/**
 * 类描述：Base64编码解码（标准字母表，带=补位，不换行）
 **/
public class LSeaBase64 {

    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final int[] DECODABET = new int[128];

    static {
        // Every slot starts at -1, so any character not in the alphabet is rejected by decode.
        java.util.Arrays.fill(DECODABET, -1);
        for (int i = 0; i < ALPHABET.length; i++) {
            DECODABET[ALPHABET[i]] = i;
        }
    }

    private LSeaBase64() {
    }

    /**
     * 把字节编码为Base64字符串
     */
    public static String encodeBytes(byte[] source) {
        // Each 3 input bytes become 4 characters, rounding up: 4 bytes give (4 + 2) / 3 * 4 = 8
        // characters.
        StringBuilder sb = new StringBuilder((source.length + 2) / 3 * 4);
        for (int i = 0; i < source.length; i += 3) {
            int b0 = source[i] & 0xff;
            int b1 = i + 1 < source.length ? source[i + 1] & 0xff : 0;
            int b2 = i + 2 < source.length ? source[i + 2] & 0xff : 0;
            int n = (b0 << 16) | (b1 << 8) | b2;
            sb.append(ALPHABET[(n >> 18) & 63]).append(ALPHABET[(n >> 12) & 63]);
            // A final group of 2 bytes ends with one '=', a group of 1 byte with two.
            sb.append(i + 1 < source.length ? ALPHABET[(n >> 6) & 63] : '=');
            sb.append(i + 2 < source.length ? ALPHABET[n & 63] : '=');
        }
        return sb.toString();
    }

    /**
     * 把Base64字符串解码为字节；空白被跳过，遇到非法字符抛IllegalArgumentException
     */
    public static byte[] decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(s.length() * 3 / 4);
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Anything after the first '=' is ignored.
            if (c == '=') {
                break;
            }
            if (Character.isWhitespace(c)) {
                continue;
            }
            // Characters 128 and up would index past the table, so they are mapped to -1 here.
            int v = c < 128 ? DECODABET[c] : -1;
            if (v < 0) {
                throw new IllegalArgumentException("Bad Base64 input character '" + c + "' at " + i);
            }
            buffer = (buffer << 6) | v;
            bits += 6;
            // Once 8 bits are pending the top 8 are written, so 4 characters (24 bits) give 3
            // bytes; bits shifted off the top of the int are never read again.
            if (bits >= 8) {
                bits -= 8;
                out.write((buffer >> bits) & 0xff);
            }
        }
        // Fewer than 8 leftover bits are dropped, so 3 characters (18 bits) yield 2 bytes.
        return out.toByteArray();
    }
}
