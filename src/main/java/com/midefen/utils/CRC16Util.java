package com.midefen.utils;

/**
 * CRC-16 of the blood pressure meter's frames (MODBUS form: polynomial 0xA001 reflected, start
 * value 0xFFFF).
 */
public class CRC16Util {

	public static int calcCrc16(byte[] data) {
		int crc = 0xFFFF;
		for (byte b : data) {
			// The mask maps negative bytes to 0..255 before they are mixed in.
			crc ^= b & 0xff;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
			}
		}
		return crc & 0xFFFF;
	}
}
