package com.basic.util;

/**
 * Conversions for the thermometer's Bluetooth values, which are little-endian on the wire.
 */
public class ByteUtil {

    /**
     * Two little-endian bytes to a short.
     */
    public static short getShort(byte[] b) {
        // Masking with 0xff stops sign extension of negative bytes. For example, {0x34, 0x12}
        // gives 0x1234.
        return (short) ((b[0] & 0xff) | ((b[1] & 0xff) << 8));
    }

    /**
     * A short to two little-endian bytes, the inverse of getShort.
     */
    public static byte[] getBytes(short s) {
        return new byte[]{(byte) (s & 0xff), (byte) ((s >> 8) & 0xff)};
    }

    /**
     * One byte as an unsigned value 0..255.
     */
    public static int getInt(byte b) {
        return b & 0xff;
    }

    /**
     * Up to four little-endian bytes, least significant first, to an unsigned int value.
     */
    public static int reverse(byte... b) {
        int value = 0;
        // Starts at the most significant byte, so {0x01, 0x02} gives 0x0201 = 513. Bytes after the
        // fourth are ignored.
        for (int i = Math.min(b.length, 4) - 1; i >= 0; i--) {
            value = (value << 8) | (b[i] & 0xff);
        }
        return value;
    }

    /**
     * Pairs of little-endian bytes to shorts; a trailing odd byte is dropped. Null gives null.
     */
    public static short[] toShorts(byte[] b) {
        if (b == null) return null;
        // The length is halved and rounded down, so 5 bytes give 2 shorts.
        short[] s = new short[b.length / 2];
        for (int i = 0; i < s.length; i++) {
            s[i] = (short) ((b[2 * i] & 0xff) | ((b[2 * i + 1] & 0xff) << 8));
        }
        return s;
    }
}
