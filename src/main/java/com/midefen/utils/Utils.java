/*
 * Static helpers for a Bluetooth device link: they pick a device identifier, check for Bluetooth
 * LE, convert between bytes and hex text, and build command frames. getComm is the entry point for
 * commands. Index 1 builds a time payload in getTimeComm, then getEncodeComm frames it and appends
 * a CRC. The other indexes convert fixed hex strings through Convert. getSNorVersion reads text
 * back out of a hex response.
 */
package com.midefen.utils;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.StringUtils;
import com.midefen.preference.Preference;

import java.util.Date;

/**
 *  传给蓝牙的指令
 */
public class Utils {

	/**
	 * 获取设备ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getSysDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Identifiers are tried in this order: device ID, SIM serial, subscriber ID, then
		// ANDROID_ID. A device ID of only zeros counts as absent.
		String deviceId = telephonyManager.getDeviceId();

		if (deviceId == null || deviceId.trim().length() == 0
				|| deviceId.matches("0+")) {
			deviceId = telephonyManager.getSimSerialNumber();

			if (deviceId == null || deviceId.trim().length() == 0) {
				deviceId = telephonyManager.getSubscriberId();

				if (deviceId == null || deviceId.trim().length() == 0) {
					deviceId = Settings.Secure.getString(context
							.getContentResolver(), Settings.Secure.ANDROID_ID);

					if (deviceId == null || deviceId.trim().length() == 0) {
						// As a last resort the value is the current time in milliseconds, so it
						// changes on every call that reaches this step.
						deviceId = String.valueOf(System.currentTimeMillis());
					}
				}
			}
		}

		return deviceId;
	}

	public static String getDivInfo(Context context) {
		// A fresh Preference is built on each call, and the lookup is keyed by
		// NamingRule.BLUETOOTHDEVICE.
		return new Preference(context)
				.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static boolean checkBleDevice(BluetoothDevice device) {
		boolean isBle = false;
		// getType needs API 18. Below that, and for dual-mode devices, the method returns false.
		if (Build.VERSION.SDK_INT >= 18) {
			if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
				isBle = true;

			}
		}
		return isBle;
	}

	public static byte[] hex2byte(byte[] b) {
		// The input holds ASCII hex characters, two per output byte. For example, the bytes of
		// "7B" become 0x7B. A non-hex pair makes parseInt throw NumberFormatException.
		if ((b.length % 2) != 0) {
			System.out.println("ERROR: 转化失败  le= " + b.length + " b:" + b.toString()); //$NON-NLS-1$
			return null;
		}
		byte[] b2 = new byte[b.length / 2];
		for (int n = 0; n < b.length; n += 2) {
			String item = new String(b, n, 2);
			b2[n / 2] = (byte) Integer.parseInt(item, 16);
		}
		return b2;
	}

	public static String byte2hex(byte[] b) {
		String tmp = ""; //$NON-NLS-1$
		String tmpStr = ""; //$NON-NLS-1$

		for (int n = 0; n < b.length; n++) {
			// byteToInt makes the byte unsigned first. For example, -1 becomes 255, which gives
			// "ff", and 5 gives "5", which is padded to "05".
			tmp = Integer.toHexString((byteToInt(b[n])));
			if (tmp.length() == 1) {
				tmpStr += "0" + tmp; //$NON-NLS-1$
			} else {
				tmpStr += tmp;
			}
		}

		return tmpStr.toUpperCase();
	}
	
	public static void main(String[] args) {
		// Builds the time-sync frame, which getEncodeComm also prints to standard output.
		getComm(1);
	}

	public static byte[] getComm(int index) {
		String content = "";
		byte[] bleCommand=new byte[0];
		switch (index) {
		case 1://蓝牙 同bu。time
			// Only this case adds a CRC and framing at run time. The other cases use complete
			// literal frames.
			return getEncodeComm(getTimeComm());

		case 2:// 机器SN
			content = "7B 01 10 01 20 77 55 00 00 01 0B 0B 04 7D";
			LogCat.e("read sn-"+content);
			break;

		case 3://单位 摄氏度和华氏度
			content = "7B 01 10 01 20 AA 55 00 00 02 01 0D 08 7D";
			LogCat.e("read unit-"+content);
			break;
		case 4://技术模式
			content = "7B 01 10 01 20 44 55 00 00 01 04 0F 00 7D";
			LogCat.e("read unit-"+content);
			break;
		case 5://软件版本
			content = "7B 01 10 01 20 66 55 00 00 01 0E 08 08 7D";
			LogCat.e("read version-"+content);
			break;
		case 6://单个历史数据 
			content = "7B 01 20 01 10 13 55 00 01 01 04 03 07 07 7D";
			LogCat.e("read one history data-"+content);
			break;
		default:
			break;
		}
		try {
			// If conversion fails, the empty array set above is returned.
			bleCommand=Convert.toByteArray(content);
		} catch (Convert.ConvertException e) {
			e.printStackTrace();
		}
		return bleCommand;
	}

	// 同步时间
	private static byte[] getTimeComm() {
		byte[] bleCommand=new byte[0];
		StringBuilder sb = new StringBuilder();
		sb.append("01 10 01 20 44 66 00 06 ");
		// Each of the six date fields becomes two lowercase hex digits. For example, minute 45
		// gives "2d".
		String[] chinaTimes = DateFormatUtils.formatDate(new Date(), "yy:MM:dd:HH:mm:ss").split(":");
		for (String chinaTime : chinaTimes) {
			sb.append(intToHex(Integer.parseInt(chinaTime))+" ");
		}
		try {
			bleCommand= Convert.toByteArray(sb.toString());
		} catch (Convert.ConvertException e) {
			e.printStackTrace();
		}
		return bleCommand;
	}

	private static String intToHex(int chineTime) {
		return String.format("%02x", chineTime);
	}

	/**
	 * 蓝牙crc16 校验
	 * @param bleCommand
	 * @return
	 */
	private static byte[] getEncodeComm(byte[] bleCommand) {
		// An empty payload means conversion failed earlier, so it is passed through without
		// framing.
		if (bleCommand.length == 0) {
			return bleCommand;
		}
		StringBuilder builder = new StringBuilder();
		builder.append("7B ");
		//拼接转义后的字符串
		for (byte b : bleCommand) {
			// 以十六进制（基数 16）无符号整数形式返回一个整数参数的字符串表示形式，并转换为大写
			builder.append(String.format("%02X ", b));
		}
		// 去掉前后标志  进行校验 CRC16
		int crc16 = CRC16Util.calcCrc16(bleCommand);
		// The CRC is padded to four hex digits. Each digit then becomes its own byte, written as
		// "0" plus that digit. The digits of the low byte come first, then those of the high byte.
		String hex = String.format("%04x", crc16);
		LogCat.e("CRC16 result-"+hex);
		char[] crcArray = hex.toCharArray();
		builder.append("0").append(crcArray[2]+" ").append("0").append(crcArray[3]+" ");
		builder.append("0").append(crcArray[0]+" ").append("0").append(crcArray[1]+" ");

		builder.append("7D");
		// Upper-casing also covers the lowercase CRC digits before the frame is converted back to
		// bytes.
		String comm = builder.toString().toUpperCase();
		LogCat.e("time sync-"+comm);
		System.out.println(comm);
		try {
			bleCommand= Convert.toByteArray(comm);
		} catch (Convert.ConvertException e) {
			e.printStackTrace();
		}
		return bleCommand;
	}

	/***************************************** 蓝牙字符串和byte[] 转义 */
	/**
	 * 获取SN
	 * @param hex 字符串
	 * @param i 0 是获取version 1是sn
	 * @return
	 */
	public static String getSNorVersion(String hex,int i) {
		byte[] bytes=new byte[0];
		try {
			bytes = Convert.toByteArray(hex);
		} catch (Convert.ConvertException e) {
			e.printStackTrace();
		}
		// Only a 30-byte response produces text. Any other length over 10 returns an empty string.
		if (!StringUtils.isEmpty(bytes)&& bytes.length> 10) {
			
			StringBuilder stringBuilder=new StringBuilder();
			if(bytes.length==30){
				// With i set to 0, bytes 9 to 24 give 16 characters. With i set to 1, bytes 10 to
				// 24 give 15 characters.
				for (int j =9+i; j< 25; j++) {
					stringBuilder.append(byteAsciiToChar(bytes[j]));				}
				}
			
			
			LogCat.e((i==0?"Version:":"SN:")+stringBuilder.toString());
			return stringBuilder.toString();
		} else {
			return "";
		}
	}


	// 直接把byte[] 转义成String
	public static String byteArrayToString(byte[] bytes){
		if(bytes==null||bytes.length==0){
			return "";
		}
		StringBuilder builder=new StringBuilder(bytes.length);
		for (byte b : bytes) {
			// 以十六进制（基数 16）无符号整数形式返回一个整数参数的字符串表示形式，并转换为大写
			builder.append(String.format("%02X ",b));
		}
		return builder.toString();
	}
	
	// 字符类型的byte转Char
	public static char byteAsciiToChar(int i) {
		return (char) i;
	}

	// 字节转无符号整数
	public static int byteToInt(byte n) {
		// The mask turns a signed byte into the range 0 to 255. For example, (byte) 0x80 becomes
		// 128.
		return (int) n & 0xff;
	}

	//type 1 血压 2血糖 3血氧 4体重  5体脂  6腰围 7身高 8心电  9 计步器 10体温计 99 身份证
	public static String getBluetoothName(int type) {
		String typeString="";
		// An unlisted type code returns an empty string.
		switch (type) {
		case 99:
			typeString="身份证";
			break;
		case 1:
			typeString= "血压";
			break;
		case 2:
			typeString= "血糖";
			break;
		case 3:
			typeString= "血氧";
			break;
		case 4:
			typeString= "体重";
			break;
		case 5:
			typeString= "体脂";
			break;
		case 6:
			typeString= "腰围";
			break;
		case 7:
			typeString= "身高";
			break;
		case 8:
			typeString= "心电";
			break;
		case 9:
			typeString= "计步器";
			break;
		case 10:
			typeString= "体温计";
			break;
	
		default:
			break;
		}
		return typeString;
	}
}
