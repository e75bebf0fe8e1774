/*
 * Reads bytes 14 and 16 of a BLE scan record to decide whether to skip connecting and to store a
 * version flag in the VERSION_FLAG preferences file. isOldVersionFlag reads that flag back and
 * returns false if it was never stored.
 */
package cn.belvatix.android.thermometer.ble.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ScanInfoUtils {
	
	/** 版本标记：旧版本true，新版本false */
	private final static String VERSION_FLAG = "VERSION_FLAG";

	/**
	 * <p>Function: 根据扫描包判断是否不需要连接
	 * <p>Description:
	 * @param scanRecord 扫描包
	 * @return 不需要连接返回true，需要连接返回false
	 *
	 */
	public static boolean doNotConnect(byte[] scanRecord) {

		// Bytes are signed, so byte 14 counts as positive only for 0x01–0x7F.
		return null != scanRecord && scanRecord.length >= 17 && scanRecord[14] > 0 && scanRecord[16] == 0;
	}
	
	public static void setVersionFlag(Context context, byte[] scanRecord) {
		SharedPreferences.Editor editor = context.getSharedPreferences(VERSION_FLAG, Context.MODE_PRIVATE).edit();

		if (scanRecord != null && scanRecord.length >= 17) {
			// Stores true when byte 16 exceeds 1 or bytes 14 and 16 are both zero; a null or
			// shorter record stores false.
			if (scanRecord[16] > 1 || (scanRecord[14] == 0 && scanRecord[16] == 0)) {
				editor.putBoolean(VERSION_FLAG, true);
			} else {
				editor.putBoolean(VERSION_FLAG, false);
			}
		} else {
			editor.putBoolean(VERSION_FLAG, false);
		}
		
		editor.apply();
	}
	
	public static boolean isOldVersionFlag(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(VERSION_FLAG, Context.MODE_PRIVATE);
		boolean isOldVersionFlag = sharedPreferences.getBoolean(VERSION_FLAG, false);
		return isOldVersionFlag;
	}
	
}
