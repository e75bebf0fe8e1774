/*
 * Computes a 16-bit checksum over a byte array one bit at a time, with no lookup table.
 */
package com.selverio.midefen.utils;

/**
 * CRC-16 (Modbus: 多项式 0xA001 反序, 初值 0xFFFF)，用于设备指令校验
 */
public class CRC16Util {

    /**
     * An empty array returns the start value 0xFFFF.
     */
    public static int calcCrc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            // The mask stops a negative byte such as 0x81 from sign-extending into the upper bits.
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc & 0xFFFF;
    }
}
