/*
 * Turns a string into the 32-character lowercase hexadecimal MD5 digest of its bytes. If hashing
 * fails, it prints the stack trace and returns null. The main method only prints sample values to
 * the console.
 */
package com.selverio.midefen.http.utils;

import java.security.MessageDigest;

public class MD5Util {
	static char hexDigits[] = {'0', '1', '2', '3', '4', '5','6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	public final static String getMD5(String s) {
		try {
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// from one device to another.
			byte[] strTemp = s.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// Each digest byte becomes two characters, high nibble first: the byte 0xA3 yields
				// 'a' then '3', so 16 digest bytes give 32 characters.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	public static void main(String[] args) {
		double v = Double.parseDouble("0.01")*100;
		String s = "2014-2332";
		System.out.println(s.substring(5,s.length()));
		System.out.println(System.currentTimeMillis());
		System.out.println((int)v);
	}
}
