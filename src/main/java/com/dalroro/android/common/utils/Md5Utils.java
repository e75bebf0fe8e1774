/*
 * Digests the UTF-8 bytes and writes each byte as two hex digits. Any failure, including a null
 * source, is logged and returns null.
 */
package com.dalroro.android.common.utils;

import java.security.MessageDigest;

/**
 * MD5 of a UTF-8 string as 32 lower-case hex digits.
 */
public class Md5Utils {

	public static String md5ToHex(String source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The 0xff mask makes a negative byte such as -1 print as "ff", and %02x pads 0x0a
				// to "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			LogCat.e("Md5Utils", "md5ToHex", e);
			return null;
		}
	}
}
