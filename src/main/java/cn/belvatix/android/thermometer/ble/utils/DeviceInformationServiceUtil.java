/*
 * Turns device-information characteristic bytes into strings, stores firmware, hardware and serial
 * values in ACache, and gates features on the stored firmware version read as dotted
 * major.minor.patch integers. canGetSN, needOta, canOpenAlarm and canGetDebugInfo all read that
 * stored value through getFirmwareVersion, so setFirmwareVersion must run before them. Until it
 * does they see "0.0.0", which fails the SN, alarm and debug checks.
 */
package cn.belvatix.android.thermometer.ble.utils;

import android.content.Context;
import android.text.TextUtils;

import com.basic.util.ACache;

public class DeviceInformationServiceUtil {
	
	public static String getSoftwareRevision(byte[] data) {
		if(data == null)
			return "0.0.0";
		
		// Decodes with the platform default charset; null gives "0.0.0", the same default that
		// getFirmwareVersion substitutes.
		return new String(data);
	}
	
	public static void setFirmwareVersion(Context context, String version) {
		ACache.get(context).put("FirmwareVersion", version);
	}
	
	public static String getFirmwareVersion(Context context) {
		String firmwareVersion = ACache.get(context).getAsString("FirmwareVersion");
		if(TextUtils.isEmpty(firmwareVersion)) {
			firmwareVersion = "0.0.0";
		}
		return firmwareVersion;
	}
	
	public static String getHardwareRevision(byte[] data) {
		if(data == null)
			return "";
		
		return new String(data);
	}
	
	public static void setHardwareVersion(Context context, String version) {
		ACache.get(context).put("HardwareVersion", version);
	}
	
	public static String getHardwareVersion(Context context) {
		// Unlike the firmware getter, no default is substituted when nothing is cached; getSN
		// behaves the same way.
		return ACache.get(context).getAsString("HardwareVersion");
	}
	
	public static String getSNRevision(byte[] data) {
		if(data == null)
			return "";
		
		return new String(data);
	}
	
	public static void setSN(Context context, String sn) {
		ACache.get(context).put("sn", sn);
	}
	
	public static String getSN(Context context) {
		return ACache.get(context).getAsString("sn");
	}

	/**
	 * <p>
	 * Function: 固件版本是否可以读取SN信息
	 * </p>
	 *
	 * @param context
	 *            环境
	 * @return 条件满足返回true，否则返回false
	 */
	public static boolean canGetSN(Context context) {
		boolean canGetSN = false;

		String firmwareVersion = getFirmwareVersion(context);

		if (!TextUtils.isEmpty(firmwareVersion)) {
			// split takes a regex, so the dot is escaped; "2.0" has only two parts and fails the
			// length check.
			String[] version = firmwareVersion.split("\\.");
			if (version != null && version.length >= 3) {
				try {
					int mainVersion = Integer.parseInt(version[0]);
					// Only the major part matters here: "2.0.0" allows SN reads and "1.9.9" does
					// not.
					if (mainVersion >= 2) {
						canGetSN = true;
					}
				} catch (Exception e) {
					canGetSN = false;
				}
			}
		}

		return canGetSN;
	}
	
	/**
	 * 固件是否需要OTA升级到服务器版本
	 */
	public static boolean needOta(Context context, String serverVersion) {
		boolean needOta = false;
		
		if(TextUtils.isEmpty(serverVersion)) {
			return needOta;
		}
		
		String firmwareVersion = getFirmwareVersion(context);
		
		if(!TextUtils.isEmpty(firmwareVersion)) {
			firmwareVersion = firmwareVersion.toLowerCase();
			String[] currFirmwareVersionInfos = firmwareVersion.split("\\.");
			
			String[] serverFirmwareVersionInfos = serverVersion.split("\\.");
			// If either version has fewer than three parts, the method returns false, meaning no
			// upgrade.
			if( currFirmwareVersionInfos != null 
			&&  currFirmwareVersionInfos.length >= 3
			&&  serverFirmwareVersionInfos != null 
			&&  serverFirmwareVersionInfos.length >= 3 ) {
				try {
					int currFirmwareMainVersion = Integer.parseInt(currFirmwareVersionInfos[0]);
					int currFirmwareSlaveVersion = Integer.parseInt(currFirmwareVersionInfos[1]);
					int currFirmwareDetailVersion = Integer.parseInt(currFirmwareVersionInfos[2]);
					
					int serverFirmwareMainVersion = Integer.parseInt(serverFirmwareVersionInfos[0]);
					int serverFirmwareSlaveVersion = Integer.parseInt(serverFirmwareVersionInfos[1]);
					int serverFirmwareDetailVersion = Integer.parseInt(serverFirmwareVersionInfos[2]);
					// Only versions with the same major part are compared: stored 3.1.2 against
					// server 3.1.5 or 3.2.0 gives true, while server 4.0.0 or 3.1.2 gives false.
					if(serverFirmwareMainVersion == currFirmwareMainVersion) { 
						if(serverFirmwareSlaveVersion > currFirmwareSlaveVersion) {
							needOta = true;
						} else if(serverFirmwareSlaveVersion == currFirmwareSlaveVersion) {
							if(serverFirmwareDetailVersion > currFirmwareDetailVersion) {
								needOta = true;
							}
						}
					}
				} catch (Exception e) {
					// A non-numeric part on either side counts as needing an upgrade, the opposite
					// of how the other checks here treat parse failures.
					needOta = true;
				}
			}

		}
		return needOta;
	}

	/**
	 * <p>
	 * Function: 固件版本是否可以开启预报警功能
	 * </p>
	 *
	 * @param context
	 *            环境
	 * @return 条件满足返回true，否则返回false
	 */
	public static boolean canOpenAlarm(Context context) {
		boolean canOpenAlarm = false;

		String firmwareVersion = getFirmwareVersion(context);

		if (!TextUtils.isEmpty(firmwareVersion)) {
			String[] version = firmwareVersion.split("\\.");
			if (version != null && version.length >= 3) {
				try {
					int mainVersion = Integer.parseInt(version[0]);
					int slaveVersion = Integer.parseInt(version[1]);
					// Major above 1 or minor at least 1: "1.1.0" and "2.0.0" pass and "1.0.9"
					// fails; the patch part is never consulted.
					if (mainVersion > 1 || slaveVersion >= 1) {
						canOpenAlarm = true;
					}
				} catch (Exception e) {
					canOpenAlarm = false;
				}
			}
		}

		return canOpenAlarm;
	}

	/**
	 * <p>
	 * Function: 当前固件是否可以使用调试功能
	 * </p>
	 *
	 * @param context 环境
	 * @return 满足条件返回true，否则返回false
	 */
	public static boolean canGetDebugInfo(Context context) {
		boolean canGetDebugInfo = false;

		String firmwareVersion = getFirmwareVersion(context);

		if (!TextUtils.isEmpty(firmwareVersion)) {
			String[] version = firmwareVersion.split("\\.");
			if (version != null && version.length >= 3) {
				try {
					int mainVersion = Integer.parseInt(version[0]);
					int slaveVersion = Integer.parseInt(version[1]);
					int detailVersion = Integer.parseInt(version[2]);
					// Requires 3.1.3 or later: "3.1.2" fails, while "3.1.3", "3.2.0" and "4.0.0"
					// pass.
					if (mainVersion > 3) {
						canGetDebugInfo = true;
					} else if (mainVersion == 3) {
						if (slaveVersion > 1) {
							canGetDebugInfo = true;
						} else if (slaveVersion == 1) {
							if (detailVersion >= 3) {
								canGetDebugInfo = true;
							}
						}
					}
				} catch (Exception e) {
					canGetDebugInfo = false;
				}
			}
		}

		return canGetDebugInfo;
	}
	
}
