/*
 * Runs a classic Bluetooth session for a body-temperature device through the shared PicAppData
 * connector and reports status and readings to the caller as JSON strings. onAnimalHeatCreate
 * registers AnimalHeatHandler and builds a connector if none exists; setupConnector resolves the
 * address and connects. The handler turns connector state codes into errorJsonBack calls, and
 * decodes data bytes with DataUtil or as raw text. appendCommand builds an HTML log line and, once
 * per create cycle, parses a "体温" reading into an AnimalHeat payload. onAnimalHeatDestroy silences
 * status callbacks and tears the connector down, and commandCache is static, so every instance
 * shares it.
 */
package com.selverio.midefen.equipment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.colorpicker.ColorPickerPreference;
import com.selverio.midefen.model.AnimalHeat;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.utils.Convert;
import com.selverio.midefen.utils.DataUtil;

import java.util.Date;

/**
 * 动物（体温）
 * 
 */
@SuppressLint("HandlerLeak")
public class BluetoothAnimalHeat {
	/**
	 * Receives both status JSON (negative codes) and reading JSON (code 0) through the same
	 * method.
	 */
	private OnAnimalHeatHandlerBack mcallback;

	private String connectedDeviceName;
	private String connectedDeviceAddress;
	/**
	 * Static, so it is shared by all instances; it selects which DataUtil decoder handles incoming
	 * bytes, and an empty value means raw text.
	 */
	private static String commandCache = "";

	private PicAppData picAppdata;
	private Context context;
	/**
	 * Accumulates the HTML log with the newest line first.
	 */
	private String commandsCache = "";
	/**
	 * 1 means a reading may still be delivered in this session; the first accepted reading raises
	 * it, and onAnimalHeatCreate resets it.
	 */
	private int count = 1;// 防止重复提交已经到达一定的数值就不在上传了

	public interface OnAnimalHeatHandlerBack {
		public void onBlueToothAnimalHeatHandlerBack(String result);
	}

	/**
	 * Gates only errorJsonBack; readings sent from appendCommand check count, not this flag.
	 */
	private boolean isCallback = true;

	public BluetoothAnimalHeat(Context context,
			OnAnimalHeatHandlerBack callback, String connectedDeviceName,
			String connectedDeviceAddress) {
		this.context = context;
		picAppdata = new PicAppData(context);
		this.connectedDeviceName = connectedDeviceName;
		this.connectedDeviceAddress = connectedDeviceAddress;
		this.mcallback = callback;
	}

	/**
	 * Flags are reset before the handler is registered so that a new session can report again; an
	 * existing connector is reused rather than rebuilt.
	 */
	public void onAnimalHeatCreate() {
		// 设置标记重置
		count = 1;
		isCallback = true;
		picAppdata.addHandler(AnimalHeatHandler);
		if (picAppdata.getConnector() == null) {
			this.setupConnector();
		}
	}

	/**
	 * The flag is cleared first so that no status callbacks escape while the connector is stopped
	 * and deleted.
	 */
	public void onAnimalHeatDestroy() {
		isCallback = false;
		picAppdata.removeHandler(AnimalHeatHandler);
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
	}

	/**
	 * Any previous connector is stopped and deleted so that only one connection exists at a time.
	 */
	private void setupConnector() {
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}

		try {
			// getRemoteDevice throws IllegalArgumentException for a malformed address; the catch
			// reports it as code -7, the same as a missing device.
			BluetoothDevice device = picAppdata.getAdapter().getRemoteDevice(
					connectedDeviceAddress);
			if (device != null) {
				picAppdata.createConnector(device.getAddress());
				picAppdata.getConnector().getHandlers()
						.add(AnimalHeatHandler);
				picAppdata.getConnector().connect();
			} else {
				errorJsonBack(7);
			}
		} catch (Exception e) {
			errorJsonBack(7);
		}
	}

	private final Handler AnimalHeatHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// what 1 is a state change with the state in arg1 (0→-3, 1→-2, 2→-1); what 2 carries
			// data with its byte count in arg1; what 4, 5 and 6 map to codes -4, -5 and -6.
			switch (msg.what) {
			case 1:
				// Each state change clears the decoder choice, so data falls back to raw text
				// until a known device name sets it again.
				commandCache = "";
				switch (msg.arg1) {
				case 0:
					errorJsonBack(3);
					break;
				case 1:
					errorJsonBack(2);
					break;
				case 2:
					errorJsonBack(1);
					break;
				}
				break;
			case 2:
				final byte[] buffer = (byte[]) msg.obj;

				String result = "";
				// The recognised names reset commandCache on every data message, so those devices
				// always use DataUtil decoding; other names keep whatever value is cached.
				if (connectedDeviceName.equals("SPO2:HC-801B")) {
					commandCache = "SPO2";
				}

				if (connectedDeviceName.equals("MEDXING-IRT")) {
					commandCache = "MEDXING-IRT";
				}

				if (connectedDeviceName.equals("BP:HC-503B")) {
					commandCache = "BP:HC-503B";
				}
				if (connectedDeviceName.equals("BG:HC-601B")) {
					commandCache = "BG:HC-601B";
				}

				// 数据结果
				if (commandCache.length() > 0) {
					// interpret the received bytes with the cached command
					try {
						// If decoding throws, result stays empty, but the log line with the hex
						// dump is still appended.
						result = DataUtil.getResults(commandCache, buffer,
								msg.arg1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					result = new String(buffer, 0, msg.arg1);
					// In the raw-text path, a "READY" reply is answered with the token command.
					if (result.equals("READY")) {
						sendCommandByte(DataUtil._command_tok);
					}
				}

				String message = result
						+ "    ==>    ["
						+ Convert.toHexString(buffer, 0, msg.arg1, " ") + "]";
				appendCommand(message, 2);
				break;
			case 4:
				errorJsonBack(4);
				break;
			case 5:
				errorJsonBack(5);
				break;
			case 6:
				errorJsonBack(6);
				break;
			}
		}
	};

	/**
	 * Every 2 s it decrements time and posts what=1 to handlertime; with time starting at 1, it
	 * sends one message and then stops.
	 */
	class ThreadShow implements Runnable {
		@Override
		public void run() {
			while (time > 0) {
				try {
					Thread.sleep(2000);
					time--;
					Message message = new Message();
					message.what = 1;
					handlertime.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	int time = 1;
	// 发送启动命令
	Handler handlertime = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Writes the shared commandCache, so later data is decoded with this command
				// unless the device name overrides it.
				commandCache = "使能发参数";
				sendCommandByte(DataUtil.getCommands(commandCache.trim()));
				break;
			default:
				break;
			}
		};
	};

	/**
	 * type 2 labels the line with the device name and uses the received colour; any other type
	 * labels it "ME" and uses the sent colour.
	 */
	private void appendCommand(String commands, int type) {
		String crlf = "";
		// "\r\n" must be tested first, because it also ends with "\n" and would otherwise be
		// tagged LF.
		if (commands.endsWith("\r\n")) {
			crlf = " CR+LF";
		} else if (commands.endsWith("\r")) {
			crlf = " CR";
		} else if (commands.endsWith("\n")) {
			crlf = " LF";
		}

		String styleString = "";
		int style = Color.TRANSPARENT;

		String trimmed = commands.trim();

		// Only an exact "OK" or "ERROR" after trimming gets green or red highlighting.
		if (trimmed.equals("OK")) {
			style = 0xFF009900;
		}

		if (trimmed.equals("ERROR")) {
			style = 0xFF990000;
		}

		if (style != Color.TRANSPARENT) {
			styleString = ColorPickerPreference.convertToRGB(style);
		}

		String msgcolor;
		String colorMessage;
		String message;
		if (type == 2) {
			msgcolor = ColorPickerPreference
					.convertToRGB(picAppdata.receivedMessageColor);

			message = connectedDeviceName;

			if (styleString.equals(""))
				colorMessage = commands;
			else {
				colorMessage = "<font color='" + styleString + "'>" + commands
						+ "</font>";
			}
		} else {
			msgcolor = ColorPickerPreference
					.convertToRGB(picAppdata.sentMessageColor);

			message = "ME";

			if (styleString.equals(""))
				colorMessage = commands;
			else
				colorMessage = "<font color='" + styleString + "'>" + commands
						+ "</font>";
		}
		String timeString = getFormattedDateTime();
		String crlfColor = ColorPickerPreference.convertToRGB(Color.BLUE);
		// Example: "<font color='#…'>ME&gt; </font>text<font color='#…'> CR+LF</font><br/>"; the
		// crlf tag shows which line ending was stripped from view.
		String commandLine = String.format(
				"<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font><br/>",
				msgcolor, message, colorMessage, crlfColor, crlf);

		if (picAppdata.showDateTimeLabels)
			commandLine = String.format("%s %s", timeString, commandLine);

		commandsCache = commandLine + commandsCache;

		if (mcallback != null) {
			// Only the first well-formed-looking reading per session is delivered.
			if (count == 1) {
				if (commands.contains("体温") && commands.contains(",")
						&& commands.contains(":")) {

					// 这里肯定是合法的了,现在只要截取参数
					count++;
					String result = commands;
					String[] data1s = result.split(",");
					// Example: "体温:38.5,环境:25.0 ℃    ==>    [..]" splits into "体温:38.5" and
					// "环境:25.0 ℃ …", giving thermometer "38.5" and environment "25.0" (the text
					// before the first space).
					if (data1s.length < 2 || data1s[0].split(":").length < 2 || data1s[1].split(":").length < 2) {
						return;
					}
					@SuppressWarnings({ "unused", "rawtypes" })
					BluetoothData bluetoothData = new BluetoothData();

					AnimalHeat animalHeat = new AnimalHeat();
					animalHeat.setThermometer(data1s[0].split(":")[1]);

					if (data1s[1].split(":")[1].contains(" ")) {
						animalHeat.setEnvironmentTemperature(data1s[1]
								.split(":")[1].split(" ")[0]);
					} else {
						animalHeat.setEnvironmentTemperature(data1s[1]
								.split(":")[1]);
					}

					bluetoothData.setData(animalHeat);
					bluetoothData.setCode(0);
					bluetoothData.setMessage("success");
					if (mcallback != null) {
						String jsondata = new Gson().toJson(bluetoothData);
						mcallback.onBlueToothAnimalHeatHandlerBack(jsondata);
					}
				}

			}

		}
	}

	/**
	 * Uses the date in the device's locale format plus a 24-hour time.
	 */
	private String getFormattedDateTime() {
		Date date = new Date();
		return String.format("%s %s", DateFormat.getDateFormat(context)
				.format(date), DateFormat.format("HH:mm:ss", date));
	}

	private void sendCommandByte(byte[] data) {
		// Check that we're actually connected before trying anything
		if (picAppdata.getConnectorState() != 2) {
			return;
		}

		// Check that there's actually something to send
		if (data.length > 0) {
			// Get the message bytes and tell the BluetoothService to write
			picAppdata.getConnector().writeByte(data);
			String message = new String(data) + "    ==>    ["
					+ Convert.toHexString(data, " ") + "]";
			appendCommand(message, 3);
		}
	}

	/**
	 * Status 1–7 maps to codes -1 to -7. The payload is built before isCallback is checked, so
	 * after destroy nothing reaches the callback.
	 */
	private void errorJsonBack(int statue) {// 错误返回
		@SuppressWarnings({ "unused", "rawtypes" })
		BluetoothData bluetoothData = new BluetoothData();
		switch (statue) {
		case 1:// 连接成功
			bluetoothData.setCode(-1);
			bluetoothData.setMessage("成功连接到" + connectedDeviceName);
			break;

		case 2:// 尝试连接
			bluetoothData.setCode(-2);
			bluetoothData.setMessage("尝试与" + connectedDeviceName + "连接");
			break;
		case 3:// 连接失败
			bluetoothData.setCode(-3);
			bluetoothData.setMessage("未连接到" + connectedDeviceName);
			break;
		case 4:
			bluetoothData.setCode(-4);
			bluetoothData.setMessage("与" + connectedDeviceName + "已建立连接响应");
			break;
		case 5:
			bluetoothData.setCode(-5);
			bluetoothData.setMessage("无法连接到" + connectedDeviceName);
			break;
		case 6:
			bluetoothData.setCode(-6);
			bluetoothData.setMessage("连接到" + connectedDeviceName + "失败");
			break;
		case 7:// 未找到
			bluetoothData.setCode(-7);
			bluetoothData.setMessage("未找到该设备配对的蓝牙");
			break;
		}
		if (!isCallback)
			return;
		if (mcallback != null) {
			String jsondata = new Gson().toJson(bluetoothData);
			mcallback.onBlueToothAnimalHeatHandlerBack(jsondata);
		}
	}
}
