/*
 * Defines one-byte command codes for the device's custom service and decodes its replies into a
 * single static DeviceDebugInfo shared by every caller. setDebugInfo, setCurrentVoltage,
 * setIndoorTemperature and setBatteryLevel each overwrite only their own fields of that object.
 * getDeviceInfo serializes whatever has been stored so far to JSON, so one JSON string can mix
 * values from replies received at different times.
 */
package cn.belvatix.android.thermometer.ble.utils;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.model.DeviceDebugInfo;

import com.basic.util.ByteUtil;
import com.basic.util.GsonUtil;

public class CustomServiceUtil {
	
	// 同步闹钟时间。
	public static final byte[] REFRESH_ALARM = new byte[]{(byte) 0x01};
	// 同步调试信息。
	public static final byte[] REFRESH_DEBUG_INFO = new byte[]{(byte) 0x02};
	// 同步当前电池电压。
	public static final byte[] REFRESH_CURRENT_VOLTAGE = new byte[]{(byte) 0x03};
	
	// 同步室内温度数据。
	public static final byte[] REFRESH_INDOOR_TEMPERATURE = new byte[]{(byte) 0x05};
	
	// 使体温枪进入睡眠。
	public static final byte[] DEVICE_SLEEP = new byte[]{(byte) 0x88};
	
	// 设置体温枪单位为摄氏度。
	public static final byte[] SET_UNIT_C = new byte[]{(byte) 0x0A};
	// 设置体温枪单位为华氏度。
	public static final byte[] SET_UNIT_F = new byte[]{(byte) 0x0B};
	// 询问体温枪使用哪种单位。
	public static final byte[] REFRESH_UNIT = new byte[]{(byte) 0x0C};
	
	
	// ------------------------------------------------------------------------------------------------
	// 进入调试模式。
	public static final byte[] ENTER_DEBUG = new byte[]{(byte) 0xFE};
	// 退出调试模式。
	public static final byte[] QUIT_DEBUG = new byte[]{(byte) 0xFF};
	// 使体温枪蜂鸣。
	public static final byte[] TRIGGER_BEEP = new byte[]{(byte) 0xFD};
	// ------------------------------------------------------------------------------------------------
	
	public static void setDebugInfo(Context context, byte[] data) {
		if(data == null)
			return;
		
		// Packet layout: byte 0 is the restart count, bytes 1–4 the running seconds, then two-byte
		// counts for measures, beeps, wake-ups, sleeps, alarms, cap openings and cap closings;
		// fewer than 19 bytes makes the indexing throw.
		int restartTimes = ByteUtil.getInt(data[0]);
		int runningTimeSecs = ByteUtil.reverse(data[1], data[2], data[3], data[4]);
		int measureTimes = ByteUtil.reverse(data[5], data[6]);
		int beepTimes = ByteUtil.reverse(data[7], data[8]);
		int wakeUpTimes = ByteUtil.reverse(data[9], data[10]);
		int sleepTimes = ByteUtil.reverse(data[11], data[12]);
		int alarmTimes = ByteUtil.reverse(data[13], data[14]);
		int openCapTimes = ByteUtil.reverse(data[15], data[16]);
		int closeCapTimes = ByteUtil.reverse(data[17], data[18]);
		int measureFailureTimes = 0;
		// Byte 19 is optional; a 19-byte packet leaves the failure count at 0.
		if(data.length >= 20) {
			measureFailureTimes = ByteUtil.getInt(data[19]);
		}
		
		// The short casts keep only the low 16 bits of each value.
		deviceDebugInfo.setRestartTimes((short)restartTimes);
		deviceDebugInfo.setRunningTimeSecs(runningTimeSecs);
		deviceDebugInfo.setMeasureTimes((short)measureTimes);
		deviceDebugInfo.setBeepTimes((short)beepTimes);
		deviceDebugInfo.setWakeUpTimes((short)wakeUpTimes);
		deviceDebugInfo.setSleepTimes((short)sleepTimes);
		deviceDebugInfo.setAlarmTimes((short)alarmTimes);
		deviceDebugInfo.setOpenCapTimes((short)openCapTimes);
		deviceDebugInfo.setCloseCapTimes((short)closeCapTimes);
		deviceDebugInfo.setMeasureFailureTimes((short)measureFailureTimes);
	}
	
	/**
	 * Static fields are initialized when the class loads, so this instance exists before any
	 * method here runs; it is never reset, so each field keeps its earlier value until a later
	 * reply overwrites it.
	 */
	private static final DeviceDebugInfo deviceDebugInfo = new DeviceDebugInfo();
	
	public static String getDeviceInfo() {
		return GsonUtil.getGson().toJson(deviceDebugInfo);
	}
	
	public static void setCurrentVoltage(Context context, byte[] data) {
		if(data == null) {
			return;
		}
		
		// Every byte of the reply goes to ByteUtil.reverse, and the short cast then keeps only the
		// low 16 bits of the result.
		int voltage = ByteUtil.reverse(data);
		deviceDebugInfo.setCurrentVoltage((short)voltage);
	}
	
	public static void setBatteryLevel(Context context, int batteryLevel) {
		deviceDebugInfo.setBatteryLevel((short)batteryLevel);
	}
	
	public static void setIndoorTemperature(Context context, byte[] data) {
		if(data == null) {
			return;
		}
		
		int temperature = ByteUtil.reverse(data);
		deviceDebugInfo.setIndoorTemperature((short)temperature);
	}

}
