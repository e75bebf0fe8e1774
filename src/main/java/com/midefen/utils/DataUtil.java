package com.midefen.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Frames of the serial measuring devices. Results are turned into the text lines the drivers
 * read, e.g. "收缩压:128,舒张压:84,脉搏:72" for the HC-503B blood pressure meter, whose frames
 * are FD FD FC sys dia pulse 0D 0A (result), FD FD FB hi lo 0D 0A (cuff pressure) and
 * FD FD FD code 0D 0A (error); the HC-801B oximeter's FD FD F9 spo2 pulse 0D 0A
 * ("血氧:98,脉率:72"); the scale's FD FD F8 hi lo 0D 0A in 0.1 kg ("体重:65.5"); the ID card
 * reader answers in UTF-8 text.
 */
public class DataUtil {

	/** The acknowledgement / start command the meters wait for. */
	public static final byte[] _command_tok = { (byte) 0xFD, (byte) 0xFD, (byte) 0xFA, 0x05, 0x0D, 0x0A };

	/** The command that asks a serial meter for its stored readings ("4R"). */
	public static final byte[] _command_4r = { 0x34, 0x52, 0x0D, 0x0A };

	private static final Map<String, byte[]> COMMANDS = new HashMap<String, byte[]>();

	static {
		COMMANDS.put("tok", _command_tok);
		// Asks the meter to send its parameters (the result of the last measurement).
		// Asks the ID card reader to read the card on it.
		COMMANDS.put("读卡", new byte[] { (byte) 0xFD, (byte) 0xFD, (byte) 0xFA, 0x07, 0x0D, 0x0A });
		COMMANDS.put("使能发参数", new byte[] { (byte) 0xFD, (byte) 0xFD, (byte) 0xFA, 0x06, 0x0D, 0x0A });
	}

	/** The named command's bytes; empty for an unknown name. */
	public static byte[] getCommands(String name) {
		byte[] command = COMMANDS.get(name);
		return command == null ? new byte[0] : command.clone();
	}

	/** The text a device's frame stands for; unknown frames are given as hex. */
	public static String getResults(String device, byte[] bytes, int len) {
		if ("BP:HC-503B".equals(device)) {
			// One read may hold several frames; the result frame wins over the cuff pressure.
			String text = null;
			for (int i = 0; i + 2 < len; i++) {
				if ((bytes[i] & 0xff) != 0xFD || (bytes[i + 1] & 0xff) != 0xFD) {
					continue;
				}
				int kind = bytes[i + 2] & 0xff;
				if (kind == 0xFC && i + 5 < len) {
					return "收缩压:" + (bytes[i + 3] & 0xff) + ",舒张压:" + (bytes[i + 4] & 0xff) + ",脉搏:" + (bytes[i + 5] & 0xff);
				}
				if (kind == 0xFB && i + 4 < len) {
					text = "压力:" + (((bytes[i + 3] & 0xff) << 8) | (bytes[i + 4] & 0xff));
				} else if (kind == 0xFD && i + 3 < len) {
					text = "ERROR";
				}
			}
			if (text != null) {
				return text;
			}
		}
		if ("IDCARD".equals(device)) {
			try {
				return new String(bytes, 0, len, "UTF-8").trim();
			} catch (java.io.UnsupportedEncodingException e) {
				return "";
			}
		}
		for (int i = 0; i + 4 < len; i++) {
			if ((bytes[i] & 0xff) != 0xFD || (bytes[i + 1] & 0xff) != 0xFD) {
				continue;
			}
			int kind = bytes[i + 2] & 0xff;
			if ("SPO2".equals(device) && kind == 0xF9) {
				return "血氧:" + (bytes[i + 3] & 0xff) + ",脉率:" + (bytes[i + 4] & 0xff);
			}
			if ("WEIGHT".equals(device) && kind == 0xF8) {
				int tenths = ((bytes[i + 3] & 0xff) << 8) | (bytes[i + 4] & 0xff);
				return "体重:" + (tenths / 10) + "." + (tenths % 10);
			}
		}
		return Convert.toHexString(bytes, 0, len, " ");
	}
}
