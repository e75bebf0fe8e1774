package cn.belvatix.android.thermometer.ble.utils;

import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;

/**
 * The alarm as the device stores it: three bytes, on/off (1/0), hour, minute.
 */
public class AlarmTimeServiceUtil {

	public static byte[] generateSendData(AlarmTimeModel alarmTimeModel) {
		// Each value is cast to one byte, so only its low 8 bits are sent: 300 becomes 44.
		return new byte[]{(byte) (alarmTimeModel.isOpen() ? 0x01 : 0x00),
				(byte) alarmTimeModel.getAlarmHour(), (byte) alarmTimeModel.getAlarmMin()};
	}
}
