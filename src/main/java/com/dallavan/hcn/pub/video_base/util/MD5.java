package com.dallavan.hcn.pub.video_base.util;

import java.security.MessageDigest;

/**
 * 创建MD5摘要，从string字符串，字节数组
 */
public class MD5 {

	/** 用来将字节转换成 16 进制表示的字符 */
	private static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 计算字节数组的MD5摘要
	 *
	 * @param source 源数据
	 * @return 32 位小写十六进制字符串，失败时为null
	 */
	public static String getMD5(byte[] source) {
		String s = null;
		try {
			// java.security.MessageDigest 类为应用程序提供信息摘要算法的功能，如 MD5 算法。信息摘要是安全的单向哈希函数，它接收任意大小的数据，并输出固定长度的哈希值。
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A null source throws inside the try, so the method prints the trace and returns
			// null.
			md.update(source);
			// 完成哈希计算，包括填充，并返回哈希值。
			byte tmp[] = md.digest();
			// 每个字节用 16
			// 进制表示的话，使用两个字符，所以表示成 16 进制需要 32 个字符
			char str[] = new char[16 * 2];
			int k = 0; // 表示转换结果中对应的字符位置
			for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节
				byte byte0 = tmp[i]; // 转换成 16 进制字符的转换
				// The & 0xf is what keeps the index in 0..15: for byte 0xA5 (-91), >>> on the
				// sign-extended int leaves high bits set, and masking yields 0xa.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高
															// 4 位的数字转换,
															// >>>
															// 为逻辑右移，将符号位一起右移
				str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
			}
			s = new String(str); // 换后的结果转换为字符串

		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;

	}

	/**
	 * 计算字符串（utf-8编码）的MD5摘要
	 *
	 * @param source 源字符串
	 * @return 32 位小写十六进制字符串，失败时为null
	 */
	public static String getMD5(String source) {
		String s = null;
		try {
			// java.security.MessageDigest 类为应用程序提供信息摘要算法的功能，如 MD5 算法。信息摘要是安全的单向哈希函数，它接收任意大小的数据，并输出固定长度的哈希值。
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Hashing UTF-8 bytes makes the result match getMD5(byte[]) on the same UTF-8
			// encoding; a null source ends in the catch and returns null.
			md.update(source.getBytes("utf-8"));
			// 完成哈希计算，包括填充，并返回哈希值。
			byte tmp[] = md.digest();
			// 每个字节用 16
			// 进制表示的话，使用两个字符，所以表示成 16 进制需要 32 个字符
			char str[] = new char[16 * 2];
			int k = 0; // 表示转换结果中对应的字符位置
			for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节
				byte byte0 = tmp[i]; // 转换成 16 进制字符的转换
				str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高
															// 4 位的数字转换,
															// >>>
															// 为逻辑右移，将符号位一起右移
				str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
			}
			s = new String(str); // 换后的结果转换为字符串

		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;

	}

}
