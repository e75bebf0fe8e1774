/*
 * Connects to one Bluetooth device through the connector held by PicAppData and reports to an
 * OnHCBack callback as JSON strings. onHCCreate registers hcHandler and builds a connector if none
 * exists. onHCDestroy stops callbacks, unregisters the handler and removes the connector. State
 * messages become negative status codes through errorJsonBack. Data messages are decoded by
 * DataUtil according to the device name, then passed to appendCommand, which logs them and
 * forwards the first reading that looks like JSON. commandCache is static, so every instance
 * shares it.
 */
package com.midefen.equipment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.midefen.PicAppData;
import com.midefen.colorpicker.ColorPickerPreference;
import com.midefen.model.BluetoothData;
import com.midefen.model.HC;
import com.midefen.utils.Convert;
import com.midefen.utils.DataUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;

public class BluetoothHC {
	// 解析数据所用的设备/命令标识
	private static String commandCache = "";
	// 放最后处理结果的数据
	private String commandsCache = "";
	private PicAppData picAppdata;
	private Context context;
	private String connectedDeviceName;// 设备名
	private String connectedDeviceAddress;// 设备的MAC地址
	/**
	 * Lets only the first parsed reading after onHCCreate reach the callback; onHCCreate sets it
	 * back to true.
	 */
	private boolean count = true;
	/**
	 * Cleared by onHCDestroy so that status JSON stops being delivered.
	 */
	private boolean isCallback = true;
	private OnHCBack mcallback;
	
	public BluetoothHC(Context context,OnHCBack mcallback,String connectedDeviceName,String connectedDeviceAddress) {
		this.context = context;
		picAppdata = new PicAppData(context);
		this.connectedDeviceName=connectedDeviceName;
		this.connectedDeviceAddress=connectedDeviceAddress;
		this.mcallback=mcallback;
	}

	/**
	 * Resets both flags first so that an instance created again after onHCDestroy reports again.
	 */
	public void onHCCreate(){
		count=true;
		isCallback=true;
		picAppdata.addHandler(hcHandler);
		if (picAppdata.getConnector() == null) {
			setupConnector();
		}
	}
	public void onHCDestroy(){
		isCallback=false;
		picAppdata.removeHandler(hcHandler);
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
	}

	private void setupConnector() {
		// Stops and removes any old connector so that only one connector is registered at a time.
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
		try {
			// An invalid address makes getRemoteDevice throw, and this is reported as code -7, the
			// same as a null device.
			BluetoothDevice device = picAppdata.getAdapter().getRemoteDevice(connectedDeviceAddress);
			if (device != null) {
				picAppdata.createConnector(device.getAddress());
				// Registers the handler on the connector as well, so its state and data messages
				// reach hcHandler.
				picAppdata.getConnector().getHandlers().add(hcHandler);
				picAppdata.getConnector().connect();
			} else {
				errorJsonBack(7);
			}
		} catch (Exception e) {
			errorJsonBack(7);
		}
	}

	/**
	 * Tags the line-ending type, for example "OK\r\n" gives " CR+LF", and when the trimmed text is
	 * OK or ERROR it colours it green or red. Source 2 is the device; any other value is labelled
	 * "ME".
	 */
	private void appendCommand(String command, int commandSource) {
		String delimiter = "";
		if (command.endsWith("\r\n")) {
			delimiter = " CR+LF";
		} else if (command.endsWith("\r")) {
			delimiter = " CR";
		} else if (command.endsWith("\n")) {
			delimiter = " LF";
		}
		int color = 0;
		String value = command.trim();
		if (value.equals("OK")) {
			color = 0xFF009900;
		}
		if (value.equals("ERROR")) {
			color = 0xFF990000;
		}
		String at_color = "";
		if (color != 0) {
			at_color = ColorPickerPreference.convertToRGB(color);
		}
		String cmd_color = ColorPickerPreference.convertToRGB((commandSource == 2) ? picAppdata.receivedMessageColor
				: picAppdata.sentMessageColor);
		String delimiter_color = ColorPickerPreference.convertToRGB(0xFF0000FF);
		String cmdSrc = (commandSource == 2) ? connectedDeviceName: "ME";
		String dt = getFormattedDateTime();
		String toLogCat = String.format("<font color='%s'>" + "%s&gt; </font>"
						+ "%s%s<br/>", cmd_color, cmdSrc,
						at_color.equals("") ? command : String.format("<font color='%s'>%s</font>", at_color, command),
						String.format("<font color='%s'>%s</font>", delimiter_color, delimiter));
		// Prepends, so the newest entry is at the front of the HTML log.
		commandsCache = ((picAppdata.showDateTimeLabels ? String.format("%s %s", dt, toLogCat) : toLogCat) + commandsCache);
		// 传递给主界面
		if (mcallback != null) {
			// Text containing both a comma and a colon is treated as HC JSON. count is cleared
			// before parsing, so only the first such text in a session is tried, with code 0 for
			// success.
			boolean flag = command.contains(",") && command.contains(":");
			if (flag && count) {
				count = false;
				Gson s = new Gson();
				BluetoothData<HC> data=new BluetoothData<HC>();
				data.setData(s.fromJson(command, new TypeToken<HC>(){}.getType()));
				data.setCode(0);
				data.setMessage("success");
				mcallback.onBlueToothHCBack(new Gson().toJson(data));
			}
		}
	}

	private String getFormattedDateTime() {
		Date dt = new Date();
		String dateText = DateFormat.getDateFormat(context).format(dt);
		String timeText = DateFormat.format("HH:mm:ss", dt).toString();
		return String.format("%s %s", dateText, timeText);
	}

	private void sendCommandByte(byte[] commandBytes) {
		// State 2 means connected, as in hcHandler. Writes are ignored otherwise, and empty arrays
		// are skipped.
		if (picAppdata.getConnectorState() != 2) {
			return;
		} else if (commandBytes.length > 0) {
			picAppdata.getConnector().writeByte(commandBytes);
			appendCommand(new String(commandBytes) + "    ==>    ["
					+ Convert.toHexString(commandBytes, " ") + "]", 3);
		}
	}

	private final Handler hcHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// In what 1, arg1 is the connection state. In what 2, obj is the buffer and arg1 is
			// the number of valid bytes. Cases 4 to 6 pass the same value to errorJsonBack.
			switch (msg.what) {
			case 1: {// 处理状态改变的信息
				commandCache = "";
				switch (msg.arg1) {
				case 0:// 无连接
					BluetoothHC.this.errorJsonBack(6);
					break;
				case 1:// 正在连接
					BluetoothHC.this.errorJsonBack(2);
					break;
				case 2:// 已连接
					BluetoothHC.this.errorJsonBack(1);
					break;
				}
			}
				break;
			case 2: {// 读取设备发来的数据
				byte[] readBuffer = (byte[]) msg.obj;
				String readMessage = "";
				// The names are distinct, so at most one of them matches. An unknown name leaves
				// commandCache empty, and the bytes are decoded as plain text.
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
				if (connectedDeviceName.equals("FAT:HC-301B")) {
					commandCache = "FAT:HC-301B";
				}
				if (commandCache.length() > 0) {
					try {
						readMessage = DataUtil.getResults(commandCache, readBuffer, msg.arg1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					readMessage = new String(readBuffer, 0,msg.arg1);
					// A device that is ready gets the DataUtil._command_tok bytes.
					if (readMessage.equals("READY")) {// 设备就绪后发送命令
						sendCommandByte(DataUtil._command_tok);
					}
				}
				// The hex dump is skipped when the decoder returned its data-error text.
				if (!readMessage.equals("数据错误")) {
					System.out.println("====>>>>:"+ Convert.toHexString(readBuffer, 0, msg.arg1, " "));
				}
				appendCommand(readMessage, 2);
			}
				break;
			case 4:
				BluetoothHC.this.errorJsonBack(4);
				break;
			case 5:
				BluetoothHC.this.errorJsonBack(5);
				break;
			case 6:
				BluetoothHC.this.errorJsonBack(6);
				break;
			}
		}
	};

	public interface OnHCBack {
		void onBlueToothHCBack(String backMessage);
	}

	/**
	 * 按状态码返回JSON
	 * @param what 1: 成功连接, 2: 尝试连接, 3: 未连接, 4: 已建立连接响应, 5: 无法连接, 6: 连接失败, 7: 未找到配对的设备, 8: 数据传输错误
	 */
	private void errorJsonBack(int what) {
		// Known statuses get negative codes, so the caller can tell them apart from the code 0
		// data message. An unlisted value leaves the code and message unset.
		BluetoothData hcData = new BluetoothData();
		switch (what) {
		case 1:
			hcData.setCode(-1);
			hcData.setMessage("成功连接到" + this.connectedDeviceName);
			break;
		case 2:
			hcData.setCode(-2);
			hcData.setMessage("尝试与" + this.connectedDeviceName + "连接");
			break;
		case 3:
			hcData.setCode(-3);// 未连接
			hcData.setMessage("未连接到" + this.connectedDeviceName);
			break;
		case 4:
			hcData.setCode(-4);// 与某设备已经建立连接请求
			hcData.setMessage("与" + this.connectedDeviceName + "已建立连接响应");
			break;
		case 5:
			hcData.setCode(-5);// 无法连接到蓝牙
			hcData.setMessage("无法连接到" + this.connectedDeviceName);
			break;
		case 6:
			hcData.setCode(-6);// 连接到蓝牙失败
			hcData.setMessage("连接到" + this.connectedDeviceName + "失败");
			break;
		case 7:
			hcData.setCode(-7);// 未找到配对的设备
			hcData.setMessage("未找到该设备配对的蓝牙");
			break;
		case 8:
			hcData.setCode(-6);// 数据传输错误
			hcData.setMessage("数据传输错误");
			break;
		}

		// Gson serializes the code and message after the switch has set them.
		if (isCallback && mcallback != null) {
			String json = new Gson().toJson(hcData);
			mcallback.onBlueToothHCBack(json);
		}
	}
	
	/**
	 * The number of sends left for ThreadShow.
	 */
	int time=1;
	/**
	 * On what 1, puts the parameter-enable command key into the shared commandCache and sends the
	 * bytes that DataUtil maps it to.
	 */
	Handler handlertime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				commandCache = "使能发参数";
				sendCommandByte(DataUtil.getCommands(commandCache.trim()));
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Every 2 seconds it decrements time and posts what 1 to handlertime. With time at 1 it sends
	 * once and then ends.
	 */
	class ThreadShow implements Runnable {
		@Override
		public void run() {
			while (time > 0) {
				try {
					Thread.sleep(2000);
					time--;
					Message msg = new Message();
					msg.what = 1;
					handlertime.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	

}
