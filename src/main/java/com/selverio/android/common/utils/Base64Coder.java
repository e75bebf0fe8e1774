/*
 * Encodes bytes or strings to standard Base64 text with '=' padding and decodes it back. Two
 * lookup tables are built once at class load: map1 maps each 6-bit value to its character, and
 * map2 maps a character code back to its value, with -1 marking characters outside the alphabet.
 * Each loop pass handles one 3-byte group when encoding or one 4-character group when decoding.
 */
package com.selverio.android.common.utils;

/**
 * Base64编码辅助类
 */
public class Base64Coder {

	private static final char[] map1 = new char[64];
	static {
		int i = 0;
		for (char c = 'A'; c <= 'Z'; c++) {
			map1[i++] = c;
		}
		for (char c = 'a'; c <= 'z'; c++) {
			map1[i++] = c;
		}
		for (char c = '0'; c <= '9'; c++) {
			map1[i++] = c;
		}
		map1[i++] = '+';
		map1[i++] = '/';
	}

	/**
	 * The 128 entries cover ASCII codes, and decode rejects larger codes before it indexes the
	 * table.
	 */
	private static final byte[] map2 = new byte[128];
	static {
		for (int i = 0; i < map2.length; i++) {
			map2[i] = -1;
		}
		for (int i = 0; i < 64; i++) {
			map2[map1[i]] = (byte) i;
		}
	}

	/**
	 * 将字符串编码为Base64字符串
	 * @param s 要编码的字符串
	 * @return 编码后的Base64字符序列
	 */
	public static String encode(String s) {
		// getBytes uses the platform default charset, so the same non-ASCII text can give
		// different output under another default.
		return new String(encode(s.getBytes()));
	}

	/**
	 * 将字节数组编码为Base64字符数组
	 * @param in 要编码的字节数组
	 * @return 编码后的Base64字符数组
	 */
	public static char[] encode(byte[] in) {
		int iLen = in.length;
		// oDataLen counts the characters that carry data, e.g. 4 input bytes give (16 + 2) / 3 =
		// 6. oLen rounds up to whole groups, here 8, so the last 2 slots become '='.
		int oDataLen = (iLen * 4 + 2) / 3;		// 输出长度
		int oLen = ((iLen + 2) / 3) * 4;		// 输出长度,被4整除
		char[] out = new char[oLen];
		int ip = 0;
		int op = 0;
		while (ip < iLen) {
			int i0 = in[ip++] & 0xff;
			// Missing trailing bytes read as 0, so the last group still yields four 6-bit values
			// and padding covers the extras.
			int i1 = ip < iLen ? in[ip++] & 0xff : 0;
			int i2 = ip < iLen ? in[ip++] & 0xff : 0;
			int o0 = i0 >>> 2;
			int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
			int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
			int o3 = i2 & 0x3F;
			out[op++] = map1[o0];
			out[op++] = map1[o1];
			out[op] = op < oDataLen ? map1[o2] : '=';
			op++;
			out[op] = op < oDataLen ? map1[o3] : '=';
			op++;
		}
		return out;
	}

	/**
	 * 将Base64字符数组解码为字节数组
	 * @param in 要解码的Base64字符数组
	 * @return 解码后的字节数组
	 */
	public static byte[] decode(byte[] in) {

		int iLen = in.length;
		// Input must come in whole 4-character groups with padding included, so "QQ" throws while
		// "QQ==" decodes.
		if (iLen % 4 != 0) {
			throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
		}
		// Drops trailing '=' so iLen counts data characters only, e.g. "QQ==" leaves iLen 2 and
		// oLen 6 / 4 = 1 byte.
		while (iLen > 0 && in[iLen - 1] == '=') {
			iLen--;
		}
		int oLen = (iLen * 3) / 4;
		byte[] out = new byte[oLen];
		int ip = 0;
		int op = 0;
		while (ip < iLen) {
			int i0 = in[ip++];
			int i1 = in[ip++];
			// A missing third or fourth character reads as 'A', which is value 0, so a short final
			// group decodes without reading past iLen.
			int i2 = ip < iLen ? in[ip++] : 'A';
			int i3 = ip < iLen ? in[ip++] : 'A';
			if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}
			int b0 = map2[i0];
			int b1 = map2[i1];
			int b2 = map2[i2];
			int b3 = map2[i3];
			if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}
			int o0 = (b0 << 2) | (b1 >>> 4);
			int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
			int o2 = ((b2 & 3) << 6) | b3;
			out[op++] = (byte) o0;
			// These bounds checks drop the bytes that come only from the zero fill of a short last
			// group.
			if (op < oLen) {
				out[op++] = (byte) o1;
			}
			if (op < oLen) {
				out[op++] = (byte) o2;
			}
		}
		return out;
	}

}
