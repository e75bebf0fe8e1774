/*
 * Checks the hex text conversion in Convert and the frame helpers in Utils that the device code
 * builds on, run under Robolectric so Android classes load. The tests are independent of each
 * other. One round-trips bytes through hex text and expects an odd digit count to be refused. One
 * rebuilds the time-sync frame's checksum from its payload and matches it digit by digit, and one
 * feeds a reply frame to the serial-number reader.
 */
package com.midefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.midefen.utils.CRC16Util;
import com.midefen.utils.Convert;
import com.midefen.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Rules the device drivers rest on: hex conversion and the checksummed frames. */
@RunWith(RobolectricTestRunner.class)
public class HealthyDeviceParsingTest {

    private static byte[] hex(String s) throws Exception {
        return Convert.toByteArray(s);
    }

    @Test
    public void hexTextConvertsBothWays() throws Exception {
        assertArrayEquals(new byte[] {0x7B, 0x01, (byte) 0xAA}, hex("7B 01 aa"));
        assertEquals("7B 01 AA", Convert.toHexString(new byte[] {0x7B, 0x01, (byte) 0xAA}, " "));
        try {
            hex("7B 0");
            throw new AssertionError("odd digits accepted");
        } catch (Convert.ConvertException expected) {
            // refused
        }
    }

    @Test
    public void theTimeSyncFrameCarriesItsChecksumLowByteFirst() {
        byte[] frame = Utils.getComm(1);
        assertEquals(0x7B, frame[0] & 0xff);
        assertEquals(0x7D, frame[frame.length - 1] & 0xff);
        // The payload lies between the 0x7B start byte and the last five bytes, which are four
        // checksum digits followed by the 0x7D end byte.
        byte[] payload = Arrays.copyOfRange(frame, 1, frame.length - 5);
        String crc = String.format("%04x", CRC16Util.calcCrc16(payload));
        // The CRC is printed as four hex digits, and each frame byte holds one digit as a value
        // from 0 to 15, low byte's digits first; a CRC of 0x1a2b would end the frame 2, 11, 1, 10,
        // 0x7D.
        assertEquals(Character.digit(crc.charAt(2), 16), frame[frame.length - 5]);
        assertEquals(Character.digit(crc.charAt(3), 16), frame[frame.length - 4]);
        assertEquals(Character.digit(crc.charAt(0), 16), frame[frame.length - 3]);
        assertEquals(Character.digit(crc.charAt(1), 16), frame[frame.length - 2]);
    }

    @Test
    public void theSerialNumberIsReadFromAThirtyByteReply() {
        StringBuilder reply = new StringBuilder("7B 01 20 01 10 77 55 00 10 ");
        for (char c : "THERMO1234567890".toCharArray()) {
            reply.append(String.format("%02X ", (int) c));
        }
        reply.append("00 00 00 00 7D");
        // Index 0 gives the sixteen text bytes that follow the nine header bytes here, index 1
        // drops their first character, and a frame too short to hold them gives an empty string.
        assertEquals("THERMO1234567890", Utils.getSNorVersion(reply.toString(), 0));
        assertEquals("HERMO1234567890", Utils.getSNorVersion(reply.toString(), 1));
        assertEquals("", Utils.getSNorVersion("7B 01 7D", 0));
    }
}
