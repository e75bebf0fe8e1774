package com.midefen.utils;

/**
 * Hex text and bytes of the device protocol: "7B 01 10" and back.
 */
public class Convert {

	public static class ConvertException extends Exception {
		private static final long serialVersionUID = 1L;

		public ConvertException(String message) {
			super(message);
		}
	}

	/** Reads two-digit hex bytes; spaces between them are optional. */
	public static byte[] toByteArray(String hex) throws ConvertException {
		if (hex == null) {
			throw new ConvertException("null");
		}
		// All whitespace is removed, so "7B 01 10", "7B0110" and text split across lines read the
		// same.
		String digits = hex.replaceAll("\\s", "");
		// Checked after the spaces are removed: "7B 1" has three digits and fails.
		if (digits.length() % 2 != 0) {
			throw new ConvertException("odd number of hex digits: " + hex);
		}
		byte[] out = new byte[digits.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(digits.charAt(2 * i), 16);
			int lo = Character.digit(digits.charAt(2 * i + 1), 16);
			// Character.digit gives -1 for any character that is not hex; upper and lower case
			// both pass.
			if (hi < 0 || lo < 0) {
				throw new ConvertException("not hex: " + hex);
			}
			// "7B" gives hi 7 and lo 11, so 0x7B; bytes above 0x7F come out negative, so "B0" is
			// -80.
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}

	public static String toHexString(byte[] bytes, String separator) {
		return toHexString(bytes, 0, bytes.length, separator);
	}

	/** length bytes from offset as upper-case hex, separator between them. */
	public static String toHexString(byte[] bytes, int offset, int length, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = offset; i < offset + length; i++) {
			// The separator goes only between bytes, never at either end.
			if (i > offset) {
				sb.append(separator);
			}
			// The mask turns a negative byte into 0..255 so it prints as two digits: -1 prints as
			// FF.
			sb.append(String.format("%02X", bytes[i] & 0xff));
		}
		return sb.toString();
	}
}
